/*
 * Offers one shared DefaultTransferListener through getInstance, while the public constructor
 * still allows separate instances; no callbacks are changed.
 */
package app.transfer.core;

import app.transfer.core.listener.SimpleTransferListener;

/**
 * 默认的进度监听器
 */
public class DefaultTransferListener extends SimpleTransferListener {
    public DefaultTransferListener() {

    }

    public static DefaultTransferListener getInstance() {
        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first initialized.
         */
        public static final DefaultTransferListener INSTANCE = new DefaultTransferListener();

        public static DefaultTransferListener getInstance() {
            return INSTANCE;
        }
    }
}
