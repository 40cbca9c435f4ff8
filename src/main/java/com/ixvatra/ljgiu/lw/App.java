/*
 * An Application subclass that publishes itself and its application context through static fields.
 * In onCreate it then sets the HTTP base URL, initialises LitePal, loads the saved user and starts
 * the updater. The static getters return null if they are read before onCreate has run.
 */
package com.ixvatra.ljgiu.lw;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.login.auth.UserManager;
import lib.app.core.base.config.ApiConfig;
import org.litepal.LitePal;
import rxhttp.wrapper.param.RxHttp;
import update.UpdateAppUtils;

public class App extends Application {

    public static App instance;
    public static Context appContext;

    public static App getInstance() {
        return instance;
    }

    public static App instance() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and appContext are assigned first, so code run by the later setup calls can
        // already reach them.
        instance = this;
        appContext = getApplicationContext();
        RxHttp.setBaseUrl(ApiConfig.getBaseUrl());
        LitePal.initialize(this);
        UserManager.getInstance().loadUser(false);
        UpdateAppUtils.init(this);
    }

    public boolean isVip() {
        return UserManager.getInstance().isVip();
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Both the ClipData label and its content are the copied text.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    public String getImagePath() {
        return getExternalFilesDir("images").getAbsolutePath();
    }

    public String getDownloadDir() {
        return getExternalFilesDir("download").getAbsolutePath();
    }
}
