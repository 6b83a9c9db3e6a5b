package com.plugin.authorization.author.activity

import com.plugin.base.utils.ResourceHelper
import com.plugin.ui.activity.BasePresenterActivity

/**
 * The app's launcher: AuthorPresenter shows the privacy agreement, then the channel's splash and
 * permission pages, then the game's launcher activity named in AuthorizationConfig.json.
 */
class AuthorActivity : BasePresenterActivity<AuthorPresenter>(), IAuthorContract.View {

    override fun initLayoutId(): Int {
        // The layout is looked up by this name, so renaming the layout resource breaks this line.
        return ResourceHelper.loadLayoutId(this, "authorization_activity_author")
    }

    override fun initPresenter(): AuthorPresenter {
        return AuthorPresenter(this, this)
    }

    override fun initView() {
    }

    override fun initData() {
        // The presenter drives the whole flow from here. initView has nothing to set up.
        mPresenter.init()
    }
}
