package app.transfer.core;

/**
 * Follows the byte count of one transfer and works out its speed.
 */
public interface SpeedTracker {

    void reset();

    void onTransferStart(long progress);

    void onProgress(long progress);

    void onTransferEnd(long progress);
}
