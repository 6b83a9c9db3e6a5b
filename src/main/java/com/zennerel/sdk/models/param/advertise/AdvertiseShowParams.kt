package com.zennerel.sdk.models.param.advertise

import com.zennerel.sdk.HashCombiner

data class AdvertiseShowParams(
    var advertiseId: String,
    var dataParams: String,
    var extension: String = "",
    var configList: MutableList<AdvertiseParams> = mutableListOf()
) {
    /**
     * Describes an ad to show: its id, data and extension strings, plus a mutable list of
     * configurations.
     */
    override fun hashCode(): Int {
        var result = advertiseId.hashCode() * 31
        result = HashCombiner.combineHash(dataParams, result, 31)
        result = HashCombiner.combineHash(extension, result, 31)
        // configList's hash depends on its elements, so changing the list after storing this
        // object in a hash set or map changes its hash.
        return configList.hashCode() + result
    }
}
