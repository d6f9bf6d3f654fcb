/*
 * Reports the download state of one video as total and current counts plus outcome flags. The
 * first constructor carries progress and whether the result is cached. The second carries the
 * success, error, cancelled and finished outcome. Fields that a constructor does not set keep Java
 * defaults. Only ready and cancelled can change after construction.
 */
package com.pelsavio.amway.boku.ui.event;

/**
 * 文件下载进度
 */
public class DownloadInfoEvent {

    private long videoId;
    private long total;
    private long current;
    private boolean success;
    private boolean error;
    private boolean cancelled;
    private boolean finished;
    private boolean ready;
    private boolean cached = false;

    /**
     * Progress form: success, error, cancelled, finished and ready all stay false.
     */
    public DownloadInfoEvent(long videoId, long total, long current, boolean cached) {
        this.videoId = videoId;
        this.total = total;
        this.current = current;
        this.cached = cached;
    }

    /**
     * Outcome form: cached keeps its false initializer, and ready stays false until setReady is
     * called.
     */
    public DownloadInfoEvent(long videoId, long total, long current, boolean isSuccess, boolean isError,
                             boolean isCancell, boolean isFinish) {
        this.videoId = videoId;
        this.total = total;
        this.current = current;
        this.success = isSuccess;
        this.error = isError;
        this.cancelled = isCancell;
        this.finished = isFinish;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isReady() {
        return ready;
    }

    public long getVideoId() {
        return videoId;
    }

    public long getTotal() {
        return total;
    }

    public long getCurrent() {
        return current;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isError() {
        return error;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * ready and cached are not printed, so events that differ only in those fields give the same
     * string.
     */
    @Override
    public String toString() {
        return "DownloadInfoEvent{" +
                "videoId=" + videoId +
                ", total=" + total +
                ", current=" + current +
                ", isSuccess=" + success +
                ", isError=" + error +
                ", isCancell=" + cancelled +
                ", isFinish=" + finished +
                '}';
    }
}
