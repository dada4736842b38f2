/*
 * Represents one configured ad source slot: its identifiers, an agent string, an ad type and a
 * priority. initAgent turns the agent string into a CacheAdUtil implementation loaded by class
 * name, then posts its init to the main thread. Every other method delegates to that util. While
 * cacheUtil is null, the queries return false (except hasCache for "Splash") and the show calls do
 * nothing. Each show call runs only when type matches its ad kind, and passes a JSON config built
 * from the slot fields. The banner wrapper and its container are kept between showBanner and
 * destroyBanner.
 */
package com.obnorex.merge.cache;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.example.mesdk.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class CacheAdSlot {

  /**
   * appId, appKey, codeId and adSid are only copied into the JSON configs handed to cacheUtil.
   * Different calls copy different subsets of these fields.
   */
  public String appId;
  public String appKey;
  public String codeId;
  public String agent;
  /**
   * The code matches "Interstitial", "RVideo", "Banner", "Msg" and "Splash". Any other value makes
   * hasCache return false and turns every show method into a no-op.
   */
  public String type;
  /**
   * Priority is only read by toString here.
   */
  public int priority;
  public String adSid;
  /**
   * Stays null until initAgent matches agent and the named class loads and instantiates.
   */
  public CacheAdUtil cacheUtil;

  /**
   * agent is matched exactly and case-sensitively against the chain below. A null or unmatched
   * agent leaves cacheUtil as it was. A class that is absent or fails to instantiate is caught and
   * printed, which also leaves cacheUtil unchanged. Loading by name means only the agent classes
   * packaged in the app need to exist at runtime.
   */
  public final void initAgent() {
    if ("GDT".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.gdt.CacheGDTUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if ("CSJ".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.csj.CacheCSJUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("CSJV".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.csj.CacheCSJVUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("CSJNative".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.csj.CacheCSJNativeUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("CSJMessage".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.csj.CacheCSJMsgUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("AdMob".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.admob.CacheAdmobUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if ("IronSource".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.ironsource.CacheIronSourceUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("Facebook".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.facebook.CacheFacebookUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("UnityAds".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.unity.CacheUnityUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("vivo".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.vivo.CacheVivoUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("vivoNative".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.vivo.CacheVivoNativeUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("oppo".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.oppo.CacheOppoUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("oppoNative".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.oppo.CacheOppoNativeUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("oppoV".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.oppo.CacheOppoVUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("xiaomi".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.xiaomi.CacheXiaomiUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("xiaomiNative".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.xiaomi.CacheXiaomiNativeUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("xiaomiMessage".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.xiaomi.CacheXiaomiMessageUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("4399".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.m4399.Cache4399Util").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("4399Native".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.m4399.Cache4399NativeUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("MTG".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.mtg.CacheMTGUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("MTGV".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.mtg.CacheMTGVUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("joomob".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.joomob.CacheJoomobUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("huawei".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.huawei.CacheHuaweiUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("huaweiNative".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.huawei.CacheHuaweiNativeUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }else if ("topOn".equals(agent)) {
      try {
        cacheUtil = (CacheAdUtil) Class.forName("com.obnorex.merge.agent.topon.CacheTopOnUtil").newInstance();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // init is posted to the main looper rather than run inline, so it has not necessarily run when
    // initAgent returns. Calls made straight after may reach a util that is not yet initialised.
    if (cacheUtil != null) {
      final Handler mainHandler = new Handler(Looper.getMainLooper());
      mainHandler.post(new Runnable() {
        public final void run() {
          try{
            // The util receives appId, appKey, adSid and codeId. JSONObject.put with a null value
            // removes that key rather than storing null, so unset fields are simply absent from
            // the config.
            JSONObject config = new JSONObject();
            config.put("appId", appId);
            config.put("appKey", appKey);
            config.put("adSid",adSid);
            config.put("codeId",codeId);
            cacheUtil.init(config);
          }catch (JSONException e){
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Dispatches on type to the matching cache query of the util. "Splash" is reported as cached
   * even when there is no util. For example, type "Banner" with a null cacheUtil falls through to
   * false.
   */
  public final boolean hasCache() {
    if ("Interstitial".equals(type)) {
      if(cacheUtil != null)
        return cacheUtil.hasInterstitialCache();
    } else if ("RVideo".equals(type)) {
      if(cacheUtil != null)
        return cacheUtil.hasRewardVideoCache();
    } else if ("Banner".equals(type)) {
      if(cacheUtil != null)
        return cacheUtil.hasBannerCache();
    } else if ("Msg".equals(type)) {
      if(cacheUtil != null)
        return cacheUtil.hasMessageCache();
    } else if ("Splash".equals(type)) {
      return true;
    }
    return false;
  }

  /**
   * Delegates to the util, and reports false when no agent was loaded.
   */
  public final boolean getTryCache() {
    if(cacheUtil != null)
      return cacheUtil.getTryCache();
    return false;
  }

  public final boolean getTryShow() {
    if (cacheUtil != null) {
      return cacheUtil.getTryShow();
    }
    return false;
  }

  public final void setTryShow(boolean tryShow) {
    if (cacheUtil != null) {
      cacheUtil.setTryShow(tryShow);
    }
  }

  /**
   * Building the string calls hasCache, getTryCache and getTryShow, so logging a slot queries the
   * agent util each time.
   */
  public final String toString() {
    String hashStr = this.getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode());
    hashStr += "{adSid:" + adSid + ",agent:" + agent + ",type:" + type + ",code:" + codeId + ",priority:" + priority + ",hasCache:" + this.hasCache() + ",tryCache:" + this.getTryCache() + ",tryShow:" + this.getTryShow() + "}";
    return hashStr;
  }

  //-----------------------------------------------------------------------------------------
  //Interstitial------------------------------------------------------------------------------
  //Interstitial------------------------------------------------------------------------------
  //Interstitial------------------------------------------------------------------------------
  public final void showInterstitial(String positionName, InterstitialCallback callback) {
    // The callback is handed straight to the util. Nothing is invoked here when type or cacheUtil
    // does not match.
    if ("Interstitial".equals(type) && cacheUtil != null) {
      cacheUtil.showInterstitial(positionName, callback);
    }
  }

  //-----------------------------------------------------------------------------------------
  //Splash------------------------------------------------------------------------------------
  //Splash------------------------------------------------------------------------------------
  //Splash------------------------------------------------------------------------------------
  public final void showSplash(String scene) {
    // The splash config carries appId, codeId, the scene as positionName and adSid, but no appKey.
    if ("Splash".equals(type) && cacheUtil != null) {
      try {
        JSONObject config = new JSONObject();
        config.put("appId", appId);
        config.put("codeId", codeId);
        config.put("positionName", scene);
        config.put("adSid", adSid);
        cacheUtil.showSplash(config);
      }catch (JSONException e){
        e.printStackTrace();
      }
    }
  }
  //-----------------------------------------------------------------------------------------
  //Banner------------------------------------------------------------------------------------
  //Banner------------------------------------------------------------------------------------
  //Banner------------------------------------------------------------------------------------
  FrameLayout wrapBannerLayout;
  /**
   * wrapBannerLayout is the inflated wrapper that the agent draws into, and bannerContainer is the
   * caller's view that holds it. Both are set by showBanner and read by destroyBanner.
   */
  ViewGroup bannerContainer;

  /**
   * Both steps are posted to the UI thread in this order, so the util destroys its banner before
   * the wrapper is detached. The wrapper null check runs on the calling thread, but the field is
   * cleared inside the posted runnable. bannerContainer keeps its value afterwards.
   */
  public final void destroyBanner() {
    LogInfo.info("--destroyBanner:"+adSid);
    if (cacheUtil != null) {
      SdkInfo.getActivity().runOnUiThread(new Runnable() {
        public final void run() {
          cacheUtil.destroyBanner();
        }
      });
    }
    if (bannerContainer != null && wrapBannerLayout != null) {
      SdkInfo.getActivity().runOnUiThread(new Runnable() {
        public final void run() {
          bannerContainer.removeView(wrapBannerLayout);
          wrapBannerLayout = null;
        }
      });
    }
  }

  /**
   * A null container, a non-"Banner" type or a missing util does nothing. Otherwise the method
   * either reuses the existing wrapper or builds a new one, and then passes config, container and
   * wrapper to the util.
   */
  public final void showBanner(ViewGroup container,String scene) {
    if (container != null) {
      if ("Banner".equals(type) && cacheUtil != null) {
        // When a wrapper already sits in this same container, its children are cleared and the new
        // banner is drawn into it. This way a repeated show does not add a second wrapper.
        if (wrapBannerLayout != null && bannerContainer == container) {
          bannerContainer = container;
          wrapBannerLayout.removeAllViews();
          LogInfo.info("mWrapBannerLayout:" + wrapBannerLayout);
          try {
            JSONObject config = new JSONObject();
            config.put("appId", appId);
            config.put("codeId", codeId);
            config.put("positionName", scene);
            config.put("adSid", adSid);
            cacheUtil.showBanner(config, bannerContainer, wrapBannerLayout);
          }catch (JSONException e){
            e.printStackTrace();
          }
          return;
        }
        bannerContainer = container;
        // The wrapper is inflated with no parent, so the layout params it gets from the XML are
        // not applied. It is given explicit params below before it is added.
        wrapBannerLayout = (FrameLayout) LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.ad_banner_wrap, null);
        // A RelativeLayout container gets a full-width wrapper aligned to its bottom. Any other
        // container gets FrameLayout params with bottom-centre gravity.
        if (bannerContainer instanceof RelativeLayout) {
          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          wrapBannerLayout.setLayoutParams(lp);
        } else {
          FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
          wrapBannerLayout.setLayoutParams(lp);
        }
        bannerContainer.addView(wrapBannerLayout);
        LogInfo.info("mWrapBannerLayout:" + wrapBannerLayout);
        try {
          JSONObject config = new JSONObject();
          config.put("appId", appId);
          config.put("codeId", codeId);
          config.put("positionName", scene);
          config.put("adSid", adSid);
          cacheUtil.showBanner(config, bannerContainer, wrapBannerLayout);
        }catch (JSONException e){
          e.printStackTrace();
        }
      }
    }
  }

  //-----------------------------------------------------------------------------------------
  //Message-----------------------------------------------------------------------------------
  //Message-----------------------------------------------------------------------------------
  //Message-----------------------------------------------------------------------------------
  public final void showMessage(String scene, FrameLayout mWrapMsgLayout, MessageCallback callback, int x, int y) {
    // Unlike the other show calls, the config carries only positionName and the x and y offsets,
    // with no app or code identifiers. The wrapper layout and callback come from the caller.
    if ("Msg".equals(type) && cacheUtil != null) {
      try {
        JSONObject config = new JSONObject();
        config.put("positionName", scene);
        config.put("x", x);
        config.put("y", y);
        cacheUtil.showMessageAd(config, mWrapMsgLayout, callback);
      }catch (JSONException e){
        e.printStackTrace();
      }
    }
  }

  //-----------------------------------------------------------------------------------------
  //Video-----------------------------------------------------------------------------------
  //Video-----------------------------------------------------------------------------------
  //Video-----------------------------------------------------------------------------------
  public final void showRewardVideo(String positionName, RewardVideoCallback callback) {
    // Runs only for slots of type "RVideo" with a loaded util. The callback is passed through
    // unchanged.
    if ("RVideo".equals(type) && cacheUtil != null) {
      cacheUtil.showRewardVideo(positionName, callback);
    }
  }
}
