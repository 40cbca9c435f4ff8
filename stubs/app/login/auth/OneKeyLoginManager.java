// Stands in for the app's one-key (carrier) login, which needs a sign-in SDK and its server: it is never
// available here, so the phone and password login is used.
package app.login.auth;

public class OneKeyLoginManager {

    private static final OneKeyLoginManager instance = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    /** Forgets a prefetched number; there is none here. */
    public void reset() {
    }
}
