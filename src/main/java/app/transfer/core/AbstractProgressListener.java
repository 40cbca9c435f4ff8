package app.transfer.core;

/**
 * 带进度的监听器
 */
public abstract class AbstractProgressListener extends TransferListener {

  public abstract void onSegmentStart(Transfer transfer, long segmentStart, long segmentSize);

  /**
   * The int-based block callbacks are empty here; subclasses implement the long-based segment and
   * progress methods instead.
   */
  @Override
  public void onBlockStart(Transfer transfer, int blockIndex, int blockSize) {

  }

  @Override
  public void onBlockEnd(Transfer transfer, int blockIndex, int blockSize) {

  }

  /**
   * Empty; onFailed below is a separate method with a long retryDelay, not an override of this
   * one.
   */
  @Override
  public void onError(Transfer transfer, Throwable throwable, int blockIndex, int retryDelay) {

  }

  /**
   * Called when the transfer fails
   *
   * @param transfer the transfer
   * @param throwable the root exception being thrown on failure
   * @param blockIndex index of the failed block
   * @param retryDelay retry delay
   */
  public void onFailed(Transfer transfer, Throwable throwable, int blockIndex, long retryDelay) {
   // Ignore
  }

  /**
   * Called with the progress of the transfer.
   *
   * @param transfer the transfer
   * @param totalRead total read output in bytes
   * @param totalAmount the total output amount in bytes
   */
  public abstract void onProgress(Transfer transfer, long totalRead, long totalAmount);

  /**
   * Called when a segment of the transfer is complete
   *
   * @param transfer the transfer
   * @param segmentStart the start position of the completed segment
   * @param segmentSize the size of the completed segment
   */
  public abstract void onSegmentEnd(Transfer transfer, long segmentStart, long segmentSize);

  /**
   * Metadata and int-sized block updates are ignored by default.
   */
  @Override public void onMetadata(Transfer transfer, String mKey, boolean isTransferred, int remoteSize, int contentLength) {

  }

  @Override public void onBlockUpdate(Transfer transfer, int remoteSize, int contentLength) {

  }

  /**
   * Empty by default; subclasses override it only when they need per-file results.
   */
  public void onFileDone(Transfer transfer, String downloadUrl, boolean success, long totalRead, long totalAmount) {
    // Ignore
  }
}
