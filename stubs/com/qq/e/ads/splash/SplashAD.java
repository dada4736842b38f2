// Stand-in for the GDT (Tencent) ad SDK: only the members this project calls; not the real SDK.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long SHOW_MILLIS = 3000;

    private final Activity activity;
    private final View skipView;
    private final String posId;
    private final SplashADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean dismissed;

    /**
     * fetchDelay is ignored in this stub.
     */
    public SplashAD(Activity activity, View skipView, String appId, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.skipView = skipView;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(4001, "no splash ad: empty code id"));
                    return;
                }
                // The ad is a plain TextView naming the position id, with nothing fetched.
                TextView ad = new TextView(activity);
                ad.setText("GDT splash " + posId);
                ad.setTag(posId);
                container.addView(ad);
                if (skipView != null) {
                    skipView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
                // The expiry is fixed at 30 minutes from now in this stub.
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
                listener.onADPresent();
                listener.onADExposure();
                for (long left = SHOW_MILLIS; left > 0; left -= 1000) {
                    final long millisLeft = left;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onADTick(millisLeft);
                        }
                    }, SHOW_MILLIS - left);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, SHOW_MILLIS);
            }
        });
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        handler.removeCallbacksAndMessages(null);
        listener.onADDismissed();
    }
}
