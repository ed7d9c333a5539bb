/**
 * Stand-in for BGAUpdate-Android's BGADownloadProgressEvent (cn.bingoogolapple.update; the app's
 * modified copy is served by no registry): how many bytes of a download have arrived out of how
 * many.
 */
package cn.bingoogolapple.update;

public class BGADownloadProgressEvent {
    private final long progress;
    private final long total;

    public BGADownloadProgressEvent(long progress, long total) {
        this.progress = progress;
        this.total = total;
    }

    /** Bytes received so far. */
    public long getProgress() {
        return progress;
    }

    /** Bytes in the whole file. */
    public long getTotal() {
        return total;
    }

    public boolean isNotDownloadFinished() {
        return progress != total;
    }
}
