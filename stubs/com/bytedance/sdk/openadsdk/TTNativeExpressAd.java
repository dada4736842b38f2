// Stand-in for the CSJ (Pangle) ad SDK: only the members this project calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * render() answers onRenderSuccess with a TextView of the title (a banner or native express ad
 * then also onAdShow); showInteractionExpressAd plays onAdShow then onAdDismiss.
 */
public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private final String title;
    private final int interactionType;
    private final boolean interstitial;
    private ExpressAdInteractionListener listener;
    private TTAppDownloadListener downloadListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private Dialog dislikeDialog;
    private int slideIntervalTime;
    private View view;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot, int index, boolean interstitial) {
        this.context = context;
        this.slot = slot;
        this.title = TTAdNative.title(slot.getCodeId(), index);
        this.interactionType = TTAdNative.interactionType(slot.getCodeId(), index);
        this.interstitial = interstitial;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * The interval is only stored here; nothing rotates.
     */
    public void setSlideIntervalTime(int intervalTime) {
        slideIntervalTime = intervalTime;
    }

    /**
     * The activity argument is ignored in this stub.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void setDislikeDialog(Dialog dialog) {
        dislikeDialog = dialog;
    }

    public List<FilterWord> getFilterWords() {
        return FilterWord.forAd(slot.getCodeId());
    }

    /**
     * Unlike the real SDK, which builds the ad's own template view, render in this stub never
     * calls onRenderFail and always reports success with a plain TextView of the title at the
     * slot's size.
     */
    public void render() {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                listener.onRenderSuccess(getView(), slot.getExpressViewWidth(), slot.getExpressViewHeight());
                if (!interstitial && listener != null) {
                    listener.onAdShow(view, interactionType);
                }
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdShow(getView(), interactionType);
                }
            }
        });
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }

    private View getView() {
        if (view == null) {
            TextView textView = new TextView(context);
            textView.setText(title);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, interactionType);
                    }
                }
            });
            view = textView;
        }
        return view;
    }
}
