/*
 * Lists the five codes a ShellWeChatEvent can carry, from logout to advertise.
 */
package com.cynovia.merge.models

enum class ShellWeChatEventCode {
    CallLogout,
    CallExitGame,
    CallSubmitRoleInfo,
    CallPay,
    CallAdvertise
}
