package com.zennerel.sdk.interfaces.share

/**
 * Share result of the deprecated showShare, which never calls it.
 */
interface IShareCallback
