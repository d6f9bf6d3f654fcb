/*
 * Mutable snapshot of one download's progress for a video id: total and current amounts plus
 * success, error, cancel and finish flags. Every value comes from the constructor and can be
 * replaced by its setter; the class enforces no relation between values, such as current staying
 * at or below total.
 */
package com.pelsavio.amway.boku.ui.provider.event;

public class DownloadInfoEvent {
    private long videoId;
    private long total;
    private long current;
    /**
     * The four flags are independent booleans; nothing here stops several being true at once, so
     * readers decide how to combine them.
     */
    private boolean isSuccess;
    private boolean isError;
    private boolean isCancell;
    private boolean isFinish;

    @Override
    public String toString() {
        return "DownloadInfoEvent{" +
                "videoId=" + videoId +
                ", total=" + total +
                ", current=" + current +
                ", isSuccess=" + isSuccess +
                ", isError=" + isError +
                ", isCancell=" + isCancell +
                ", isFinish=" + isFinish +
                '}';
    }

    /**
     * The flags are positional booleans in the order success, error, cancel, finish, so a swapped
     * argument still compiles.
     */
    public DownloadInfoEvent(long videoId, long total, long current, boolean isSuccess, boolean isError, boolean isCancell, boolean isFinish) {
        this.videoId = videoId;
        this.total = total;
        this.current = current;
        this.isSuccess = isSuccess;
        this.isError = isError;
        this.isCancell = isCancell;
        this.isFinish = isFinish;
    }


    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Boolean setters drop the is prefix of their field; for example, setSuccess writes isSuccess.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isError() {
        return isError;
    }

    public void setError(boolean error) {
        isError = error;
    }

    public boolean isCancell() {
        return isCancell;
    }

    public void setCancell(boolean cancell) {
        isCancell = cancell;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }
}
