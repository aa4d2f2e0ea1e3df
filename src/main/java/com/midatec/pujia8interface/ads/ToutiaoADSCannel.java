/*
 * Connects the bytedance open ad SDK to the app's ad channel base class for three ad kinds: a
 * bottom banner, a full-screen video used as the interstitial, and a reward video. The constructor
 * configures the SDK from the model and sets the per-kind enable flags. Each kind then follows
 * load, check, show: a ready method requests an ad asynchronously, the loaded ad is kept in one
 * field, and the show method takes it from that field and displays it on the UI thread. Any load
 * or playback failure clears that kind's enable flag and calls the matching change method on
 * activity.pujia8ADS.
 */
package com.midatec.pujia8interface.ads;

import android.Manifest;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.midatec.pujia8interface.MainActivity;
import com.midatec.pujia8interface.pay.PayMessageUnity;
import com.midatec.pujia8interface.tools.TaskUtils;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoADSCannel extends Pujia8ADSCannel {

    /**
     * Permissions this channel asks the host to hold; getPermission exposes them.
     */
    private static String[] permissionlist={
                Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,

                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.REQUEST_INSTALL_PACKAGES,
                Manifest.permission.GET_TASKS,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WAKE_LOCK
    };

    public static List<String> getPermission()
    {
        Log.d("midatec"," list  getPermission  ");
        // A new list is built on each call, so callers may add to or change it without touching
        // the static array.
        List<String> list=new ArrayList<String>();
        for(int i=0;i<permissionlist.length;++i)
        {
            list.add(permissionlist[i]);
        }
        return list;
    }

    public ToutiaoADSCannel(final MainActivity activity, Pujia8ADSModel model) {
        super(activity, model);
        Pujia8ADSModel.ToutiaoADSModel toutiaoADSModel=(Pujia8ADSModel.ToutiaoADSModel)model;
        // Instance field initializers run before this constructor body, so the default key values
        // declared below are always replaced here by the model's values, which may be null.
        toutiaoKey=toutiaoADSModel.appid;
        toutiaoBanner=toutiaoADSModel.bannerkey;
        toutiaoInter=toutiaoADSModel.interkey;
        toutiaoMoive=toutiaoADSModel.moviekey;
        // With no app id the SDK is never set up: mTTAdNative stays null and the enable flags keep
        // whatever values the base class gave them.
        if(toutiaoKey==null||toutiaoKey.trim().equals(""))
        {
            return;
        }
        try {
            // On any exception while configuring the SDK, only enable is cleared; the per-kind
            // flags are not set.
            TTAdManager ttAdManager = TTAdManagerFactory.getInstance(activity);
            ttAdManager.setAppId(toutiaoKey)
                    .isUseTextureView(true)
                    .setName(TaskUtils.getAppName(activity));
            mTTAdNative = ttAdManager.createAdNative(activity);
            enable=true;
            bannerEnable=true;
            interEnable=true;
            movieEnable=true;
        }
        catch (Exception e)
        {
            enable=false;
        }
    }

    /**
     * Defaults that the constructor overwrites with the model's appid, bannerkey, interkey and
     * moviekey.
     */
    public String toutiaoKey="5007771";
    public String toutiaoBanner="907771847";
    public String toutiaoInter="907771661";
    public String toutiaoMoive="907771928";



    /**
     * 展示广告的View
     */
    private View mBannerView;
    /**
     * Window the banner view is added to; it is created afresh on each banner request and nulled
     * by bannerDes2.
     */
    private ViewManager mWindowManager;
    private TTAdNative mTTAdNative;
    /**
     * Banner size in pixels, worked out in bannerReady2 and reused by bannerShow2 for the window
     * layout parameters.
     */
    private int bannerWidth;
    private int bannerHeight;
    @Override
    public void bannerReady2()
    {
        // A disabled banner or an empty banner key goes straight to bannerDes2, which hands the
        // banner over through changeBanner.
        if(!bannerEnable||toutiaoBanner==null||toutiaoBanner.trim().equals(""))
        {
            bannerDes2();
            return;
        }
        // Any banner still attached is removed before mWindowManager is replaced, because after
        // replacement only the new manager would be held.
        if(mBannerView!=null)
        {
            if(mBannerView.getParent()!=null) {//已经存在此广告布局
                mWindowManager.removeView(mBannerView);
            }
        }
        mWindowManager=(WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);

        WindowManager windowManager = activity.getWindowManager();
        //获取屏幕信息
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        bannerWidth=screenWidth;
        // Height is width times 5/32; for example a 1080 px wide screen gives 1080/32f = 33.75,
        // times 5 = 168.75, cast down to 168.
        bannerHeight=(int)(bannerWidth/32f*5);
        Log.i("midatec","bannerview width "+bannerWidth+"  "+bannerHeight);
        //step5:创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(toutiaoBanner)
                .setImageAcceptedSize(bannerWidth, bannerHeight)    //期望广告view的size
                .build();
        //step6:请求广告
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("midatec","load toutiao banner error : "+code+", "+message);
                // A failed load gives up on this channel's banner for good, since bannerDes2
                // clears bannerEnable.
                bannerDes2();
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                //step6:在获取到广告后展示
                if (ad == null) {
                    bannerDes2();
                    return;
                }
                // The request is asynchronous, so an older banner may have been attached while it
                // was pending; it is removed before the field is replaced.
                if(mBannerView!=null)
                {
                    if(mBannerView.getParent()!=null) {//已经存在此广告布局
                        mWindowManager.removeView(mBannerView);
                    }
                }
                mBannerView=ad.getBannerView();
                if (mBannerView == null) {
                    bannerDes2();
                    return;
                }

                //设置轮播的时间间隔
                ad.setSlideIntervalTime(((activity.pujia8ADS.mainModel.bannertime>0)?activity.pujia8ADS.mainModel.bannertime:30) * 1000);
                bannerShow2();
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d("midatec","banner click : ");
                        // After a click the banner is hidden, and a background thread waits 300000
                        // ms, five minutes, before showing it again. If the sleep is interrupted
                        // it shows at once. Both paths post bannerShow2 to the UI thread because
                        // the window must be changed there.
                        bannerClose2();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(300000);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bannerShow2();
                                        }
                                    });
                                } catch (Exception e) {
                                    Log.e("midatec","banner click exce ");
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            bannerShow2();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d("midatec", "banner show : ");
                    }
                });
            }
        });
    }

    @Override
    public void bannerDes2() {
        bannerEnable=false;
        if(mWindowManager!=null) {
            if(mBannerView!=null) {
                if (mBannerView.getParent() != null) {//已经存在此广告布局
                    mWindowManager.removeView(mBannerView);
                }
            }
            mWindowManager=null;
        }
        activity.pujia8ADS.changeBanner();
    }


    @Override
    public void bannerShow2()
    {
        // The view is added only when it exists, a manager is held and it is not already attached,
        // so repeated calls do not add it twice.
        if(mBannerView!=null&&mWindowManager!=null&&mBannerView.getParent()==null) {
            final WindowManager.LayoutParams params_banner = new WindowManager.LayoutParams();
            params_banner.width = this.bannerWidth;
            params_banner.height = this.bannerHeight;
            // Pinned to the bottom centre; FLAG_NOT_TOUCH_MODAL lets touches outside the banner
            // reach the windows behind it.
            params_banner.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            params_banner.flags=WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mWindowManager.addView(mBannerView, params_banner);
        }
    }

    @Override
    public void bannerClose2(){
        if(mBannerView!=null) {
            if (mBannerView.getParent() != null) {//已经存在此广告布局
                mWindowManager.removeView(mBannerView);
            }
        }
    }


    /**
     * The loaded full-screen video waiting to be shown; null means none is ready.
     */
    private TTFullScreenVideoAd interactionAd;
    @Override
    public boolean intersAdShow(boolean iswait) {
        if(intersAdIsReady())
        {
            // The field is cleared before showing, so each loaded ad is shown at most once and
            // intersAdIsReady turns false until intersAdReady loads another.
            final TTFullScreenVideoAd ad=interactionAd;
            interactionAd=null;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.showFullScreenVideoAd(activity);
                }
            });
            return true;
        }
        return false;
    }


    @Override
    public boolean intersAdIsReady() {
        return interactionAd!=null;
    }

    @Override
    public void intersAdReady() {
        // A disabled interstitial or an empty key marks the interstitial as disabled and asks
        // pujia8ADS to change it, without making a request.
        if(!interEnable||toutiaoInter==null||toutiaoInter.trim().equals(""))
        {
            interEnable=false;
            activity.pujia8ADS.changeInter();
            return;
        }

        //step5:创建全屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(toutiaoInter)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //step6:请求广告，异步执行，请求结果在回调中
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.e("midatec","load toutiao inter error : "+i+", "+s);
                // A load error disables this channel's interstitial; intersAdReady will then skip
                // the SDK on later calls.
                interEnable=false;
                activity.pujia8ADS.changeInter();
            }
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd fullScreenVideoAd) {
                // Storing the ad is what makes intersAdIsReady true; the listener only sets up
                // callbacks, which do nothing here.
                interactionAd = fullScreenVideoAd;
                interactionAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdVideoBarClick() {
                    }

                    @Override
                    public void onAdClose() {
                    }

                    @Override
                    public void onVideoComplete() {
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
            }
            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }





    /**
     * The loaded reward video waiting to be shown; null means none is ready.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    @Override
    public boolean readyVideoAdShow(boolean iswait) {
        if(readyVideoAdIsReady())
        {
            // As with the interstitial, the ad is taken out of the field before it is shown, so it
            // cannot be played twice.
            final TTRewardVideoAd ad=mttRewardVideoAd;
            mttRewardVideoAd=null;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.showRewardVideoAd(activity);
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean readyVideoAdIsReady() {
        return mttRewardVideoAd!=null;
    }

    @Override
    public void readyVideoAdReady() {
        // A disabled reward video or an empty key disables it and calls changeMovie without a
        // request.
        if(!movieEnable||toutiaoMoive==null||toutiaoMoive.trim().equals(""))
        {
            movieEnable=false;
            activity.pujia8ADS.changeMovie();
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(toutiaoMoive)
                .setImageAcceptedSize(1080, 1920)
                //	用户透传的 id ( optional )
                .setUserID(MainActivity.imei)
                .build();
        //步骤6:调用loadRewardVideoAd请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("midatec","load toutiao inter error : "+code+", "+message);
                // Load failure disables reward video for this channel and hands over through
                // changeMovie.
                movieEnable=false;
                activity.pujia8ADS.changeMovie();
            }
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

                // Storing the ad here is what makes readyVideoAdIsReady true.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.i("midatec","toutiao onAdShow");
                        // Events are reported as fixed tags through
                        // PayMessageUnity.sendToAndroidMovieReward: PRESENT when shown, CLICK on
                        // bar click, CLOSE on close, FAIL on video error.
                        PayMessageUnity.sendToAndroidMovieReward("PUJIA8PRESENT");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        PayMessageUnity.sendToAndroidMovieReward("PUJIA8CLICK");
                        Log.i("midatec","toutiao onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        PayMessageUnity.sendToAndroidMovieReward("PUJIA8CLOSE");
                        Log.i("midatec","toutiao onAdClose");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.i("midatec","toutiao onVideoComplete");
                    }

                    @Override
                    public void onVideoError() {
                        // After FAIL is sent, reward video is disabled for this channel and handed
                        // over through changeMovie.
                        PayMessageUnity.sendToAndroidMovieReward("PUJIA8FAIL");
                        movieEnable=false;
                        activity.pujia8ADS.changeMovie();
                        Log.i("midatec","toutiao onVideoError");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        // SUCCESS is sent only when the SDK reports the reward as verified; an
                        // unverified result is only logged.
                        if(rewardVerify)
                            PayMessageUnity.sendToAndroidMovieReward("PUJIA8SUCCESS");
                        Log.i("midatec","toutiao onRewardVerify : "+rewardVerify+", "+rewardAmount+" , "+rewardName);
                    }
                });

            }


        });
    }
}
