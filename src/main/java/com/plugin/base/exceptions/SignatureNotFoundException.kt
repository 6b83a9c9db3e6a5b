package com.plugin.base.exceptions

/**
 * Thrown when an APK has no readable APK Signing Block.
 */
class SignatureNotFoundException(message: String) : Exception(message)
