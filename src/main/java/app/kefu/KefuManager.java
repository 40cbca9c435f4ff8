/*
 * Wraps a customer-service chat SDK as a singleton whose construction sets up the SDK helper,
 * request base and image loader. startChat reports the current user's app, device and account
 * details as extra parameters, then opens a chat session. getUnreadCount queries unread messages
 * and does nothing when no user is logged in. Both name the SDK user by the same login-type rule.
 */
package app.kefu;

import app.login.auth.UserManager;

import android.os.Build;

import com.m7.imkfsdk.KfStartHelper;
import com.moor.imkf.IMChatManager;
import com.moor.imkf.requesturl.RequestUrl;
import com.ixvatra.ljgiu.lw.App;
import com.ixvatra.ljgiu.lw.loginAndVip.model.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.R;

public class KefuManager {

    public KfStartHelper kfHelper;

    public KefuManager() {
        init();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE, and so runs init(), only when this class is first
     * used, and class initialization is thread-safe.
     */
    public static class SingletonHolder {
        public static final KefuManager INSTANCE = new KefuManager();

        public static KefuManager getInstance() {
            return INSTANCE;
        }
    }

    public static KefuManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Codes "1" to "6" each map to a fixed label and any other string maps to the unknown label; a
     * null key throws NullPointerException from the string switch.
     */
    public final String getLoginTypeName(String key) {
        String name = null;
        switch (key) {
            case "1":
                name = "账号登录";
                break;
            case "2":
                name = "微信登录";
                break;
            case "3":
                name = "QQ登录";
                break;
            case "4":
                name = "华为账号登录";
                break;
            case "5":
                name = "手机号登录";
                break;
            case "6":
                name = "验证码登录";
                break;
            default:
                name = "未知";
        }
        return name;
    }

    /**
     * Builds a JSON object of app, device and user fields with Chinese keys and passes it to the
     * SDK as the user's extra parameters. A JSONException is only printed, so nothing is reported
     * in that case; user must be non-null.
     */
    public final void reportUserInfo(final User user) {
        try {
            JSONObject params = new JSONObject();
            params.put("包名", "com.lfueneo.ghen");
            params.put("App版本", "v2.0.4");
            // The app name comes through the imported library R class, while company and channel
            // use the app package's R.
            params.put("App名称", App.getContext().getString(R.string.app_name));
            params.put("公司", App.getContext().getString(com.lfueneo.ghen.R.string.companyname));
            params.put("渠道", App.getContext().getString(com.lfueneo.ghen.R.string.channel));
            params.put("手机型号", Build.MODEL);
            params.put("手机类型", Build.BRAND);
            params.put("手机系统版本", Build.VERSION.RELEASE);
            params.put("AndroidSDK", Build.VERSION.SDK_INT);

            params.put("用户ID", user.getId());
            params.put("用户名", user.getUsername());
            params.put("用户昵称", user.getNickName());
            // VIP status is read from UserManager, not from the passed user.
            params.put("会员用户", UserManager.getInstance().isVip() ? "是" : "不是");
            params.put("用户登录方式", getLoginTypeName(user.getLoginType()));
            IMChatManager.getInstance().setUserOtherParams("", params, false, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When not logged in this returns without ever calling listen, so callers must cope with no
     * callback.
     */
    public void getUnreadCount(IMChatManager.HttpUnReadListen listen) {
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        User user = UserManager.getInstance().getUser();
        String loginType = user.getLoginType();
        String username;
        // Login type "1" identifies the user by username and any other type by nickname; startChat
        // uses the same rule so both calls refer to one SDK user.
        if ("1".equals(loginType)) {
            username = user.getUsername();
        } else {
            username = user.getNickName();
        }
        IMChatManager.getInstance().getMsgUnReadCountFromService("YOUR_KEFU_ACCESS_ID",
                username, user.getId(), listen);
    }

    /**
     * Runs from the constructor, so the request base and image loader are set before any chat
     * starts.
     */
    public final void init() {
        //实例化
        kfHelper = KfStartHelper.getInstance();
        //配置请求地址
        RequestUrl.setRequestBasic(RequestUrl.TENCENT_REQUEST);
        //设置图片加载器
        kfHelper.setImageLoader(new KefuImageLoader());
    }

    /**
     * Returns silently when there is no user; otherwise user info is reported first and then the
     * SDK chat starts with the access id, the chosen name and the user id.
     */
    public void startChat() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        reportUserInfo(user);
        String loginType = user.getLoginType();
        String username;
        if ("1".equals(loginType)) {
            username = user.getUsername();
        } else {
            username = user.getNickName();
        }
        kfHelper.initSdkChat("YOUR_KEFU_ACCESS_ID", username, user.getId());
    }
}
