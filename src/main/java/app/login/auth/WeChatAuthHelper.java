/*
 * Runs WeChat login: init creates one shared helper that registers the app id, login stores the
 * callback and sends an auth request, and onResponse, given the reply, reports the code, a cancel
 * or an error to that callback. login must come before onResponse, which uses the stored callback.
 */
package app.login.auth;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatAuthHelper {

    /** 官方 SDK 实例 */
    public final IWXAPI api;
    public AuthCallback callback;
    public static WeChatAuthHelper instance;

    public WeChatAuthHelper(Context ctx, String wxAppId) {
        api = WXAPIFactory.createWXAPI(ctx, null);
        api.registerApp(wxAppId);
    }

    public static void init(Context context, String wxAppId) {
        // Only the first call creates the helper; later calls keep it, whatever app id they pass.
        if (instance == null) {
            instance = new WeChatAuthHelper(context, wxAppId);
        }
    }

    public static WeChatAuthHelper getInstance() {
        // Null until init has run.
        return instance;
    }

    /** 处理微信授权的回调结果 */
    public void onResponse(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                String code = ((SendAuth.Resp) resp).code;
                callback.onSuccess(code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                callback.onCancel();
                break;
            default:
                callback.onError();
                break;
        }
    }

    public void login( AuthCallback cb) {
        callback = cb;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    public interface AuthCallback {
        void onSuccess(String code);

        void onCancel();

        void onError();
    }
}
