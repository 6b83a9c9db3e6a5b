package com.zennerel.sdk.models

/**
 * Role data report types of the deprecated API; see [com.zennerel.sdk.models.type.MergeExtraDataType].
 */
enum class MergeExtraDataType {
    /**
     * None comes first, so it has ordinal 0.
     */
    None,
    SelectServer,
    CreateRole,
    EnterGame,
    LevelUp,
    ExitGame
}
