// Stand-in for the CSJ (Pangle) ad SDK: only the members this project calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

/** Toggles the feed ad's download between active and paused, or cancels it, telling its download listener. */
public class DownloadStatusController {
    private static final long TOTAL_BYTES = 1024 * 1024;
    private final TTFeedAd ad;
    private boolean active;

    DownloadStatusController(TTFeedAd ad) {
        this.ad = ad;
    }

    public void changeDownloadStatus() {
        TTAppDownloadListener listener = ad.getDownloadListener();
        active = !active;
        if (listener == null) {
            return;
        }
        String fileName = ad.getCodeId() + ".apk";
        if (active) {
            listener.onDownloadActive(TOTAL_BYTES, 0, fileName, ad.getTitle());
        } else {
            listener.onDownloadPaused(TOTAL_BYTES, 0, fileName, ad.getTitle());
        }
    }

    public void cancelDownload() {
        active = false;
        TTAppDownloadListener listener = ad.getDownloadListener();
        if (listener != null) {
            listener.onIdle();
        }
    }
}
