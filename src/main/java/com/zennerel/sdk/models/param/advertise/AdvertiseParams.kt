/*
 * Identifies one ad configuration by request, platform and source ids, with a hand-written hash.
 */
package com.zennerel.sdk.models.param.advertise

import com.zennerel.sdk.HashCombiner

data class AdvertiseParams(
    var requestId: String,
    var platformId: String,
    var sourceId: String
) {
    /**
     * Only hashCode is overridden, so the generated equals still compares all three ids.
     */
    override fun hashCode(): Int {
        var result = requestId.hashCode() * 31
        result = HashCombiner.combineHash(platformId, result, 31)
        return sourceId.hashCode() + result
    }
}
