package com.midatec.pujia8interface.ads;

import android.util.Log;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.midatec.pujia8interface.MainActivity;
import com.midatec.pujia8interface.pay.PayMessageUnity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Mintegral adapter. The enable flags are switched on only inside the UI-thread runnable once the
 * SDK has been initialised.
 */
public class MintegralADSCannel extends Pujia8ADSCannel {
    private static String[] permissionlist = {"android.permission.INTERNET",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.REQUEST_INSTALL_PACKAGES", "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION"};

    public String mintegralId ="YOUR_MINTEGRAL_APP_ID";
    /**
     * This is never assigned from the model, so getMTGConfigurationMap always receives this
     * field's value.
     */
    public String mintegralKey ="YOUR_MINTEGRAL_APP_KEY";
    public String mintegralInter ="YOUR_MINTEGRAL_INTER_UNIT_ID";
    public String mintegralMoive ="YOUR_MINTEGRAL_MOVIE_UNIT_ID";


    public MintegralADSCannel(final MainActivity activity, Pujia8ADSModel model) {
        super(activity, model);
        Pujia8ADSModel.MintegralADSModel mintegralModel = (Pujia8ADSModel.MintegralADSModel) model;
        mintegralId = mintegralModel.appid;
        mintegralInter = mintegralModel.interkey;
        mintegralMoive = mintegralModel.moviekey;
        // With no app id the constructor returns before SDK init, so it never sets enable here.
        if (mintegralId == null || mintegralId.trim().equals("")) {
            return;
        }
        // This only catches failures while posting the runnable. Exceptions thrown inside run()
        // happen later on the UI thread and are not caught here.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                    Map<String, String> map = sdk.getMTGConfigurationMap(mintegralId, mintegralKey);
                    sdk.init(map, activity);
                    // These flags are set asynchronously. Until the runnable runs, they keep
                    // whatever value they had before.
                    enable = true;
                    bannerEnable = false;
                    interEnable = true;
                    movieEnable = true;
                }
            });
        } catch (Exception e) {
            enable = false;
            return;
        }
    }

    /**
     * Builds a new list on every call, so callers may modify it.
     */
    public static List<String> getPermission() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < permissionlist.length; i++) {
            list.add(permissionlist[i]);
        }
        return list;
    }

    private MTGInterstitialVideoHandler mMtgInterstitalVideoHandler;


    /**
     * True only after onVideoLoadSuccess and until the ad closes or intersAdReady starts a new
     * load.
     */
    private boolean interBool;

    @Override
    public boolean intersAdShow(boolean force) {
        // Show is posted to the UI thread, so true means a show was queued, not that the ad
        // appeared.
        if (intersAdIsReady()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //展示插屏	广告  可以在任意位置展示
                    //Show the ad of interstitial. It can be shown in any position
                    mMtgInterstitalVideoHandler.show();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean intersAdIsReady() {
        return interBool;
    }

    @Override
    public void intersAdReady() {
        if (!interEnable || mintegralInter == null || mintegralInter.trim().equals("")) {
            interEnable = false;
            activity.pujia8ADS.changeInter();
            return;
        }
        // Cleared before a new handler loads so a stale true from the previous handler is not
        // reported.
        interBool = false;
        //根据代码位id new 出一个 MTGInterstitalVideoHandler对象
        // Create MTGInterstitalVideoHandler object according to unit id
        mMtgInterstitalVideoHandler = new MTGInterstitialVideoHandler(this.activity, mintegralInter);
        //加载视屏插屏广告
        // Load interstitial video ad
        mMtgInterstitalVideoHandler.load();


        //设置视屏插屏广告的交互监听
        // Set the interactive listener of interstitial video ad
        mMtgInterstitalVideoHandler.setInterstitialVideoListener(new InterstitialVideoListener() {
            //视屏广告播放失败回调
            // Callback when video ad playing failed
            @Override
            public void onShowFail(String s) {

            }

            //视屏广告加载成功回调
            // Callback when video ad loaded successfully
            @Override
            public void onLoadSuccess(String s) {
                Log.i("midatec", "load min inter  onLoadSuccess : " + s);

            }

            //视屏广告加载失败回调
            // Callback when video ad loaded failed
            @Override
            public void onVideoLoadFail(String s) {
                Log.e("midatec", "load min inter error : " + s);
                // A load failure disables interstitials on this channel and lets pujia8ADS switch
                // to another channel.
                interEnable = false;
                activity.pujia8ADS.changeInter();
            }

            //视屏广告资源加载成功回调
            // Callback when video ad resource loaded successfully
            @Override
            public void onVideoLoadSuccess(String s) {
                Log.i("midatec", "load min inter  onVideoLoadSuccess : " + s);
                interBool = true;

            }

            //视屏广告展示回调
            // Callback when video ad presenting
            @Override
            public void onAdShow() {

            }

            //视屏广告关闭回调（根据 canceldShowingCompleted值区分 点的是 关闭广告  还是 用户中途取消）
            // Callback when video ad was closed (divided whether the user closed the ad or canceled the ad halfway by canceldShowingCompleted)
            @Override
            public void onAdClose(boolean canceldShowingCompleted) {
                // After a close the next interstitial is loaded. It counts as not ready until
                // onVideoLoadSuccess fires again.
                interBool = false;
                mMtgInterstitalVideoHandler.load();
            }

            //视屏广告点击回调
            // Callback when video ad was clicked
            @Override
            public void onVideoAdClicked(String s) {

            }

        });
    }

    private MTGRewardVideoHandler mMTGRewardVideoHandler;

    @Override
    public boolean readyVideoAdShow(boolean force) {
        if (readyVideoAdIsReady()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //展示已加载的视屏广告
                    //Show the loaded video ad
                    mMTGRewardVideoHandler.show("1");

                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean readyVideoAdIsReady() {
        // Precondition: readyVideoAdReady has already created the handler.
        return mMTGRewardVideoHandler.isReady();
    }

    @Override
    public void readyVideoAdReady() {
        if (!movieEnable || mintegralMoive == null || mintegralMoive.trim().equals("")) {
            movieEnable = false;
            activity.pujia8ADS.changeMovie();
            return;
        }
        mMTGRewardVideoHandler = new MTGRewardVideoHandler(this.activity, mintegralMoive);

        mMTGRewardVideoHandler.load();

        mMTGRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            //视屏广告播放失败回调
            // Callback when video ad playing failed
            @Override
            public void onShowFail(String s) {
                // A show failure is reported to Unity but leaves movieEnable unchanged.
                PayMessageUnity.sendToAndroidMovieReward("PUJIA8FAIL");
            }

            //视屏广告加载成功回调
            // Callback when video ad loaded successfully
            @Override
            public void onLoadSuccess(String s) {
                Log.i("midatec", "load min movie  onLoadSuccess : " + s);
                // Unity is told "Ready" on onLoadSuccess, not on onVideoLoadSuccess.
                PayMessageUnity.sendToAndroidMovieReward("Ready");
            }

            //视屏广告加载失败回调
            // Callback when video ad loaded failed
            @Override
            public void onVideoLoadFail(String s) {
                Log.e("midatec", "load min movie error : " + s);
                // A load failure disables rewarded video and switches channel without sending a
                // FAIL message to Unity.
                movieEnable = false;
                activity.pujia8ADS.changeMovie();
            }

            //视屏广告资源加载成功回调
            // Callback when video ad resource loaded successfully
            @Override
            public void onVideoLoadSuccess(String s) {
                Log.i("midatec", "load min movie  onVideoLoadSuccess : " + s);

            }

            //视屏广告展示回调
            // Callback when video ad showed
            @Override
            public void onAdShow() {
                PayMessageUnity.sendToAndroidMovieReward("PUJIA8PRESENT");
            }

            //视屏广告关闭回调（根据 isCompleteView值区分 点的是 关闭广告  还是 用户中途取消） 可在此处给用户发放奖励
            // Callback when video ad closed (divide whether to close or cancel a half-way ad according to isCompleteview). The user may be rewarded here
            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                Log.i("midatec", "onAdClose rewardinfo :" + "RewardName:" + rewardName + "RewardAmout:" + rewardAmount + " isCompleteView：" + isCompleteView);
                // On a complete view Unity receives SUCCESS before CLOSE, so the reward arrives
                // before the close event. A cancelled view sends only CLOSE.
                if (isCompleteView) {
                    //isCompleteView 是否完整看完

                    PayMessageUnity.sendToAndroidMovieReward("PUJIA8SUCCESS");
                }
                PayMessageUnity.sendToAndroidMovieReward("PUJIA8CLOSE");
                //加载下一条广告
                // Load ad of the next
                mMTGRewardVideoHandler.load();
            }

            //视屏广告点击回调
            // Callback when video ad was clicked
            @Override
            public void onVideoAdClicked(String s) {
                PayMessageUnity.sendToAndroidMovieReward("PUJIA8CLICK");
            }
        });

    }

    @Override
    public void bannerReady2() {
        // Banners are not offered here, so any banner request hands over to another channel.
        bannerEnable = false;
        activity.pujia8ADS.changeBanner();
    }

    @Override
    public void bannerDes2() {

    }

    @Override
    public void bannerClose2() {

    }

    @Override
    public void bannerShow2() {

    }
}
