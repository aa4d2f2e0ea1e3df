/*
 * Gson target for the configuration response. MainModel holds the interstitial call interval, the
 * video cooldown in seconds and a banner time, plus one nested model per network. Each network
 * model inherits a key and a priority weight for banner, interstitial and video, and adds its own
 * ID fields.
 */
package com.midatec.pujia8interface.ads;

public class Pujia8ADSModel {
    public static class MainModel {
        public int intertime;
        public int movietime;
        public int bannertime;
        public ToutiaoADSModel toutiao;
        public AliADSModel ali;
        public LeDouADSModel ledou;
        public OnewayADSModel oneway;
        public AdmobADSModel admob;
        public MintegralADSModel mintegral;
    }


    /**
     * These weights become a channel's sort keys; a field missing from the JSON leaves the int at
     * 0.
     */
    public String bannerkey;
    public int bannerkeyp;
    public String interkey;
    public int interkeyp;
    public String moviekey;
    public int moviekeyp;

    public static class AdmobADSModel extends Pujia8ADSModel {
        public String appid;
    }

    public static class MintegralADSModel extends Pujia8ADSModel {
        public String appid;
    }

    public static class ToutiaoADSModel extends Pujia8ADSModel {
        public String appid;
    }

    public static class OnewayADSModel extends Pujia8ADSModel {
        public String publishid;
        public String token;
    }

    public static class LeDouADSModel extends Pujia8ADSModel {
        public String appid;
    }

    public static class AliADSModel extends Pujia8ADSModel {
        public String appid;
    }

}
