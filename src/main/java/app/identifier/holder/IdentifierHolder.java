/*
 * Lazily builds one shared identifier provider through the factory and returns identifiers from
 * it, only off the main thread. It returns null when no provider exists or when the provider
 * throws.
 */
package app.identifier.holder;

import app.identifier.core.device.provider.IdentifierProviderFactory;
import android.content.Context;
import android.os.Looper;

public class IdentifierHolder {

    public static IdentifierProvider provider = null;
    public static boolean initialized = false;

    public static void initialize(Context context) {
        if (provider == null && !initialized) {
            synchronized (IdentifierHolder.class) {
                // Checked again under the class lock so that concurrent callers create the
                // provider at most once. Because initialized stays true even if the factory
                // returned null, a missing provider is never requested again.
                if (provider == null && !initialized) {
                    provider = IdentifierProviderFactory.getProvider(context);
                    initialized = true;
                }
            }
        }
    }

    public synchronized static String getIdentifier(Context context) {
        if (context == null) {
            throw new RuntimeException("Context is null");
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        initialize(context);
        IdentifierProvider identifierProvider = provider;
        String id = null;
        if (identifierProvider != null) {
            try {
                id = identifierProvider.getIdentifier(context);
            } catch (Exception e) {
                // a failing provider yields no identifier
            }
        }
        return id;
    }
}
