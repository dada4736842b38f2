// Stand-in for the CSJ (Pangle) ad SDK: only the members this project calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed ad made from the slot: title, description, icon and images named after the code id;
 * registerViewForInteraction wires clicks to onAdClicked / onAdCreativeClick and answers onAdShow once
 * the registered view is on screen (attached to a window; posted if it already is).
 */
public class TTFeedAd implements TTNativeAd {
    private final Context context;
    private final String codeId;
    private final String title;
    private final int imageMode;
    private final int interactionType;
    private final TTImage icon;
    private final List<TTImage> imageList = new ArrayList<>();
    private TTAppDownloadListener downloadListener;
    private DownloadStatusController downloadStatusController;
    private VideoAdListener videoAdListener;
    private Activity downloadActivity;
    private Dialog dislikeDialog;
    private View adView;

    /**
     * Here title, image mode, interaction type and image URLs come from the slot's code id and the
     * ad's index, whereas the real SDK takes them from the ad it fetched. A group-image mode gets
     * three images and any other mode gets one.
     */
    TTFeedAd(Context context, AdSlot slot, int index) {
        this.context = context;
        this.codeId = slot.getCodeId();
        this.title = TTAdNative.title(codeId, index);
        this.imageMode = TTAdNative.imageMode(codeId, index);
        this.interactionType = TTAdNative.interactionType(codeId, index);
        this.icon = new TTImage(100, 100, TTAdNative.imageUrl(codeId, "_icon"));
        int images = imageMode == TTAdConstant.IMAGE_MODE_GROUP_IMG ? 3 : 1;
        for (int i = 0; i < images; i++) {
            String suffix = images == 1 ? "" : "_" + (i + 1);
            imageList.add(new TTImage(slot.getImageWidth(), slot.getImageHeight(), TTAdNative.imageUrl(codeId, suffix)));
        }
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return "Description of CSJ unit " + codeId;
    }

    public String getSource() {
        return "CSJ";
    }

    public TTImage getIcon() {
        return icon;
    }

    public List<TTImage> getImageList() {
        return imageList;
    }

    public int getImageMode() {
        return imageMode;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public List<FilterWord> getFilterWords() {
        return FilterWord.forAd(codeId);
    }

    public void getDislikeDialog(Dialog dialog) {
        dislikeDialog = dialog;
    }

    public void setActivityForDownloadApp(Activity activity) {
        downloadActivity = activity;
    }

    /**
     * The listener is only stored and nothing here ever calls it, whereas the real SDK reports
     * video loading and playback through it.
     */
    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    public View getAdView() {
        if (adView == null) {
            TextView textView = new TextView(context);
            textView.setText(title);
            adView = textView;
        }
        return adView;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked(v, TTFeedAd.this);
                    }
                });
            }
        }
        for (View view : creativeViews) {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdCreativeClick(v, TTFeedAd.this);
                    }
                });
            }
        }
        if (container.isAttachedToWindow()) {
            TTAdSdk.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(TTFeedAd.this);
                }
            });
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                view.removeOnAttachStateChangeListener(this);
                listener.onAdShow(TTFeedAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }

    /** Stores the listener; a download-type ad then answers onIdle (posted). */
    public void setDownloadListener(final TTAppDownloadListener listener) {
        downloadListener = listener;
        if (interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD || listener == null) {
            return;
        }
        TTAdSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onIdle();
            }
        });
    }

    public DownloadStatusController getDownloadStatusController() {
        if (downloadStatusController == null) {
            downloadStatusController = new DownloadStatusController(this);
        }
        return downloadStatusController;
    }

    TTAppDownloadListener getDownloadListener() {
        return downloadListener;
    }

    String getCodeId() {
        return codeId;
    }
}
