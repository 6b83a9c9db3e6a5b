/*
 * Integer result codes reported to callers, grouped by area: permission, generic error,
 * advertising, login, payment and per-operation failures.
 */
package com.zennerel.sdk.models.outside

object MergeCode {
    /**
     * 宏定义
     */
    const val CODE_REQUEST_PERMISSION = 30010

    const val CODE_OTHER_ERROR = 404000


    /**
     * 请求广告宏定义
     */
    const val CODE_ADVERTISE_INIT_FAIL = 404700

    /**
     * Advertise failures count up from 404700 by stage: init, then request, then play.
     */
    const val CODE_ADVERTISE_REQUEST_FAIL = 404701

    const val CODE_ADVERTISE_PLAY_FAIL = 404702

    /**
     *  登陆的宏定义
     */
    const val CODE_HAS_LOGIN = 4041033
    /**
     * Login codes have seven digits, so 4041033 stays distinct from the six-digit 404103 login
     * failure.
     */
    const val CODE_LOGIN_CANCEL = 4041032
    const val CODE_NO_LOGIN = 4041031
    const val CODE_NET_WORK_ERROR = 4041011


    /**
     *  支付宏定义
     */
    const val CODE_PAY_CANCEL = 4041041


    /**
     * 各种结果定义
     */
    const val CODE_INIT_FAIL = 404101
    /**
     * Operation failures count up from 404101 in list order; 404112 is a cancel rather than a
     * failure.
     */
    const val CODE_REGISTER_FAIL = 404102
    const val CODE_LOGIN_FAIL = 404103
    const val CODE_PAY_FAIL = 404104
    const val CODE_VERIFY_FAIL = 404105
    const val CODE_LOGOUT_FAIL = 404106
    const val CODE_REAL_NAME_FAIL = 404107
    const val CODE_SUBMIT_FAIL = 404108
    const val CODE_SWITCH_ACCOUNT_FAIL = 404109
    const val CODE_REWARD_VIDEO_FAIL = 404110
    const val CODE_SHARE_FAIL = 404111
    const val CODE_UPDATE_CANCEL = 404112
    /**
     * Update failure sits apart at 404800 instead of following 404112.
     */
    const val CODE_UPDATE_FAILED = 404800

    const val CODE_EXIT_GAME_FAIL = 404604
    const val CODE_SUBMIT_ROLE_INFO_FAIL = 405002
    const val CODE_SUBMIT_EVENT_FAIL = 405003
    /**
     * Unknown payment outcome, separate from both pay failure and pay cancel.
     */
    const val CODE_PAY_UNKNOWN = 404402
}
