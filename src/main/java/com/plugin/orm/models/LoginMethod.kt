/*
 * Lists the login methods, each paired with the string code that OrmUser stores in method.
 */
package com.plugin.orm.models

enum class LoginMethod(val desc: String) {
    AccountPass("accountPass"),
    Mobile("mobile"),
    AliYun("aliYun"),
    WeChat("wechat")
}
