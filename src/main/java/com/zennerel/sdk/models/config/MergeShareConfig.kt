package com.zennerel.sdk.models.config

/**
 * Share settings of the deprecated showShare, which only logs them.
 */
class MergeShareConfig
