/*
 * Runs one payment for a URL taken from the launching intent's payParams extra. Type "1" loads the
 * URL with a Referer header in a hidden WebView under a 5-second PayTimeoutTask, and
 * LaunchFailHandler can later reveal that WebView full-screen on message 1. Type "2" opens the URL
 * with an ACTION_VIEW intent. When the user comes back, every second onResume runs a QUERY_RESULT
 * task for the order number. Its outcome arrives in onTaskResult, which reports success, failure
 * or unknown through PayCallbacks and finishes all recorded activities. The loading dialog is
 * static and shared; onCreate creates it and onDestroy clears it.
 */
package com.torvovio.core.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bramelio.plugin.view.progress.HudStyle;
import com.bramelio.plugin.view.progress.ProgressHud;
import com.torvovio.api.dto.ReqParams;
import com.torvovio.api.enums.ErrorCode;
import com.torvovio.core.enums.ExceptionType;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.core.enums.ServerTradeStatus;
import com.torvovio.core.task.TaskMessage;
import com.torvovio.mixin.ui.PayTimeoutTask;
import com.torvovio.mixin.ui.PayWebViewClient;
import com.torvovio.mixin.support.ExceptionReporter;
import com.torvovio.mixin.support.StringUtils;
import com.torvovio.mixin.util.StringBuilderUtils;
import com.torvovio.mixin.callback.PayCallbacks;
import com.torvovio.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatH5Activity extends BaseActivity {

    public ReqParams reqParams;
    /**
     * These are copied from reqParams in initData. payType selects the branch in initView, and
     * orderNo is the key for the result query and for exception reports.
     */
    public String payType, orderNo, payData;

    // onResume 执行次数
    public int resumeCount = 0;
    public WebView webView = null;
    /**
     * Built in initData, which init runs before initView, so loadUrl always receives these
     * headers.
     */
    public Map<String, String> headers = null;
    // 已跳转微信时屏蔽后退键
    public boolean jumping = false;
    // webview请求超时
    public Timer timer = null;
    /**
     * Created with the activity, so it is bound to the looper of the thread that constructs it;
     * only message what = 1 is acted on.
     */
    public Handler handler = new LaunchFailHandler();
    // 所有实例共用的加载框
    public static ProgressHud loadingDialog;

    @Override
    public void onTaskResult(TaskMessage taskMessage) {
        Logger.info(taskMessage);
        // Every branch ends the flow with finishAll, whose finish calls lead to onDestroy closing
        // the shared dialog; only SUCCESS closes it directly first.
        switch (taskMessage.taskStatus) {
            case TIMEOUT:
                PayCallbacks.instance.callback.fail(ErrorCode.E000,"微信交易查询超时");
                finishAll();
                break;
            case FAIL:
                PayCallbacks.instance.callback.fail(ErrorCode.E999,"交易查询失败，请以后端结果为准");
                finishAll();
                break;
            case UNKNOWN:
                PayCallbacks.instance.callback.unknown(taskMessage.resp_msg);
                finishAll();
                break;
            case SUCCESS:
                Logger.debug("交易结果查询成功:" + taskMessage);
                String result = taskMessage.resp_data;
                JSONObject jsonObject;
                try {
                    // resp_data must be a JSON object holding trade_status. Only a value equal to
                    // the SUCCESS code counts as paid; any other value is reported as unknown
                    // rather than as a failure.
                    jsonObject = new JSONObject(result);
                    String tradeStatus = (String) jsonObject.get("trade_status");
                    if (ServerTradeStatus.SUCCESS.getCode().equals(tradeStatus)) {
                        closeLoading();
                        PayCallbacks.instance.callback.success();
                        finishAll();
                    } else {
                        closeLoading();
                        PayCallbacks.instance.callback.unknown("交易结果未知");
                        finishAll();
                    }
                } catch (JSONException e) {
                    // A malformed body is reported against the order number and also treated as
                    // unknown.
                    ExceptionReporter.reportException(orderNo, ExceptionType.JSONException, e, "JSON转换失败");
                    Logger.info("解析json失败：" + e.getMessage());
                    PayCallbacks.instance.callback.unknown("交易结果未知");
                    finishAll();
                }
                break;
            default:
                Logger.warn("未知任务状态" + taskMessage);
                PayCallbacks.instance.callback.unknown(taskMessage.resp_msg);
                finishAll();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Logger.info("初始化微信H5 activity");
        // This must come before any content is set; the content view is only added in initView,
        // which init runs after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (loadingDialog == null) {
            // The dialog is created only when missing, so instances share one; onDestroy resets it
            // to null so the next instance builds a fresh one bound to itself.
            loadingDialog = new ProgressHud(this).setStyle(HudStyle.SPIN_INDETERMINATE);
        }
        init();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // 每两次 onResume 查询一次支付结果
        resumeCount++;
        // onCreate leaves the count at 0, so the first onResume makes it 1 and queries nothing.
        // After leaving for the payment page and coming back, the count is 2 and the query runs;
        // later returns run it again at 4, 6 and so on.
        if (resumeCount % 2 == 0) {
            Logger.debug(StringBuilderUtils.builder("开始查询，flag：").append(resumeCount).toString());

            if (null != webView) {
                // Stops the page from continuing to load while the result is queried.
                webView.stopLoading();
            }

            if (loadingDialog != null) {
                loadingDialog.setLabel("正在查询支付结果...");
                loadingDialog.show();
            }
            // 查询订单
            runTask(FunctionType.QUERY_RESULT, orderNo);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void initData() {
        // Throws if the intent has no extras or no payParams; the activity must be started with a
        // ReqParams under that key.
        reqParams = (ReqParams) getIntent().getExtras().getSerializable("payParams");
        payType = reqParams.payType;
        payData = reqParams.payData;
        orderNo = reqParams.orderNo;
        Logger.info(StringBuilderUtils.builder("初始化数据：payType=").append(reqParams.payType).append("；payData=").append(reqParams.payData).append("；orderNo=").append(reqParams.orderNo).toString());
        // webview请求头
        headers = new HashMap<String, String>();
        headers.put("Referer", "https://api.payment.example");
        Logger.info("\npayType:" + payType + "\npayData:" + payData + "\norderNo:" + orderNo + "\nreferer:https://api.payment.example");
    }
    @Override
    public void initView() {
        setTheme(android.R.style.Theme_Holo_InputMethod);

        if ("1".equals(payType)) {
            Logger.info("初始化webview：");
            // 请求时，webview隐藏
            webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);//设置JS支持
            webView.setVisibility(View.GONE);
            // 设置webview容器
            setContentView(webView);
            // loading
            loadingDialog.setLabel("加载中...");
            loadingDialog.show();
            // 5秒超时
            timer = new Timer();
            PayTimeoutTask task = new PayTimeoutTask(this);
            timer.schedule(task, 5000);
            Logger.info("开始加载url");
            if (headers == null) {
                webView.loadUrl(payData);
            } else {
                webView.loadUrl(payData, headers);
            }
            webView.setWebViewClient(new PayWebViewClient(this));
        } else if ("2".equals(payType)) {
            // 初始化界面
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setGravity(Gravity.CENTER);
            setContentView(linearLayout);
            // Here payData is itself the URL opened outside this activity.
            jumpToWeChat(payData);
        } else {
            // Any payType other than "1" or "2", including null, fails with E999 and ends the
            // flow.
            ExceptionReporter.reportException(orderNo, ExceptionType.NotSupportTransType, null, "不匹配的交易类型");
            PayCallbacks.instance.callback
                    .fail(ErrorCode.E999, "不匹配的交易类型");
            finishAll();
        }
    }

    public final void jumpToWeChat(String weChatUrl) {
        Logger.debug("跳转微信url:" + weChatUrl);
        if (StringUtils.isBlank(weChatUrl)) {
            PayCallbacks.instance.callback
                    .fail(ErrorCode.E999, "跳转微信链接不能为空");
            finishAll();
            return;
        }

        loadingDialog.setLabel("正在跳转微信...");
        loadingDialog.show();
        // Set before startActivity so the back key is ignored from here on; it is never reset,
        // even when the launch fails.
        jumping = true;
        Uri uri = Uri.parse(weChatUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // Throws ActivityNotFoundException when no installed app handles the URI; that case is
            // reported and ends the flow.
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            ExceptionReporter.reportException(orderNo, ExceptionType.ActivityNotFound, anfe, "跳转微信失败");
            PayCallbacks.instance.callback
                    .fail(ErrorCode.E999, "跳转微信失败");
            finishAll();
        }
    }

    // 关闭加载框
    public void closeLoading() {
        Logger.info(getClass().getSimpleName() + "：closeLoading");
        // The null check covers calls made after another instance's onDestroy has cleared the
        // shared dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Before the jump, the back key cancels the payment and finishes this activity; after it,
        // the key only logs.
        if (!jumping){
            PayCallbacks.instance.callback
                    .fail(ErrorCode.E999, "用户取消支付");
            super.onBackPressed();
        }
        Logger.debug("点击了后退键");
    }
    /**
     * 禁用Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key event, so it does not reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            Logger.debug("点击了HOME");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    public void onDestroy() {
        // 释放资源
        if (webView != null) {
            webView.destroy();
        }
        webView = null;
        if (null != timer) {
            // cancel drops the pending timeout task, and purge removes it from the timer queue.
            timer.cancel();
            timer.purge();
        }
        timer = null;
        closeLoading();
        // Clearing the static reference lets the next activity create its own dialog instead of
        // reusing one tied to this destroyed activity.
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * Switches to the light theme, shows the WebView sized to the full screen in pixels, then
     * hides the loading dialog.
     */
    public class LaunchFailHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Logger.info("未能正常拉起微信");
                    //切换为Holo.Light主题
                    setTheme(android.R.style.Theme_Holo_Light);
                    //显示webView
                    webView.setVisibility(View.VISIBLE);
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int screenWidth = dm.widthPixels;
                    int screenHeight = dm.heightPixels;
                    // The cast relies on the WebView being the content view set in initView, and
                    // this step needs payType "1", since webView is only created there.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webView.getLayoutParams();
                    //设置高度为屏幕高度
                    params.height = screenHeight;
                    params.width = screenWidth;
                    webView.setLayoutParams(params);
                    //取消loading对话框
                    loadingDialog.dismiss();
                    break;
            }
        }
    }
}
