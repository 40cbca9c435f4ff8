package app.transfer.core;

/**
 * 文件传输监听器
 */
public abstract class TransferListener {

    /**
     * 文件传输开始回调
     *
     * @param transfer 传输文件对象
     */
    public abstract void onDownloadStart(Transfer transfer);

    /**
     * 文件块开始传输
     *
     * @param transfer 传输文件对象
     * @param blockIndex 块索引
     * @param blockUpperBound 块上界
     */
    public abstract void onBlockStart(Transfer transfer, int blockIndex, int blockUpperBound);

    /**
     * 文件块传输结束
     *
     * @param transfer 传输文件对象
     * @param blockIndex 块索引
     * @param blockUpperBound 块上界
     */
    public abstract void onBlockEnd(Transfer transfer, int blockIndex, int blockUpperBound);

    /**
     * 文件传输错误
     *
     * @param transfer 传输文件对象
     * @param throwable 错误异常
     * @param blockIndex 块索引
     * @param blockUpperBound 块上界
     */
    public abstract void onError(Transfer transfer, Throwable throwable, int blockIndex, int blockUpperBound);

    /**
     * 文件传输取消
     *
     * @param transfer 传输文件对象
     */
    public void onCancelled(Transfer transfer) {
    }

    /**
     * 文件传输成功回调
     *
     * @param transfer 传输文件对象
     */
    public abstract void onComplete(Transfer transfer);

    /**文件信息*/
    public abstract void onMetadata(Transfer transfer, String dataKey, boolean mIsDownloadedFile, int keySize, int dataCap);

    /**
     * 文件传输失败
     *
     * @param transfer 传输文件对象
     * @param throwable 错误异常
     */
    public abstract void onFailure(Transfer transfer, Throwable throwable);

    /**
     * 文件传输进度更新回调
     *
     * @param transfer 传输文件对象
     * @param totalRead  total read input in bytes
     * @param totalAmount the total input amount in bytes
     */
    public abstract void onBlockUpdate(Transfer transfer, int totalRead, int totalAmount);

    /**
     * 是否启用该监听器
     *
     * @return 默认为 false
     */
    public boolean isEnabled() {
        // Returns false unless a subclass overrides it; like onCancelled and onFinish, this is
        // optional, while the other callbacks are abstract.
        return false;
    }

    /**
     * The only callback declared to throw Throwable, so callers must catch or propagate whatever
     * an override throws; the default does nothing.
     */
    public void onFinish(Transfer transfer) throws Throwable {
    }
}
