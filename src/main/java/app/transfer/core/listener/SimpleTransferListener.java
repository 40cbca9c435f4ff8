package app.transfer.core.listener;

import app.transfer.core.TransferListener;
import app.transfer.core.ViewUtils;

/**
 * A TransferListener that ignores every callback; subclasses override the ones they need.
 */
public class SimpleTransferListener extends TransferListener {

    @Override
    public void onDownloadStart(ViewUtils viewUtils) {
    }

    @Override
    public void onBlockStart(ViewUtils viewUtils, int blockIndex, int blockUpperBound) {
    }

    @Override
    public void onBlockEnd(ViewUtils viewUtils, int blockIndex, int blockUpperBound) {
    }

    @Override
    public void onError(ViewUtils viewUtils, Throwable throwable, int blockIndex, int blockUpperBound) {
    }

    @Override
    public void onComplete(ViewUtils viewUtils) {
    }

    @Override
    public void onMetadata(ViewUtils viewUtils, String dataKey, boolean mIsDownloadedFile, int keySize, int dataCap) {
    }

    @Override
    public void onFailure(ViewUtils viewUtils, Throwable throwable) {
    }

    @Override
    public void onBlockUpdate(ViewUtils viewUtils, int totalRead, int totalAmount) {
    }
}
