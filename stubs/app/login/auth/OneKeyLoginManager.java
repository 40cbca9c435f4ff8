// Stands in for the app's one-key (carrier) login, which needs a sign-in SDK and its server: it is never
// available here, so the phone and password login is used.
package app.login.auth;

import androidx.lifecycle.MutableLiveData;

import com.ixvatra.ljgiu.lw.loginAndVip.model.MobileLoginModel;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class OneKeyLoginManager {

    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    private static final String NOT_AVAILABLE = "本机号码一键登录不可用";

    /** The prefetch result: never a number here. */
    public final MobileLoginModel loginResult = new MobileLoginModel(false, "", NOT_AVAILABLE);
    private final MutableLiveData<MobileLoginModel> result = new MutableLiveData<>();

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    public MutableLiveData<MobileLoginModel> getResultLiveData() {
        return result;
    }

    /** Asks for this phone's number: answers at once that there is none. */
    public void prefetch() {
        result.setValue(loginResult);
    }

    public void startOnePassLogin(QuickLoginTokenListener listener) {
        listener.onGetTokenError("", NOT_AVAILABLE);
    }

    public void hideLoginPage() {
    }

    public void quitLoginPage() {
    }

    /** Forgets a prefetched number; there is none here. */
    public void reset() {
    }
}
