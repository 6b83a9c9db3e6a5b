/*
 * Ad lifecycle events to upload, with integer codes 1 through 7 in declaration order.
 */
package com.zennerel.sdk.models.type.advertise

enum class MergeAdvertiseUploadEvent(val value: Int) {
    Load(1),
    Show(2),
    Rewarded(3),
    Clicked(4),
    Error(5),
    Close(6),
    End(7)
}
