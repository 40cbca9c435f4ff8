/*
 * Empty implementation of every TransferListener callback, so a subclass overrides only the events
 * it cares about and the rest do nothing. No state is kept, and each callback returns at once.
 */
package app.transfer.core.listener;

import app.transfer.core.TransferListener;
import app.transfer.core.Transfer;

/**
 * A TransferListener that ignores every callback; subclasses override the ones they need.
 */
public class SimpleTransferListener extends TransferListener {

    @Override
    public void onDownloadStart(Transfer transfer) {
    }

    @Override
    public void onBlockStart(Transfer transfer, int blockIndex, int blockUpperBound) {
    }

    @Override
    public void onBlockEnd(Transfer transfer, int blockIndex, int blockUpperBound) {
    }

    @Override
    public void onError(Transfer transfer, Throwable throwable, int blockIndex, int blockUpperBound) {
    }

    @Override
    public void onComplete(Transfer transfer) {
    }

    @Override
    public void onMetadata(Transfer transfer, String dataKey, boolean mIsDownloadedFile, int keySize, int dataCap) {
    }

    @Override
    public void onFailure(Transfer transfer, Throwable throwable) {
    }

    /**
     * Progress updates are dropped too, so a subclass that wants totalRead against totalAmount
     * must override this one.
     */
    @Override
    public void onBlockUpdate(Transfer transfer, int totalRead, int totalAmount) {
    }
}
