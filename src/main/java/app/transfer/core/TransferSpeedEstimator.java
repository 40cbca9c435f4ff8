/*
 * Estimates transfer speed in bytes per millisecond. onTransferStart records a baseline,
 * onProgress resamples speed once at least minIntervalMillis has passed since the last sample, and
 * onTransferEnd overwrites speed with the whole-transfer average; reset clears speed and the
 * sample time.
 */
package app.transfer.core;

import android.os.SystemClock;

/**
 * 可以输出下载速度信息的监听器
 * <p>通过计算每个下载周期内的速度，并求取平均来得到最终的下载速度，得到更加精确的速度数据</p>
 */
public class TransferSpeedEstimator implements SpeedTracker {

    /** 计算网速最小的间隔时间 */
    public int minIntervalMillis = 1000;
    /** 上一次的下载网速 */
    public int speed;
    /** 上一次记录的下载字节 */
    public long lastBytes;
    /** 上一次的进度更新时间 */
    public long lastUpdateTime;
    /** 开始下载时间 */
    public long startTime;
    /** 开始下载时的进度 */
    public long startBytes;

    /**
     * 重置网速
     */
    @Override
    public void reset() {
        // 重置上一次的下载速度
        speed = 0;
        // 重置上一次的更新时间
        lastUpdateTime = 0;
    }

    @Override
    public void onTransferStart(long progress) {
        // A startTime of 0 tells onTransferEnd that no start was recorded.
        startTime = SystemClock.uptimeMillis();
        startBytes = progress;
    }

    @Override
    public void onProgress(long progress) {
        // 如果最小计算间隔小于等于 0
        if (minIntervalMillis <= 0) {
            // A non-positive interval turns sampling off, leaving speed unchanged.
            return;
        }
        // 是否需要更新进度
        boolean needUpdate = false;
        // 如果上一次的更新时间不为 0
        if (lastUpdateTime != 0) {
            // 两次下载进度的时间间隔
            long intervalMillis = SystemClock.uptimeMillis() - lastUpdateTime;
            // 如果间隔不小于最小间隔，或者 speed 为 0 且间隔大于 0，则认为可以更新
            if (intervalMillis >= minIntervalMillis || (speed == 0 && intervalMillis > 0)) {
                // 下载速度计算方法：下载大小除以下载的时间，最终得到的 speed 是 byte/ms 为单位
                // 某一个周期的进度差值 byte/每一个周期的毫秒数
                speed = Math.max(0, (int) ((progress - lastBytes) / intervalMillis));
                // 标记可以更新
                needUpdate = true;
            }
        } else {
            // 标记可以更新
            needUpdate = true;
        }
        // 是否可以更新
        if (needUpdate) {
            // 记录下载的字节
            lastBytes = progress;
            // 记录更新的时间
            lastUpdateTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void onTransferEnd(long progress) {
        if (startTime <= 0) {
            return;
        }
        // Example: from 1000 to 61000 bytes over 2000 ms gives 60000 / 2000 = 30 bytes/ms.
        long totalBytes = progress - startBytes;
        // The next onProgress then takes a fresh baseline instead of sampling.
        lastUpdateTime = 0;
        long totalTime = SystemClock.uptimeMillis() - startTime;
        if (totalTime > 0) {
            speed = (int) (totalBytes / totalTime);
        } else {
            // With no elapsed time, the byte count itself is reported as the speed.
            speed = (int) totalBytes;
        }
    }
}
