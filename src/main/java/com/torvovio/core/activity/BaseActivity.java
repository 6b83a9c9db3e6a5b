/*
 * Base for the SDK's payment activities: it records each created activity in a shared map keyed by
 * class, starts payment tasks and finishes every recorded activity at once. A subclass calls init
 * from its onCreate, which registers the instance and then runs the subclass's initData before its
 * initView. runTask picks a strategy from the function type and runs it in a PayTask bound to this
 * activity. finishAll ends the whole flow.
 */
package com.torvovio.core.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.torvovio.api.enums.ErrorCode;
import com.torvovio.core.enums.FunctionType;
import com.torvovio.mixin.util.StringBuilderUtils;
import com.torvovio.mixin.callback.PayCallbacks;
import com.torvovio.mixin.ui.BaseView;
import com.torvovio.mixin.task.PayTask;
import com.torvovio.mixin.query.PayStrategy;
import com.torvovio.mixin.query.OrderStrategy;
import com.torvovio.mixin.query.QueryResultTask;
import com.torvovio.mixin.support.ActivityUtils;
import com.torvovio.utils.log.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * The activities map holds one entry per runtime class, so a second instance of the same class
 * replaces the first; finishAll empties it.
 */
public abstract class BaseActivity extends Activity implements BaseView {
    // 已创建的Activity，按类记录
    public static HashMap<Class<? extends BaseActivity>, BaseActivity> activities =
            new HashMap<Class<? extends BaseActivity>, BaseActivity>(3);

    public void init() {
        // Registering before initData and initView means a failure reported during either step can
        // already finish this activity through finishAll.
        BaseActivity.activities.put(getClass(), this);
        // 初始化数据
        initData();
        // 初始化视图
        initView();
    }

    public void runTask(FunctionType functionType, String... params) {
        // A null type or an empty varargs call, such as runTask(ORDER), fails through the callback
        // with E999 and ends the flow.
        if (functionType == null || params.length == 0) {
            Logger.info(StringBuilderUtils.builder("任务参数为空！params：").append(params).toString());
            PayCallbacks.instance.callback
                    .fail(ErrorCode.E999,"SDK任务参数为空，请联系SDK开发者");
            finishAll();
            return;
        }
        PayStrategy strategy = null;
        switch (functionType) {
            case ORDER:
                strategy = new OrderStrategy();
                break;
            case QUERY_RESULT:
                strategy = new QueryResultTask();
                break;
            default:
                Logger.warn("未知功能");
                break;
        }
        // For a function type other than ORDER or QUERY_RESULT the strategy stays null and is
        // still handed to PayTask.
        PayTask payTask = new PayTask(strategy, this);
        payTask.execute(params);
    }

    public void finishAll() {
        // Each recorded activity is finished, using the no-animation finish below, and the map is
        // then cleared so a later flow starts empty.
        for (Map.Entry<Class<? extends BaseActivity>, BaseActivity> entry : activities.entrySet()) {
            Logger.info(StringBuilderUtils.builder("结束Activity：").append(entry.getValue().getLocalClassName()).toString());
            entry.getValue().finish();
        }
        activities.clear();
    }

    @Override
    public void finish() {
        super.finish();
        // The resource is looked up by name at runtime; if no drawable named no_anim exists, the
        // id is 0, which also means no animation.
        int identifier = getResources().getIdentifier("no_anim", "drawable", getPackageName());
        overridePendingTransition(identifier, identifier);// 进入时的动画，退出时的动画
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // android 8.0 透明activity 重置屏幕方向
        if (Build.VERSION.SDK_INT == 26 && ActivityUtils.isActivityTranslucent(this)) {
            // On API 26, for a translucent activity, the stored ActivityInfo orientation is reset
            // to unspecified through reflection before super.onCreate runs; any reflection failure
            // is only printed and logged as result = false.
            boolean result = false;
            try {
                Field f = Activity.class.getDeclaredField("mActivityInfo");
                f.setAccessible(true);
                ActivityInfo info = (ActivityInfo) f.get(this);
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                f.setAccessible(false);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.debug("pay:onCreate fixOrientation when Oreo, result = " + result);
        }

        // This is set before super.onCreate so that the opening transition matches the one used by
        // finish.
        int identifier = getResources().getIdentifier("no_anim", "drawable", getPackageName());
        overridePendingTransition(identifier, identifier);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResume() {
        super.onResume();
        Logger.info(getClass().getSimpleName() + "执行 onResume");
    }
    @Override
    public void onStop() {
        Logger.info(getClass().getSimpleName() + "执行 onStop");
        super.onStop();
    }
    @Override
    public void onDestroy() {
        Logger.info(getClass().getSimpleName() + "执行 onDestroy");
        super.onDestroy();
    }

    /**
     * init calls this before initView; subclasses read their input here.
     */
    public abstract void initData();

    public abstract void initView();

}
