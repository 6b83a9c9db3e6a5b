/*
 * Lists upgrade event codes, of which CancelUpGrade is the only one.
 */
package com.zennerel.upgrade.models

enum class UpGradeEventCode { CancelUpGrade }
