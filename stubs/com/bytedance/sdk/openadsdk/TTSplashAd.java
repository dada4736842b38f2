// Stand-in for the CSJ (Pangle) ad SDK: only the members this project calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * setSplashInteractionListener starts the splash: onAdShow (posted), then onAdTimeOver after
 * COUNTDOWN_MS on the main looper, unless the skip text was clicked first (onAdSkip).
 * A click on the title answers onAdClicked.
 */
public class TTSplashAd {
    static final long COUNTDOWN_MS = 3000;

    private final Context context;
    private final String title;
    private final int interactionType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener listener;
    private View splashView;
    private boolean started;
    private boolean ended;

    TTSplashAd(Context context, AdSlot slot) {
        this.context = context;
        this.title = TTAdNative.title(slot.getCodeId(), 0);
        this.interactionType = TTAdNative.interactionType(slot.getCodeId(), 0);
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /**
     * Builds, once, a plain layout with the title text above a skip text, in place of the creative
     * the real SDK renders. Only these two views handle clicks.
     */
    public View getSplashView() {
        if (splashView == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !ended) {
                        listener.onAdClicked(v, interactionType);
                    }
                }
            });
            TextView skipView = new TextView(context);
            skipView.setText("跳过");
            skipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    end(true);
                }
            });
            layout.addView(titleView);
            layout.addView(skipView);
            splashView = layout;
        }
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        if (started) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TTSplashAd.this.listener != null && !ended) {
                    TTSplashAd.this.listener.onAdShow(getSplashView(), interactionType);
                }
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                end(false);
            }
        }, COUNTDOWN_MS);
    }

    private void end(boolean skipped) {
        if (ended || listener == null) {
            return;
        }
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
