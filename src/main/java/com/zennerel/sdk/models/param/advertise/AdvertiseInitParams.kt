/*
 * Holds ad initialization settings; initParams defaults to an empty JSON object.
 */
package com.zennerel.sdk.models.param.advertise

data class AdvertiseInitParams(
    val initParams: String = "{}",
    val extension: String = ""
)
