/*
 * Builds the payment dialog, which shows account, product and price from the model and lets the
 * user pick a channel and pay. It creates a PayPresenter, which builds one radio button per
 * supported channel and hands each one back through addChannelButton. Clicks on close or pay are
 * passed to the presenter, and close also reports a cancel code.
 */
package com.zennerel.switchPay.dialog.pay

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zennerel.sdk.models.outside.MergeCode
import com.zennerel.switchPay.MergeSwitchPay
import com.zennerel.switchPay.models.SwitchPayModel
import com.zennerel.switchPay.utils.Logger
import com.plugin.base.utils.DimensionsUtils
import com.plugin.base.utils.ResourceHelper
import com.plugin.base.utils.ScreenUtils
import com.plugin.ui.dialog.base.BasePresenterDialog
import com.plugin.ui.interfaces.IPresenter

internal class PayDialog(activity: Activity, private val model: SwitchPayModel) : BasePresenterDialog<IPresenter>(activity), IPayContract.View {

    private lateinit var titleContainer: ConstraintLayout
    private lateinit var closeImg: AppCompatImageView
    private lateinit var accountTv: AppCompatTextView
    private lateinit var purchaseCommodityTv: AppCompatTextView
    private lateinit var payAmountTv: AppCompatTextView
    private lateinit var mRadioGroup: RadioGroup
    private lateinit var rechargeBtn: AppCompatButton

    override fun initLayoutId(): Int {
        return loadLayoutId("plugin_dialog_pay")
    }

    /**
     * Binds views by ids resolved from their names. initData reads these lateinit fields, so it
     * must run after this.
     */
    override fun initView() {
        titleContainer = rootView.findViewById(loadViewId("container_title"))
        closeImg = rootView.findViewById(loadViewId("img_close"))
        accountTv = rootView.findViewById(loadViewId("tv_account"))
        purchaseCommodityTv = rootView.findViewById(loadViewId("tv_purchase_commodity"))
        payAmountTv = rootView.findViewById(loadViewId("tv_pay_amount"))
        mRadioGroup = rootView.findViewById(loadViewId("radio_pay_channel"))
        rechargeBtn = rootView.findViewById(loadViewId("btn_pay"))
    }

    override fun initData() {
        // In full-screen portrait mode, pads the title by the status bar height so it sits below
        // the bar.
        if (isSupportFullScreen && ScreenUtils.isScreenPortrait(mActivity)) {
            Logger.debug("顶部 Title 设置内边距 ${ScreenUtils.getStatusHeight(mActivity)}")
            titleContainer.setPadding(0, ScreenUtils.getStatusHeight(mActivity), 0, 0)
        }
        // Each loaded string is a format pattern, and the model value fills its placeholder.
        accountTv.text = String.format(ResourceHelper.loadString(mActivity, "plugin_account"), model.username)
        purchaseCommodityTv.text = String.format(ResourceHelper.loadString(mActivity, "plugin_purchase_commodity"), model.productName)
        payAmountTv.text = String.format(ResourceHelper.loadString(mActivity, "plugin_pay_amount"), model.price)
        (mPresenter as PayPresenter).initChannels(model)
        closeImg.setOnClickListener(this)
        rechargeBtn.setOnClickListener(this)
    }

    /**
     * Supplies mPresenter. initData and viewOnClick cast it to PayPresenter, so returning any
     * other type would throw ClassCastException.
     */
    override fun initPresenter(): IPresenter {
        return PayPresenter(mActivity, this)
    }

    override fun viewOnClick(v: View) {
        when (v.id) {
            // Close reports a cancel code to the caller, then detaches the presenter.
            closeImg.id -> {
                val payPresenter = mPresenter as PayPresenter
                MergeSwitchPay.onCallback(MergeCode.CODE_PAY_CANCEL, "用户取消支付")
                payPresenter.onDetached()
            }

            rechargeBtn.id -> {
                (mPresenter as PayPresenter).recharge()
            }

            else -> {
                // Any other view falls back to the base class handling.
                super.viewOnClick(v)
            }
        }
    }

    override fun addChannelButton(button: RadioButton) {
        // Views are changed on the UI thread. Each call checks child 0 again, so the first channel
        // stays selected, which matches the presenter's DEFAULT_INDEX. Checking it fires that
        // button's listener.
        runOnUIThread {
            //拼接到整个 RadioGroup 中
            mRadioGroup.addView(button, RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionsUtils.dp2px(mActivity, 40)))
            //默认优先选中第一个
            (mRadioGroup.getChildAt(0) as RadioButton).isChecked = true
        }
    }
}
