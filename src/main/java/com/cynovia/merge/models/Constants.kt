/*
 * Groups the resource names for the splash, health, loading and login screens into three sets:
 * pack names, shell background names split by screen orientation, and issue names plus two
 * theme-color names. Every value is a const String, so it is inlined where it is used, and a
 * change takes effect only once that code is recompiled.
 */
package com.cynovia.merge.models

object Constants {
    // 壳的资源id
    object PackConfig {

        // 启动页
        const val PACK_SPLASH_RESOURCE_NAME = "pack_splash"

        // 灰度页
        const val PACK_HEALTH_RESOURCE_NAME = "pack_health"

        // 加载页
        const val PACK_LOADING_RESOURCE_NAME = "pack_loading"

        // 登录页
        const val PACK_LOGIN_RESOURCE_NAME = "pack_login"
    }

    // 壳的资源id
    object PackShellConfig {
        object Portrait {
            // 启动页
            const val PACK_SPLASH_RESOURCE_NAME = "shell_splash_bg"

            // 灰度页
            const val PACK_HEALTH_RESOURCE_NAME = "shell_health_bg"

            // 加载页
            const val PACK_LOADING_RESOURCE_NAME = "shell_loading_bg"

            // 登录页
            const val PACK_LOGIN_RESOURCE_NAME = "shell_game_bg"
        }

        /**
         * Mirrors Portrait key for key, and each landscape name is the portrait name plus _land
         * (for example shell_game_bg becomes shell_game_bg_land), so a new Portrait entry needs a
         * matching one here.
         */
        object Landscape {
            // 启动页
            const val PACK_SPLASH_RESOURCE_NAME = "shell_splash_bg_land"

            // 灰度页
            const val PACK_HEALTH_RESOURCE_NAME = "shell_health_bg_land"

            // 加载页
            const val PACK_LOADING_RESOURCE_NAME = "shell_loading_bg_land"

            // 登录页
            const val PACK_LOGIN_RESOURCE_NAME = "shell_game_bg_land"
        }
    }

    // 问题的资源id
    object IssueConfig {

        // 启动页
        const val ISSUE_SPLASH_RESOURCE_NAME = "issue_splash"

        // 灰度页
        const val ISSUE_HEALTH_RESOURCE_NAME = "issue_health"

        // 加载页
        const val ISSUE_LOADING_RESOURCE_NAME = "issue_loading"

        // 登录页
        const val ISSUE_LOGIN_RESOURCE_NAME = "issue_login"

        // 问题色
        const val ISSUE_COLOR_LIGHT = "issue_theme_light"

        // 问题色
        const val ISSUE_COLOR_BROWN = "issue_theme_brown"
    }
}
