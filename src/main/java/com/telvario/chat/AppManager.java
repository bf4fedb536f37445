package com.telvario.chat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 页面栈：AppInitializer.onAppLaunch 把它注册为生命周期回调，创建时入栈、销毁时出栈，栈顶是最近打开（或被移到前台）的页面。
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static final AppManager instance = new AppManager();
    private final Stack<AppCompatActivity> activityStack = new Stack<>();
    private int resumedCount;

    public static AppManager getAppManager() {
        return instance;
    }

    public static AppManager getInstance() {
        return instance;
    }

    public Stack<AppCompatActivity> getActivityStack() {
        return activityStack;
    }

    public int getStackSize() {
        return activityStack.size();
    }

    public boolean isStackEmpty() {
        return activityStack.isEmpty();
    }

    public boolean contains(Activity activity) {
        return activityStack.contains(activity);
    }

    public AppCompatActivity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /** 栈顶页面是 BaseActivity 时返回它，否则 null */
    public BaseActivity getTopBaseActivity() {
        AppCompatActivity top = getTopActivity();
        return top instanceof BaseActivity ? (BaseActivity) top : null;
    }

    public void moveToTop(AppCompatActivity activity) {
        if (activityStack.remove(activity)) {
            activityStack.push(activity);
        }
    }

    /** 把栈中最上面的同名页面移到栈顶（页面本身由调用方用 REORDER_TO_FRONT 拉起） */
    public void bringToFrontByName(String className) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            AppCompatActivity a = activityStack.get(i);
            if (a.getClass().getName().equals(className)) {
                moveToTop(a);
                return;
            }
        }
    }

    public void finishTop() {
        AppCompatActivity top = getTopActivity();
        if (top != null) {
            top.finish();
        }
    }

    public void finishAll() {
        for (AppCompatActivity a : new ArrayList<>(activityStack)) {
            a.finish();
        }
        activityStack.clear();
    }

    /** 关闭首页以外的所有页面 */
    public static void finishAllExceptHome() {
        for (AppCompatActivity a : new ArrayList<>(instance.activityStack)) {
            if (!(a instanceof TELVARIOHomeActivity)) {
                a.finish();
                instance.activityStack.remove(a);
            }
        }
    }

    /** 是否有页面处于前台（resumed） */
    public static boolean hasResumedActivity() {
        return instance.resumedCount > 0;
    }

    public static class ActivityStack {
        /**
         * 返回键关闭页面后调用：正在关闭的页面立即出栈，栈顶就是返回后显示的页面。
         */
        public static void handleBack() {
            for (AppCompatActivity a : new ArrayList<>(instance.activityStack)) {
                if (a.isFinishing()) {
                    instance.activityStack.remove(a);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof AppCompatActivity && !activityStack.contains(activity)) {
            activityStack.push((AppCompatActivity) activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedCount--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityStack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
