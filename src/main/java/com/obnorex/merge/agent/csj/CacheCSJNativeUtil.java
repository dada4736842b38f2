/*
 * Connects the ad SDK's native, feed, express and reward-video ads to the CacheAdUtil interface,
 * covering banner, interstitial, message, splash and reward-video placements. Each format caches
 * first and shows later. A cache call loads an ad into a field (interstitialView, mTTAd or
 * mttRewardVideoAd), and the matching show call uses it and clears it, so a new cache call is
 * needed after each show. Feed requests ask for three ads: the first is rendered and the rest are
 * kept in mAds or mBannerAds for later cache calls or banner refreshes. mPositionName and mAdSid
 * are shared by all formats and hold whatever the most recent call set, and every AdOperateManager
 * count reads them when the event fires. Banners refresh every 30 seconds through a main-looper
 * Handler until destroyBanner runs or the user picks a dislike reason.
 */
package com.obnorex.merge.agent.csj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.minigame.lib_csj.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.csj.activityc.DislikeDialog;
import com.obnorex.merge.agent.csj.activityc.SplashActivity;
import com.obnorex.merge.agent.csj.activityc.TTAdManagerHolder;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * One instance holds the state for every ad format, so SDK callbacks that arrive later read
 * whatever these fields hold at that moment.
 */
public class CacheCSJNativeUtil implements CacheAdUtil {
    /**
     * Feed ads left over from the last interstitial request. Each cacheInterstitialAd call takes
     * one from here before it issues a new network request.
     */
    List<TTFeedAd> mAds;
    /**
     * Feed ads left over from the last banner request. Each banner refresh takes one from here
     * before it issues a new request.
     */
    List<TTFeedAd> mBannerAds;
    /**
     * The one express ad loaded by cacheMessageAd and waiting for showMessageAd. A null value is
     * what hasMessageCache reports as no cache.
     */
    TTNativeExpressAd mTTAd;

    private RequestManager mRequestManager;
    /**
     * Position name used in the show and click counts. showBanner, showSplash, showInterstitial,
     * showMessageAd and showRewardVideo each overwrite it.
     */
    String mPositionName;
    /**
     * Slot id used in the request, fill, show and click counts. It is overwritten by every cache
     * call, by showBanner and by showSplash.
     */
    String mAdSid;
    /**
     * Receives message-ad events. It is set by showMessageAd and read by the express listener and
     * the template dislike callbacks.
     */
    MessageCallback messageCallback;

    /**
     * 模板广告开始渲染的时间
     */
    private long startTime = 0;

    /**
     * 是否有弹出下载提示
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * banner
     */
    String mBannerCodeId;
    ViewGroup mRootView;
    /**
     * Shared by banner and message ads. showBanner and showMessageAd both reassign it, so renders
     * and removeAllViews calls go to whichever container was passed most recently.
     */
    FrameLayout mExpressContainer;
    View mDislikeView;
    /**
     * Dialog that shows the interstitial. It is created on each successful showInterstitial and
     * cleared when its close icon is tapped.
     */
    Dialog mAdDialog;
    ImageView mAdImageView;
    ImageView mCloseImageView;
    /**
     * Horizontal offset for the message view, read from JSON "x". A negative value centres the
     * view horizontally in showMessageView.
     */
    int messageViewx;
    /**
     * Vertical offset for the message view, read from JSON "y". A negative value centres the view
     * vertically in showMessageView.
     */
    int messageViewy;
    /**
     * Layout handed to AgentBridge.showBanner when a banner feed request fails.
     */
    ViewGroup mFrameLayout;
    /**
     * Runs on the main looper. Any message it receives triggers updateBanner, and renderBannerAd
     * posts message 1 to it. A null value stops further refresh scheduling.
     */
    Handler bannerHandler;

    /**
     * 视频
     */
    TTRewardVideoAd mttRewardVideoAd;
    /**
     * Cleared when an interstitial is shown. hasInterstitialCache() does not read it and answers
     * from interstitialView instead.
     */
    boolean hasInterstitialCache = false;
    /**
     * Set when a reward video loads and cleared when it is shown. hasRewardVideoCache and
     * showRewardVideo require this flag to be true and mttRewardVideoAd to be non-null.
     */
    boolean hasRewardVideoCache = false;
    boolean mIsLoading = false;
    /**
     * Set by showRewardVideo. The reward listener bound at load time reads it when each event
     * fires.
     */
    RewardVideoCallback rewardCallback;
    /**
     * Set by showInterstitial. The feed interaction and dislike listeners bound during caching
     * read it when each event fires.
     */
    InterstitialCallback interstitialCallback;

    /**
     * 穿山甲API入口类 信息流
     */
    TTAdNative mTTAdNative;

    /**
     * Retry flag kept for the bridge. This class only stores it and returns it through getTryCache
     * and setTryCache.
     */
    private boolean mTryCache;
    /**
     * Show-retry flag kept for the bridge. This class only stores it and returns it through
     * getTryShow and setTryShow.
     */
    private boolean mTryShow;

    /**
     * Starts the SDK holder with the current activity and the "appId" from the JSON. The
     * interstitial, message and reward-video cache methods return early until
     * TTAdManagerHolder.hasInit() is true.
     */
    @Override
    public void init(JSONObject json) {
        String appId = json.optString("appId");
        TTAdManagerHolder.init(SdkInfo.getActivity(),appId);
    }

    /**
     * Does nothing. Banners load on demand in showBanner, and hasBannerCache always returns true.
     */
    @Override
    public void cacheBanner(JSONObject json) {

    }

