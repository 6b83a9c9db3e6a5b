/*
 * Ad display request: the type defaults to reward and stays mutable, while ID and extension are
 * fixed at construction.
 */
package com.zennerel.sdk.models.outside

import com.zennerel.sdk.models.type.advertise.MergeAdvertiseType

/**
 *
 *  需要进行广告展示时所需要的数据模型
 */
data class MergeAdvertise constructor(
    /**
     * 具体不同的广告类型的 展示.
     */
    var advertiseType: MergeAdvertiseType = MergeAdvertiseType.ADVERTISE_TYPE_REWARD,

    /**
     * 广告 ID
     */
    val advertiseId: String,

    /**
     * 扩展参数
     */
    val extension: String
) {
    /**
     * Replaces the generated data-class text only to put quotes around the string fields.
     */
    override fun toString(): String {
        return "MergeAdvertise(advertiseType=$advertiseType, advertiseId='$advertiseId', extension='$extension')"
    }
}