    /**
     * Stores the banner code id, position, slot id and target layouts, creates the refresh
     * handler, and then loads and renders the first banner straight away.
     */
    @Override
    public void showBanner(JSONObject json, ViewGroup mFrameLayout, FrameLayout mExpressContainer) {
        this.mBannerCodeId = json.optString("codeId");
        this.mPositionName = json.optString("positionName");
        this.mAdSid = json.optString("adSid");
        this.mFrameLayout = mFrameLayout;
        this.mExpressContainer = mExpressContainer;
        // The message id is not checked, so any message posted here reloads the banner.
        // renderBannerAd posts id 1, and destroyBanner and the dislike handler remove id 1.
        bannerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Reloads the banner using the code id saved by showBanner.
                updateBanner();
            }
        };
        loadBannerAD(mBannerCodeId);
    }


    /**
     * Re-enters loadBannerAD with the stored code id, so each 30-second tick either uses a
     * leftover ad or issues a new request.
     */
    public void updateBanner() {
        LogInfo.info("updateBanner");
        loadBannerAD(mBannerCodeId);
    }

    /**
     * Serves a leftover ad when one exists. That path makes no network call and records no request
     * or fill count. Otherwise it asks the SDK for three feed ads with a 640x320 image size.
     */
    private void loadBannerAD(String codeId) {
        if (mBannerAds != null && mBannerAds.size() > 0) {
            // Takes the oldest leftover ad. For example, after a load of 3, the refreshes at 30 s
            // and 60 s use the two leftovers and the refresh at 90 s makes a new request.
            renderBannerAd(mBannerAds.remove(0));
            LogInfo.info("csj native banner render");
        } else {
            LogInfo.info("csj native banner request ad list");
            //创建TTAdNative对象
            mTTAdNative = TTAdManagerHolder.get().createAdNative(SdkInfo.getActivity());
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(3) //请求广告数量
                    .build();
            //请求信息流广告，加载到广告后自定义渲染
            mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogInfo.error("csj msg code:" + code + " message:" + message);
                    // On failure, control passes to AgentBridge.showBanner with the stored
                    // position and layout. Nothing is rendered here, so no refresh is scheduled by
                    // this class.
                    AgentBridge.showBanner(mPositionName,mFrameLayout);
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    // With no ads, nothing is rendered and no refresh is posted, so the 30-second
                    // rotation stops until showBanner is called again.
                    if (ads == null || ads.isEmpty()) {
                        LogInfo.info("on FeedAdLoaded: ad is null!");
                        return;
                    }
                    LogInfo.info("onFeedAdLoad:" + ads.size());
                    // Replaces the leftover list instead of appending to it. This path only runs
                    // when the list is empty anyway.
                    mBannerAds = new ArrayList<>();
                    for (TTFeedAd ad : ads) {
                        mBannerAds.add(ad);
                    }
                    //计费点：有效填充一次广告请求。
                    AdOperateManager.getInstance().countFill(mAdSid);
                    //取出第一条广告展示，其余留作后续刷新
                    TTFeedAd ttFeedAd = mBannerAds.remove(0);
                    // Renders the first ad at once. The other ads wait for the next refresh ticks.
                    renderBannerAd(ttFeedAd);
                }
            });
            //计费点：请求一次广告。
            AdOperateManager.getInstance().countRequest(mAdSid);
        }
    }

    /**
     * Swaps the banner content, tells the bridge that this agent's Banner show succeeded, and
     * schedules the next refresh. Each render posts the following one, so the refreshes form a
     * chain.
     */
    private void renderBannerAd(TTFeedAd ttFeedAd) {
        // Clears the previous banner first, so the container holds only one ad view.
        mExpressContainer.removeAllViews();
        View layout = getBannerAdView(ttFeedAd);
        mExpressContainer.addView(layout);
        // Resets the bridge's show-retry state for the "CSJNative" Banner pair after a successful
        // render.
        AgentBridge.resetTryShow("CSJNative","Banner");
        if (bannerHandler != null) {
            // Posts message 1 after 30000 ms, which is 30 seconds. When it fires, updateBanner
            // loads the next ad.
            bannerHandler.sendEmptyMessageDelayed(1, 30000);
        }
    }

    /**
     * Inflates the banner layout with no parent (null root, attach false), so renderBannerAd can
     * add it to the container, and fills a holder with its views.
     */
    private View getBannerAdView(TTFeedAd ad) {
        // 获得一个响应容器
        View adView = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.csj_native_banner, null, false);

        // 初始化holder
        SmallAdViewHolder holder = new SmallAdViewHolder();
        holder.mTitle = (TextView) adView.findViewById(R.id.app_title_view);
        holder.mDescription = (TextView) adView.findViewById(R.id.app_desc_view);
        holder.mIcon = (ImageView) adView.findViewById(R.id.app_icon_view);
        holder.mDislike = (ImageView)adView.findViewById(R.id.close_btn);
        holder.mCreativeButton = (Button) adView.findViewById(R.id.btn_banner_creative);
        // Stores the holder on the view as its tag. The holder is also the key in
        // mTTAppDownloadListenerMap if this is a download ad.
        adView.setTag(holder);

        // 绑定广告数据、图片数据，下载监听
        bindBannerData(adView,holder, ad);
        return adView;
    }

    /**
     * Registers the banner for SDK interaction tracking, fills in the text and icon, and sets the
     * creative button by interaction type. Clicks and shows are counted with the current position
     * and slot id.
     */
    private void bindBannerData(View adView,AdViewHolder holder, TTFeedAd ad) {
        //关闭广告的点击事件
        bindBannerDislikeCustom(holder.mDislike,ad);

        //设置广告互动监听回调
        List<View> clickViews = new ArrayList<>();
        // The whole banner view counts as a click area. The creative button goes in its own list,
        // so the SDK reports presses on it through onAdCreativeClick.
        clickViews.add(adView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(holder.mCreativeButton);
        //convertView必须使用ViewGroup。
        ad.registerViewForInteraction((ViewGroup) adView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Counts a normal click. The banner path has no caller callback to notify.
                AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                // A creative-button press is counted the same way as a normal click.
                AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // The SDK reports the impression, and it is counted for the current position and
                // slot id.
                AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
            }
        });

        //标题
        holder.mTitle.setText(ad.getTitle());
        //描述文案
        holder.mDescription.setText(ad.getDescription());

        //icon图片
        TTImage icon = ad.getIcon();
        // Loads the icon only when the SDK marks it valid. Otherwise the icon keeps whatever the
        // layout shows by default.
        if (icon != null && icon.isValid()) {
            Glide.with(SdkInfo.getActivity()).load(icon.getImageUrl()).into(holder.mIcon);
        }

        //如果存在营销创意组件，则按照type处理
        Button mCreativeButton = holder.mCreativeButton;
        //根据广告类型处理点击
        switch (ad.getInteractionType()) {
            // For download ads, the activity is passed to the SDK only when SdkInfo.getActivity()
            // is an Activity. The button text is then driven by the download listener.
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                if (SdkInfo.getActivity() instanceof Activity) {
                    ad.setActivityForDownloadApp(SdkInfo.getActivity());
                }
                mCreativeButton.setVisibility(View.VISIBLE);
                bindDownloadListener(mCreativeButton, holder, ad);
                break;
            // Browser and landing-page ads share one branch and show a "view details" label.
            case TTAdConstant.INTERACTION_TYPE_BROWSER:
            case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            // Dial ads show a "call now" label.
            case TTAdConstant.INTERACTION_TYPE_DIAL:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            // Any other interaction type hides the creative button.
            default:
                mCreativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the banner close button. If the ad has no filter words, the method returns before
     * any click listener is attached, so the button does nothing. Picking a reason stops the
     * refresh chain and hides the banner.
     */
    private void bindBannerDislikeCustom(View btnDislike, final TTFeedAd ad) {
        List<FilterWord> words = ad.getFilterWords();
        if (words == null || words.isEmpty()) {
            return;
        }
        final DislikeDialog dislikeDialog = new DislikeDialog(SdkInfo.getActivity(), words);
        dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
            @Override
            public void onItemClick(FilterWord filterWord) {
                //屏蔽广告
                LogInfo.info("filterWord:" + filterWord.getId() + " " + filterWord.getName());
                // Removing message 1 cancels the pending refresh. Without this, the banner would
                // reload 30 seconds after being hidden.
                if (bannerHandler != null) {
                    bannerHandler.removeMessages(1);
                }
                SdkManager.hideBanner();
            }
        });
        // Passes the custom dialog to the ad object before the close button is wired to show it.
        ad.getDislikeDialog(dislikeDialog);
        btnDislike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dislikeDialog.show();
            }
        });

    }

    // 转换px为dp
    public static int px2dip(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /**
     * Wires events for the message express ad. A successful render replaces the container content
     * with the rendered view through showMessageView, while clicks, shows and failures are counted
     * or forwarded to messageCallback. Dislike uses the SDK's default template, and a download
     * listener is added only for download ads.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                LogInfo.info("csj 广告被点击");
                AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                if (messageCallback != null) {
                    messageCallback.onAdClicked();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                LogInfo.info("csj banner 广告展示");
                AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                if (messageCallback != null) {
                    messageCallback.onAdShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure reaches the caller only through messageCallback.onFail. No
                // AgentBridge retry is triggered here.
                LogInfo.error("render fail:" + msg + " code:" + code);
                LogInfo.info(msg + " code:" + code);
                if (messageCallback != null) {
                    messageCallback.onFail(msg);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Logs the render time in milliseconds, measured from startTime, which
                // showMessageAd sets just before render().
                LogInfo.info("render suc:" + (System.currentTimeMillis() - startTime));
                LogInfo.info("csj banner success");
                //返回view的宽高 单位 dp
                mExpressContainer.removeAllViews();
                // Gives the rendered express view the message background drawable before it is
                // positioned.
                view.setBackgroundResource(R.drawable.csj_native_message_bg);
                showMessageView(view);
            }
        });
        //设置不喜欢回调
        bindDislike(ad, false);
        // Ads that are not downloads get no download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //监听广告下载
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                LogInfo.info("csj 点击开始下载1");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // mHasShowDownloadActive is shared with the reward-video listener. This message is
                // logged once until the reward-video onIdle resets the flag.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    LogInfo.info("下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                LogInfo.info("下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                LogInfo.info("下载失败，点击重新下载");

            }

            @Override
            public void onInstalled(String fileName, String appName) {
                LogInfo.info("安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                LogInfo.info("点击安装");
            }
        });
    }

    /**
     * Attaches a dislike handler to an express ad. The only call in this class passes false, which
     * selects the SDK's default dialog. In that branch, a choice clears the container, asks
     * AgentBridge to refill caches, and notifies messageCallback. The custom branch does the same
     * except that it does not call cacheAd.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            List<FilterWord> words = ad.getFilterWords();
            // The custom style needs filter words. Without them, no dislike dialog is set.
            if (words == null || words.isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(SdkInfo.getActivity(), words);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    LogInfo.info("点击 " + filterWord.getName());
                    //用户选择不喜欢原因后，移除广告展示
                    mExpressContainer.removeAllViews();
                    LogInfo.info("csj native msg close1");
                    if (messageCallback != null) {
                        messageCallback.onAdClosed();
                    }
                }
            });
            // Registers the custom dialog with the express ad.
            ad.setDislikeDialog(dislikeDialog);
        } else {
            //使用默认模板中默认dislike弹出样式
            ad.setDislikeCallback(SdkInfo.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    //用户选择不喜欢原因后，移除广告展示
                    LogInfo.info("点击 " + value);
                    mExpressContainer.removeAllViews();
                    LogInfo.info("csj native msg close2");
                    // Refills the caches through the bridge after the user dismisses a message ad
                    // with a reason.
                    AgentBridge.cacheAd();
                    if (messageCallback != null) {
                        messageCallback.onAdClosed();
                    }
                }

                @Override
                public void onCancel() {
                    // Cancelling the dialog only logs. The ad stays on screen.
                    LogInfo.info("点击取消 ");
                }
            });
        }

    }

    /**
     * Splash loading and display happen in SplashActivity. This method records the request count
     * and then starts that activity with the code id as "pos_id" plus the position and slot id.
     */
    @Override
    public void showSplash(JSONObject json) {
        String codeId = json.optString("codeId");
        mPositionName = json.optString("positionName");
        mAdSid = json.optString("adSid");
        AdOperateManager.getInstance().countRequest(mAdSid);
        Intent intent = new Intent(SdkInfo.getActivity(), SplashActivity.class);
        intent.putExtra("pos_id", codeId);
        intent.putExtra("positionName",mPositionName);
        intent.putExtra("adSid",mAdSid);
        SdkInfo.getActivity().startActivity(intent);
    }

    /**
     * Produces interstitialView, which hasInterstitialCache checks. A leftover feed ad is rendered
     * right away. Otherwise three feed ads are requested and the first is rendered when they
     * arrive. A failed request is handed back to AgentBridge.cacheAd for the "CSJNative"
     * Interstitial pair.
     */
    @Override
    public void cacheInterstitialAd(JSONObject json) {
        if(!TTAdManagerHolder.hasInit()){
            return;
        }
        LogInfo.info("csj native cache interstitial2");
        String codeId = json.optString("codeId");
        mAdSid = json.optString("adSid");
        LogInfo.info("cache csj msg:"+mAdSid);

        // The leftover path makes no network call, so no request or fill is counted for it.
        if(mAds != null && mAds.size()>0){
            TTFeedAd ttFeedAd = mAds.remove(0);
            // Resets the bridge's cache-retry state before rendering, because an ad is available.
            AgentBridge.resetTryCache("CSJNative", "Interstitial");
            renderInsterstitialAd(ttFeedAd);
            LogInfo.info("render csj native");
        }else {
            LogInfo.info("csj native request ad list");
            //创建TTAdNative对象
            mTTAdNative = TTAdManagerHolder.get().createAdNative(SdkInfo.getActivity());
            //创建广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId) //广告位id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(640, 320)
                    .setAdCount(3) //请求广告数量
                    .build();
            //请求信息流广告，加载到广告后自定义渲染
            mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    LogInfo.error("csj msg code:" + code + " message:" + message);
                    // Reports the failure to the bridge, which decides what to do next for this
                    // agent and type.
                    AgentBridge.cacheAd("CSJNative","Interstitial");
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> ads) {
                    // An empty result leaves interstitialView unchanged and does not notify the
                    // bridge.
                    if (ads == null || ads.isEmpty()) {
                        LogInfo.info("on FeedAdLoaded: ad is null!");
                        return;
                    }
                    LogInfo.info("onFeedAdLoad:" + ads.size());
                    // Starts a fresh leftover list. For example, with 3 ads loaded, one is
                    // rendered now and two serve the next two cache calls without a request.
                    mAds = new ArrayList<>();
                    for (TTFeedAd ad : ads) {
                        mAds.add(ad);
                    }
                    AgentBridge.resetTryCache("CSJNative", "Interstitial");

                    //计费点：有效填充一次广告请求。
                    AdOperateManager.getInstance().countFill(mAdSid);
                    //取出第一条广告渲染，其余留作后续缓存
                    TTFeedAd ttFeedAd = mAds.remove(0);
                    renderInsterstitialAd(ttFeedAd);
                }
            });
            //计费点：请求一次广告。
            AdOperateManager.getInstance().countRequest(mAdSid);
        }
    }

    /**
     * Picks a view builder by the ad's image mode and stores the result in interstitialView. An
     * unknown mode, or a video view that throws while being built, leaves interstitialView null,
     * so hasInterstitialCache returns false.
     */
    private void renderInsterstitialAd(TTFeedAd ttFeedAd) {
        LogInfo.info("csj msg type:"+ttFeedAd.getImageMode());
        //可以根据不同的广告类型加载不同的样式
        if (ttFeedAd.getImageMode() == TTAdConstant.IMAGE_MODE_SMALL_IMG) {
            interstitialView = getSmallAdView(ttFeedAd);
        } else if (ttFeedAd.getImageMode() == TTAdConstant.IMAGE_MODE_LARGE_IMG) {
            interstitialView = getLargeAdView(ttFeedAd);
        } else if (ttFeedAd.getImageMode() == TTAdConstant.IMAGE_MODE_GROUP_IMG) {
            interstitialView = getGroupAdView(ttFeedAd);
        } else if (ttFeedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VIDEO) {
            interstitialView = getVideoView(ttFeedAd);
        } else if (ttFeedAd.getImageMode() == TTAdConstant.IMAGE_MODE_VERTICAL_IMG){
            interstitialView = getVerticalAdView(ttFeedAd);
        } else {
            interstitialView = null;
        }
    }

    /**
     * Builds the vertical-image interstitial view. Text, icon and buttons are bound through
     * bindData, and then the first listed image is loaded into the vertical image slot.
     */
    private View getVerticalAdView(TTFeedAd ttFeedAd) {
        // 获得一个响应容器
        View adView = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.csj_listitem_ad_vertical_pic, null, false);

        // 初始化holder
        VerticalAdViewHolder holder = new VerticalAdViewHolder();
        holder.mTitle = (TextView) adView.findViewById(R.id.tv_listitem_ad_title);
        holder.mSource = (TextView) adView.findViewById(R.id.tv_listitem_ad_source);
        holder.mDescription = (TextView) adView.findViewById(R.id.tv_listitem_ad_desc);
        holder.mVerticalImage = (ImageView) adView.findViewById(R.id.iv_listitem_image);
        holder.mIcon = (ImageView) adView.findViewById(R.id.iv_listitem_icon);
        holder.mDislike = (ImageView)adView.findViewById(R.id.iv_listitem_dislike);
        // The dislike icon is hidden in every interstitial layout. Closing is done only with the
        // dialog's close icon in showInterstitial.
        holder.mDislike.setVisibility(View.GONE);
        holder.mCreativeButton = (Button) adView.findViewById(R.id.btn_listitem_creative);
        holder.mRemoveButton = (Button) adView.findViewById(R.id.btn_listitem_remove);

        // 绑定广告数据、图片数据，下载监听
        bindData(adView, holder, ttFeedAd);

        //竖图
        if (ttFeedAd.getImageList() != null && !ttFeedAd.getImageList().isEmpty()) {
            TTImage image = ttFeedAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(SdkInfo.getActivity()).load(image.getImageUrl()).into(holder.mVerticalImage);
            }
        }
        return adView;
    }

    /**
     * Builds the video interstitial view and places the SDK's video view in its container. Any
     * exception is printed and null is returned, which leaves no interstitial cached.
     */
    private View getVideoView(TTFeedAd ad) {
        try {
            // 获得一个响应容器
            View adView = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.csj_native_ad_large_video, null, false);

            // 初始化holder
            VideoAdViewHolder holder = new VideoAdViewHolder();
            holder.mTitle = (TextView) adView.findViewById(R.id.tv_listitem_ad_title);
            holder.mDescription = (TextView) adView.findViewById(R.id.tv_listitem_ad_desc);
            holder.mSource = (TextView) adView.findViewById(R.id.tv_listitem_ad_source);
            holder.videoView = (FrameLayout) adView.findViewById(R.id.iv_listitem_video);
            holder.mIcon = (ImageView) adView.findViewById(R.id.iv_listitem_icon);
            holder.mDislike = (ImageView)adView.findViewById(R.id.iv_listitem_dislike);
            holder.mDislike.setVisibility(View.GONE);
            holder.mCreativeButton = (Button) adView.findViewById(R.id.btn_listitem_creative);
            holder.mStopButton = (Button) adView.findViewById(R.id.btn_listitem_stop);
            holder.mRemoveButton = (Button) adView.findViewById(R.id.btn_listitem_remove);

            // Registers an empty video listener. None of the video events change any state here.
            ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                @Override
                public void onVideoLoad(TTFeedAd ad) {
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                }

                @Override
                public void onVideoAdStartPlay(TTFeedAd ad) {

                }

                @Override
                public void onVideoAdPaused(TTFeedAd ad) {

                }

                @Override
                public void onVideoAdContinuePlay(TTFeedAd ad) {

                }

                @Override
                public void onProgressUpdate(long current, long duration) {

                }

                @Override
                public void onVideoAdComplete(TTFeedAd ad) {

                }
            });
            // 绑定广告数据、图片数据，下载监听
            bindData(adView, holder, ad);

            //视频广告容器
            if (holder.videoView != null) {
                View videoView = ad.getAdView();
                // Attaches the SDK video view only when it has no parent, because Android throws
                // when a view that already has a parent is added again.
                if (videoView != null && videoView.getParent() == null) {
                    holder.videoView.removeAllViews();
                    holder.videoView.addView(videoView);
                }
            }
            return adView;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the large-image interstitial view. Text and buttons go through bindData, and the
     * first valid image goes into the large image slot.
     */
    private View getLargeAdView(TTFeedAd ad) {
        // 获得一个响应容器
        View adView = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.csj_native_ad_large_pic, null, false);

        // 初始化holder
        LargeAdViewHolder holder = new LargeAdViewHolder();
        holder.mTitle = (TextView) adView.findViewById(R.id.tv_listitem_ad_title);
        holder.mDescription = (TextView) adView.findViewById(R.id.tv_listitem_ad_desc);
        holder.mSource = (TextView) adView.findViewById(R.id.tv_listitem_ad_source);
        holder.mLargeImage = (ImageView) adView.findViewById(R.id.iv_listitem_image);
        holder.mIcon = (ImageView) adView.findViewById(R.id.iv_listitem_icon);
        holder.mDislike = (ImageView)adView.findViewById(R.id.iv_listitem_dislike);
        holder.mDislike.setVisibility(View.GONE);
        holder.mCreativeButton = (Button) adView.findViewById(R.id.btn_listitem_creative);
        holder.mStopButton = (Button) adView.findViewById(R.id.btn_listitem_stop);
        holder.mRemoveButton = (Button) adView.findViewById(R.id.btn_listitem_remove);

        // 绑定广告数据、图片数据，下载监听
        bindData(adView, holder, ad);

        //大图
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(SdkInfo.getActivity()).load(image.getImageUrl()).into(holder.mLargeImage);
            }
        }
        return adView;
    }

    /**
     * Builds the three-image interstitial view. bindData fills the shared parts, and the three
     * image slots are loaded afterwards.
     */
    private View getGroupAdView(TTFeedAd ad) {
        // 获得一个响应容器
        View adView = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.csj_native_ad_group_pic, null, false);

        // 初始化holder
        GroupAdViewHolder holder = new GroupAdViewHolder();
        holder.mTitle = (TextView) adView.findViewById(R.id.tv_listitem_ad_title);
        holder.mSource = (TextView) adView.findViewById(R.id.tv_listitem_ad_source);
        holder.mDescription = (TextView) adView.findViewById(R.id.tv_listitem_ad_desc);
        holder.mGroupImage1 = (ImageView) adView.findViewById(R.id.iv_listitem_image1);
        holder.mGroupImage2 = (ImageView) adView.findViewById(R.id.iv_listitem_image2);
        holder.mGroupImage3 = (ImageView) adView.findViewById(R.id.iv_listitem_image3);
        holder.mIcon = (ImageView) adView.findViewById(R.id.iv_listitem_icon);
        holder.mDislike = (ImageView)adView.findViewById(R.id.iv_listitem_dislike);
        holder.mDislike.setVisibility(View.GONE);
        holder.mCreativeButton = (Button) adView.findViewById(R.id.btn_listitem_creative);
        holder.mStopButton = (Button) adView.findViewById(R.id.btn_listitem_stop);
        holder.mRemoveButton = (Button) adView.findViewById(R.id.btn_listitem_remove);

        // 绑定广告数据、图片数据，下载监听
        bindData(adView, holder, ad);

        //组图
        if (ad.getImageList() != null && ad.getImageList().size() >= 3) {
            TTImage image1 = ad.getImageList().get(0);
            TTImage image2 = ad.getImageList().get(1);
            TTImage image3 = ad.getImageList().get(2);

            if (image1 != null && image1.isValid()) {
                Glide.with(SdkInfo.getActivity()).load(image1.getImageUrl()).into(holder.mGroupImage1);
            }
            if (image2 != null && image2.isValid()) {
                Glide.with(SdkInfo.getActivity()).load(image2.getImageUrl()).into(holder.mGroupImage2);
            }
            if (image3 != null && image3.isValid()) {
                Glide.with(SdkInfo.getActivity()).load(image3.getImageUrl()).into(holder.mGroupImage3);
            }
        }

        return adView;
    }

    /**
     * Builds the small-image interstitial view. It is the only interstitial builder that stores
     * the holder as the view's tag.
     */
    private View getSmallAdView(TTFeedAd ad) {
        // 获得一个响应容器
        View adView = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.csj_native_ad_small_pic, null, false);

        // 初始化holder
        SmallAdViewHolder holder = new SmallAdViewHolder();
        holder.mTitle = (TextView) adView.findViewById(R.id.tv_listitem_ad_title);
        holder.mSource = (TextView) adView.findViewById(R.id.tv_listitem_ad_source);
        holder.mDescription = (TextView) adView.findViewById(R.id.tv_listitem_ad_desc);
        holder.mSmallImage = (ImageView) adView.findViewById(R.id.iv_listitem_image);
        holder.mIcon = (ImageView) adView.findViewById(R.id.iv_listitem_icon);
        holder.mDislike = (ImageView)adView.findViewById(R.id.iv_listitem_dislike);
        holder.mDislike.setVisibility(View.GONE);
        holder.mCreativeButton = (Button) adView.findViewById(R.id.btn_listitem_creative);
        holder.mStopButton = (Button) adView.findViewById(R.id.btn_listitem_stop);
        holder.mRemoveButton = (Button) adView.findViewById(R.id.btn_listitem_remove);
        adView.setTag(holder);
        // 绑定广告数据、图片数据，下载监听
        bindData(adView, holder, ad);

        //小图
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage image = ad.getImageList().get(0);
            if (image != null && image.isValid()) {
                Glide.with(SdkInfo.getActivity()).load(image.getImageUrl()).into(holder.mSmallImage);
            }
        }
        return adView;
    }

    /**
     * The interstitial counterpart of bindBannerData. Events go to both interstitialCallback and
     * AdOperateManager, the source text falls back to a default label, and download ads also show
     * the stop and remove buttons. mTitle and mStopButton are null-checked. mDescription, mSource
     * and mRemoveButton are used directly, so every interstitial layout must contain them.
     */
    private void bindData(View adView, AdViewHolder holder, TTFeedAd ad) {
        //关闭广告的点击事件
        bindDislikeCustom(holder.mDislike, ad);
        //设置广告互动监听回调
        List<View> clickViews = new ArrayList<>();
        //convertView必须使用ViewGroup。
        clickViews.add(adView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(holder.mCreativeButton);

        ad.registerViewForInteraction((ViewGroup) adView, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // interstitialCallback is null until the first showInterstitial, so clicks before
                // that are only counted.
                if (interstitialCallback != null) {
                    interstitialCallback.onAdClicked();
                }
                AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (interstitialCallback != null) {
                    interstitialCallback.onAdClicked();
                }
                AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // Forwards the SDK's impression to the caller and then counts it for the current
                // position and slot id.
                if (interstitialCallback != null) {
                    interstitialCallback.onAdShow();
                }
                AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
            }

        });

        //标题和来源
        if (holder.mTitle != null) {
            holder.mTitle.setText(ad.getTitle());
        }
        holder.mDescription.setText(ad.getDescription());
        // Shows a default source label when the ad has no source.
        holder.mSource.setText(ad.getSource() == null ? "广告来源" : ad.getSource());

        //icon图片
        TTImage icon = ad.getIcon();
        if (icon != null && icon.isValid()) {
            Glide.with(SdkInfo.getActivity()).load(icon.getImageUrl()).into(holder.mIcon);
        }

        //如果存在营销创意组件，则按照type处理
        Button mCreativeButton = holder.mCreativeButton;
        //根据广告类型处理点击
        switch (ad.getInteractionType()) {
            // Download ads get the activity when one is available, visible stop and remove
            // buttons, a progress listener on the creative button, and the SDK's download
            // controller on the extra buttons.
            case TTAdConstant.INTERACTION_TYPE_DOWNLOAD:
                if (SdkInfo.getActivity() instanceof Activity) {
                    ad.setActivityForDownloadApp(SdkInfo.getActivity());
                }

                mCreativeButton.setVisibility(View.VISIBLE);
                if (holder.mStopButton != null) {
                    holder.mStopButton.setVisibility(View.VISIBLE);
                }
                holder.mRemoveButton.setVisibility(View.VISIBLE);
                bindDownloadListener(mCreativeButton, holder, ad);
                bindDownLoadStatusController(holder, ad);
                break;
            // Non-download types hide the stop and remove buttons, because those buttons only
            // control downloads.
            case TTAdConstant.INTERACTION_TYPE_BROWSER:
            case TTAdConstant.INTERACTION_TYPE_LANDING_PAGE:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");

                if (holder.mStopButton != null) {
                    holder.mStopButton.setVisibility(View.GONE);
                }
                holder.mRemoveButton.setVisibility(View.GONE);
                break;
            case TTAdConstant.INTERACTION_TYPE_DIAL:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");

                if (holder.mStopButton != null) {
                    holder.mStopButton.setVisibility(View.GONE);
                }
                holder.mRemoveButton.setVisibility(View.GONE);
                break;
            default:
                mCreativeButton.setVisibility(View.GONE);

                if (holder.mStopButton != null) {
                    holder.mStopButton.setVisibility(View.GONE);
                }
                holder.mRemoveButton.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the interstitial dislike icon, which the builders hide. A chosen reason only forwards
     * onAdClosed to interstitialCallback. The dialog is not dismissed here.
     */
    private void bindDislikeCustom(View btnDislike, final TTFeedAd ad) {
        List<FilterWord> words = ad.getFilterWords();
        if (words == null || words.isEmpty()) {
            return;
        }

        final DislikeDialog dislikeDialog = new DislikeDialog(SdkInfo.getActivity(), words);
        dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
            @Override
            public void onItemClick(FilterWord filterWord) {
                //屏蔽广告
                LogInfo.info("filterWord:" + filterWord.getId() + " " + filterWord.getName());
                //用户选择不喜欢原因后，通知广告关闭
                if (interstitialCallback != null) {
                    interstitialCallback.onAdClosed();
                }
            }
        });
        ad.getDislikeDialog(dislikeDialog);
        btnDislike.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dislikeDialog.show();
            }
        });

    }

    /**
     * View references shared by every ad layout. Fields a layout lacks stay null, and subclasses
     * add the image slots each layout needs.
     */
    private static class AdViewHolder {
        TextView mTitle;
        TextView mDescription;
        ImageView mIcon;
        TextView mSource;

        //营销组件
        Button mCreativeButton;
        Button mStopButton;
        Button mRemoveButton;

        //关闭的按钮
        ImageView mDislike;
    }

    /**
     * Adds the single large image slot.
     */
    private static class LargeAdViewHolder extends AdViewHolder {
        ImageView mLargeImage;
    }

    /**
     * Adds the single vertical image slot.
     */
    private static class VerticalAdViewHolder extends AdViewHolder {
        ImageView mVerticalImage;

    }


    /**
     * Adds the small image slot. The banner also uses this holder but leaves the image slot unset.
     */
    private static class SmallAdViewHolder extends AdViewHolder {
        ImageView mSmallImage;
    }

    /**
     * Adds three image slots, filled from the first three entries of the image list.
     */
    private static class GroupAdViewHolder extends AdViewHolder {
        ImageView mGroupImage1;
        ImageView mGroupImage2;
        ImageView mGroupImage3;
    }

    /**
     * Adds the container that receives the SDK's video view.
     */
    private static class VideoAdViewHolder extends AdViewHolder {
        FrameLayout videoView;
    }

    /**
     * Maps each holder to the download listener bound to it most recently. The keys are weak, so
     * an entry goes away once nothing else references its holder. AdViewHolder does not override
     * equals, so keys are compared by identity.
     */
    private Map<AdViewHolder, TTAppDownloadListener> mTTAppDownloadListenerMap = new WeakHashMap<>();

    /**
     * 绑定下载监听
     *
     * @param adCreativeButton 用于展示下载进度的按钮
     * @param adViewHolder     绑定的原有广告视图的holder
     */
    private void bindDownloadListener(Button adCreativeButton, AdViewHolder adViewHolder, TTFeedAd ad) {
        TTAppDownloadListener downloadListener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                // Every callback first checks that it is still the current listener for its
                // holder, so a listener bound earlier cannot overwrite the button text.
                if (!isValid()) {
                    return;
                }
                adCreativeButton.setText("开始下载");
                if (adViewHolder.mStopButton != null) {
                    adViewHolder.mStopButton.setText("开始下载");
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                // A total of zero or less would mean dividing by zero, so 0% is shown instead.
                if (totalBytes <= 0L) {
                    adCreativeButton.setText("下载中0%");
                } else {
                    // Multiplies before dividing, in long arithmetic. For example, 500,000 of
                    // 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25, shown as 25%.
                    adCreativeButton.setText("下载中" + (currBytes * 100 / totalBytes) + "%");
                }
                if (adViewHolder.mStopButton != null) {
                    adViewHolder.mStopButton.setText("下载中");
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                if (totalBytes <= 0L) {
                    adCreativeButton.setText("下载暂停0%");
                } else {
                    // Uses the same percent calculation as the active state, under a paused label.
                    adCreativeButton.setText("下载暂停" + (currBytes * 100 / totalBytes) + "%");
                }
                if (adViewHolder.mStopButton != null) {
                    adViewHolder.mStopButton.setText("下载暂停");
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                adCreativeButton.setText("重新下载");
                if (adViewHolder.mStopButton != null) {
                    adViewHolder.mStopButton.setText("重新下载");
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                adCreativeButton.setText("点击打开");
                if (adViewHolder.mStopButton != null) {
                    adViewHolder.mStopButton.setText("点击打开");
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isValid()) {
                    return;
                }
                adCreativeButton.setText("点击安装");
                if (adViewHolder.mStopButton != null) {
                    adViewHolder.mStopButton.setText("点击安装");
                }
            }

            // 只有当前holder最新绑定的监听才更新按钮
            private boolean isValid() {
                // Compares by reference. Rebinding the same holder replaces the map entry, so the
                // old listener's callbacks return early.
                return mTTAppDownloadListenerMap.get(adViewHolder) == this;
            }
        };

        //绑定下载监听
        ad.setDownloadListener(downloadListener);
        // Marks this listener as the current one for the holder, which makes its isValid checks
        // pass.
        mTTAppDownloadListenerMap.put(adViewHolder, downloadListener);
    }

    /**
     * Connects the stop and remove buttons to the SDK's download controller. The stop button
     * toggles the download state and the remove button cancels it. If the ad has no controller,
     * both clicks do nothing.
     */
    private void bindDownLoadStatusController(AdViewHolder holder, TTFeedAd ad) {
        DownloadStatusController downloadStatusController = ad.getDownloadStatusController();

        if (holder.mStopButton != null) {
            holder.mStopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (downloadStatusController != null) {
                        downloadStatusController.changeDownloadStatus();
                        LogInfo.info("改变下载状态");
                    }
                }
            });
        }

        holder.mRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (downloadStatusController != null) {
                    downloadStatusController.cancelDownload();
                    LogInfo.info("取消下载");
                }
            }
        });
    }

    /**
     * interstitial
     */
    View interstitialView;

    /**
     * Stores the position and callback even when nothing is cached. It shows the cached view in a
     * dialog only when interstitialView is set. Closing the dialog refills the caches, tells the
     * bridge the Interstitial closed, and notifies the caller.
     */
    @Override
    public void showInterstitial(String positionName,InterstitialCallback interstitialCallback) {
        this.mPositionName = positionName;
        this.interstitialCallback = interstitialCallback;
        if (interstitialView != null) {
            hasInterstitialCache = false;
            mAdDialog = new Dialog(SdkInfo.getActivity(), R.style.native_insert_dialog);
            // The dialog cannot be cancelled, so the back key does not close it. The close icon is
            // the only way out.
            mAdDialog.setCancelable(false);
            mAdDialog.setContentView(R.layout.csj_native_msg_insert_ad_layout);
            LinearLayout frameLayout = (LinearLayout) mAdDialog.findViewById(R.id.native_msg_wrap_ad);
            ((ImageView) mAdDialog.findViewById(R.id.native_msg_close_icon)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAdDialog.dismiss();
                    mAdDialog = null;
                    interstitialView = null;
                    // Asks the bridge to refill caches before reporting the close, so the next
                    // interstitial can start loading.
                    AgentBridge.cacheAd();
                    AgentBridge.adClose("Interstitial");
                    // Uses the outer field rather than the parameter, so the callback stored by
                    // the most recent show is notified.
                    if (CacheCSJNativeUtil.this.interstitialCallback != null) {
                        CacheCSJNativeUtil.this.interstitialCallback.onAdClosed();
                    }
                }
            });
            frameLayout.addView(interstitialView);
            // Cleared as soon as the view is in the dialog, so hasInterstitialCache is false while
            // it is on screen.
            interstitialView = null;
            mAdDialog.show();
        }
    }

    @Override
    public boolean hasInterstitialCache() {
        return (interstitialView != null);
    }

    /**
     * Requests one express ad sized to SdkInfo's message width and height in dp, and keeps it in
     * mTTAd until showMessageAd. A load error is only logged; the bridge is not notified.
     */
    @Override
    public void cacheMessageAd(JSONObject json) {
        if(!TTAdManagerHolder.hasInit()){
            return;
        }
        String codeId = json.optString("codeId");
        mAdSid = json.optString("adSid");
        LogInfo.info("cache csj native msg:"+mAdSid);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(SdkInfo.getActivity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(SdkInfo.getMessageAdWidth(), SdkInfo.getMessageAdHeight()) //期望模板广告view的size,单位dp
                .build();
        //请求广告，缓存回调的广告
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LogInfo.info("csj native msg error code:" + code + " message:" + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only the first ad is kept, since a single ad was requested.
                mTTAd = ads.get(0);
                //计费点：有效填充一次广告请求。
                AdOperateManager.getInstance().countFill(mAdSid);
                // Resets the bridge's cache-retry state for the "CSJNative" Msg pair once an ad is
                // held.
                AgentBridge.resetTryCache("CSJNative", "Msg");
            }
        });
        //计费点：请求一次广告。
        AdOperateManager.getInstance().countRequest(mAdSid);
    }

    @Override
    public boolean hasMessageCache() {
        return (mTTAd != null);
    }

    /**
     * Stores the callback, position, offsets and container, binds listeners, and starts the SDK
     * render. The view appears later, in onRenderSuccess. mTTAd is used directly, so
     * hasMessageCache() must be true before this is called.
     */
    @Override
    public void showMessageAd(JSONObject json, FrameLayout mExpressContainer, MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
        this.mPositionName = json.optString("positionName");
        this.messageViewx = json.optInt("x");
        this.messageViewy = json.optInt("y");
        this.mExpressContainer = mExpressContainer;
        bindAdListener(mTTAd);
        // Records the start time that onRenderSuccess uses to log the render duration.
        startTime = System.currentTimeMillis();
        mTTAd.render();
        // Cleared right after render() starts, so hasMessageCache becomes false and the next
        // message needs a new cacheMessageAd.
        mTTAd = null;
    }

    /**
     * 展示View
     */
    private void showMessageView(View adView) {
        if (adView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            // Both offsets negative centres the view on both axes and sets no margins.
            if (messageViewx < 0 && messageViewy < 0) {
                params.gravity = Gravity.CENTER;
            } else if (messageViewx < 0) {
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = messageViewy;
            } else if (messageViewy < 0) {
                params.gravity = Gravity.CENTER_VERTICAL;
                params.leftMargin = messageViewx;
            } else {
                // Both offsets present places the view at the top left, moved by the margins. The
                // offsets are used as pixels without conversion.
                params.gravity = Gravity.LEFT;
                params.leftMargin = messageViewx;
                params.topMargin = messageViewy;
            }
            // Converts the dp width to pixels. For example, 300 dp at density 3.0 gives 900.5,
            // which truncates to 900.
            params.width = dip2px(SdkInfo.getActivity(), SdkInfo.getMessageAdWidth());
            params.height = dip2px(SdkInfo.getActivity(), SdkInfo.getMessageAdHeight());

            mExpressContainer.addView(adView, params);
        }
    }

    /**
     * Cancels the pending refresh and drops the handler, so renderBannerAd stops scheduling more
     * refreshes. The banner view already in the container is left where it is.
     */
    @Override
    public void destroyBanner() {
        if (bannerHandler != null) {
            bannerHandler.removeMessages(1);
        }
        bannerHandler = null;
    }

    /**
     * Does nothing. Message views are removed by dislike choices or replaced by the next render.
     */
    @Override
    public void destroyMessageAd() {

    }

    /**
     * Converts dp to pixels by multiplying by the density and rounding half up. With a null
     * context, the dp value is truncated and returned unchanged.
     */
    public int dip2px(Context context, float dpValue) {
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            return (int) (dpValue * scale + 0.5f);
        }
        return (int) dpValue;
    }

    @Override
    public boolean getTryCache() {
        return mTryCache;
    }

    @Override
    public void setTryCache(boolean tryCache) {
        this.mTryCache = tryCache;
    }

    @Override
    public boolean getTryShow() {
        return mTryShow;
    }

    @Override
    public void setTryShow(boolean tryShow) {
        this.mTryShow = tryShow;
    }

    /**
     * Always true, because banners load on demand in showBanner and need no prior cache.
     */
    @Override
    public boolean hasBannerCache() {
        return true;
    }

    /**
     * Requires both a loaded ad and the load flag. Both are set together on load and cleared
     * together on show.
     */
    @Override
    public boolean hasRewardVideoCache() {
        return mttRewardVideoAd != null && hasRewardVideoCache;
    }

    /**
     * Loads one reward video with a fixed reward name and amount and the orientation from JSON,
     * which is 0 if missing. The request is counted before loading starts. On success, the ad and
     * its listeners are stored for showRewardVideo; on failure, the bridge is told to handle the
     * "CSJNative" RVideo pair.
     */
    @Override
    public void cacheRewardVideo(JSONObject json) {
        if(!TTAdManagerHolder.hasInit()){
            return;
        }
        String codeId = json.optString("codeId");
        int orientation = json.optInt("orientation");
        mAdSid = json.optString("adSid");
        //创建TTAdNative对象，创建广告请求参数AdSlot
        mTTAdNative = TTAdManagerHolder.get().createAdNative(SdkInfo.getActivity());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation) //期望视频的播放方向
                .build();
        //计费点：请求一次广告。
        AdOperateManager.getInstance().countRequest(mAdSid);
        //请求激励视频广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogInfo.error("csj video error code:" + code + " message:" + message);
                // Hands the failure to the bridge, which decides what to do next for this agent
                // and type.
                AgentBridge.cacheAd("CSJNative","RVideo");
            }

            @Override
            public void onRewardVideoCached() {
                // Only logs. The cache flag was already set in onRewardVideoAdLoad, so showing
                // does not wait for this event.
                LogInfo.info("rewardVideoAd video cached");
            }

            //广告加载成功，保存广告对象待展示
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                LogInfo.info("csj rewardVideoAd loaded");
                // Setting the flag on load, not on onRewardVideoCached, makes the ad available to
                // show as soon as its data arrives.
                hasRewardVideoCache = true;
                //计费点：有效填充一次广告请求。
                AdOperateManager.getInstance().countFill(mAdSid);
                AgentBridge.resetTryCache("CSJNative", "RVideo");
                mttRewardVideoAd = ad;
                // The listener reads rewardCallback and mPositionName when each event fires, so
                // the values set by the later showRewardVideo call are the ones used.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        LogInfo.info("rewardVideoAd show");
                        if (rewardCallback != null) {
                            rewardCallback.onAdShow();
                        }

                        //计费点：有效展示一次广告。
                        AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LogInfo.info("rewardVideoAd bar click");
                        if (rewardCallback != null) {
                            rewardCallback.onAdClick();
                        }
                        //计费点：有效点击一次广告。
                        AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                    }

                    @Override
                    public void onAdClose() {
                        LogInfo.info("rewardVideoAd close");
                        // On close, the bridge refills caches and records the RVideo close before
                        // the caller is notified.
                        AgentBridge.cacheAd();
                        AgentBridge.adClose("RVideo");
                        if (rewardCallback != null) {
                            rewardCallback.onAdClose();
                        }
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        LogInfo.info("rewardVideoAd complete");
                        if (rewardCallback != null) {
                            rewardCallback.onVideoComplete();
                        }
                    }

                    @Override
                    public void onVideoError() {
                        LogInfo.info("rewardVideoAd error");
                        if (rewardCallback != null) {
                            // The SDK gives no error details here, so the caller receives code 0
                            // and a fixed message.
                            rewardCallback.onVideoError(0, "null");
                        }
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        LogInfo.info("verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                        // The reward is granted only when the SDK verifies it, and is reported
                        // under the current position with the SDK's reward name and amount.
                        if (rewardVerify && rewardCallback != null) {
                            rewardCallback.onReward(mPositionName, rewardName, rewardAmount);
                        }
                    }

                    @Override
                    public void onSkippedVideo() {
                        LogInfo.info("rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // Resets the shared flag, so the next active download logs its message
                        // once again.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            LogInfo.info("下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogInfo.info("下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogInfo.info("下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogInfo.info("下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogInfo.info("安装完成，点击下载区域打开");
                    }
                });
            }
        });
    }

    /**
     * Stores the position and callback, then shows the cached video only if hasRewardVideoCache
     * would be true. Both cache fields are cleared right after showing, so each video is shown at
     * most once.
     */
    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback rewardCallback) {
        this.mPositionName = positionName;
        this.rewardCallback = rewardCallback;
        if (mttRewardVideoAd != null && hasRewardVideoCache) {
            mttRewardVideoAd.showRewardVideoAd(SdkInfo.getActivity());
            mttRewardVideoAd = null;
            hasRewardVideoCache = false;
        }
    }
}
