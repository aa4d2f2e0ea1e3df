/*
 * Fetches an ad configuration with a Volley POST, then keeps three priority-ordered lists of ad
 * channels (banner, interstitial, video) and forwards each ad call to the channel at the current
 * index for that kind. Subclasses fill adsList through initChannelList when the response arrives
 * on a background task; the three arrays are then built from it and sorted by descending per-kind
 * weight. Ready calls made before that point only set a pending flag, and the flag is replayed
 * once initbool is set. When a channel is disabled or throws, the index for that kind moves to the
 * next channel and that channel is readied; in this class the indices only grow. Showing
 * interstitial and video ads is further limited by a call counter and a timestamp kept in shared
 * preferences.
 */
package com.midatec.pujia8interface.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.midatec.pujia8interface.MainActivity;
import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.tools.TaskUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Pujia8ADSBase {
    protected MainActivity activity;
    public static final String PUJIA8HTTPSURL = "https://api.midatec.com/ads.php";
    public Pujia8ADSModel.MainModel mainModel;
    /**
     * Current positions in bannerList, interList and movieList; each goes up by one for every
     * skipped or failed channel of that kind.
     */
    private int bannern = 0;
    private int movien = 0;
    private int intern = 0;
    /**
     * The arrays start empty, so until the response is processed every forwarding method hits its
     * bounds check and returns early or false. Pujia8MainData.data must already be set, since its
     * pack and subchannel go into the POST parameters.
     */
    public Pujia8ADSBase(final MainActivity activity) {
        this.activity = activity;
        mRequestQueue = Volley.newRequestQueue(activity);
        adsList = new ArrayList<>();
        bannerbool = false;
        interbool = false;
        moviebool = false;
        initbool = false;
        bannerList = new Pujia8ADSCannel[0];
        interList = new Pujia8ADSCannel[0];
        movieList = new Pujia8ADSCannel[0];
        Map<String, String> params = new HashMap<>();
        params.put("version", "android");
        params.put("pack", Pujia8MainData.data.pack);
        params.put("channel", Pujia8MainData.data.subchannel);
        // On a failed request only the error listener runs, which logs; initbool stays false, so
        // later ready calls only set their pending flags.
        mRequestQueue.add(new Pujia8ADSRequest<Pujia8ADSModel.MainModel>(Request.Method.POST,
                PUJIA8HTTPSURL,
                Pujia8ADSModel.MainModel.class,
                null,
                params,
                pujia8GetADSListener(), pujia8GetADSErrorListener())
        );
    }


    /**
     * Filled by initChannelList; each entry is put into all three arrays, so one channel object
     * serves every ad kind it supports.
     */
    protected ArrayList<Pujia8ADSCannel> adsList;
    private Pujia8ADSCannel[] bannerList;
    private Pujia8ADSCannel[] interList;
    private Pujia8ADSCannel[] movieList;
    /**
     * Pending flags, set when a ready call arrives before initbool is true; the response handler
     * replays that ready call once the arrays exist.
     */
    private boolean bannerbool;
    private boolean interbool;
    private boolean moviebool;
    private boolean initbool;
    RequestQueue  mRequestQueue;

    private Response.Listener<Pujia8ADSModel.MainModel> pujia8GetADSListener() {
        return new Response.Listener<Pujia8ADSModel.MainModel>() {
            @Override
            public void onResponse(final Pujia8ADSModel.MainModel response) {
                // Parsing results are handled off the main thread: initChannelList and the sorts
                // run here, while the replayed ready calls move back to the UI thread through
                // runOnUiThread.
                TaskUtils.executeAsyncTask(
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                mainModel = response;
                                Log.i("midatec",new Gson().toJson(mainModel));
                                // A null body leaves initbool false and the arrays empty.
                                if(mainModel!=null){
                                    initChannelList(mainModel);
                                    bannerList = new Pujia8ADSCannel[adsList.size()];
                                    interList = new Pujia8ADSCannel[adsList.size()];
                                    movieList = new Pujia8ADSCannel[adsList.size()];
                                    for(int i =0;i<adsList.size();i++){
                                        bannerList[i] = adsList.get(i);
                                        interList[i] = adsList.get(i);
                                        movieList[i] = adsList.get(i);
                                    }
                                    // Descending by weight: bannerkeyp values 3, 10, 5 are ordered
                                    // 10, 5, 3, so index 0 holds the highest weight. Arrays.sort
                                    // on objects is stable, so equal weights keep their adsList
                                    // order.
                                    Arrays.sort(bannerList, new Comparator<Pujia8ADSCannel>() {
                                        @Override
                                        public int compare(Pujia8ADSCannel lhs, Pujia8ADSCannel rhs) {
                                            return rhs.bannerkeyp - lhs.bannerkeyp;
                                        }
                                    });
                                    Arrays.sort(interList, new Comparator<Pujia8ADSCannel>() {
                                        @Override
                                        public int compare(Pujia8ADSCannel lhs, Pujia8ADSCannel rhs) {
                                            return rhs.interkeyp - lhs.interkeyp;
                                        }
                                    });
                                    Arrays.sort(movieList, new Comparator<Pujia8ADSCannel>() {
                                        @Override
                                        public int compare(Pujia8ADSCannel lhs, Pujia8ADSCannel rhs) {
                                            return rhs.moviekeyp - lhs.moviekeyp;
                                        }
                                    });
                                    // Set before the replay so the replayed runnables pass their
                                    // initbool check instead of setting the flags again.
                                    initbool = true;
                                    if(bannerbool){
                                        bannerReady2();
                                    }
                                    if(interbool){
                                        intersAdReady();
                                    }
                                    if(moviebool){
                                        readyVideoAdReady();
                                    }
                                }
                                return null;
                            }
                        });
            }
        };

    }

    private Response.ErrorListener pujia8GetADSErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("midatec", "midatec ads ",error);
            }
        };
    }

    //*********   BANNER
    public void bannerReady2(){
        // Runs on the UI thread. A channel disabled overall or for banners is skipped by advancing
        // bannern and calling again, which posts another runnable, until an enabled channel is
        // readied or the list ends. An exception from the channel moves on through changeBanner.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!initbool){
                    bannerbool = true;
                    return;
                }
                // Past the end no banner channel is left; this also covers an empty list.
                if(bannern >= bannerList.length) {
                    Log.e("midatec", "bannerlist over error "+ String.valueOf(bannern));
                    return;}
                Log.i("midatec", " bannerReady2  "+ String.valueOf(bannerList[bannern].getClass()));
                if(!bannerList[bannern].enable || !bannerList[bannern].bannerEnable){
                    bannern = bannern +1;
                    bannerReady2();
                }else{
                    try{
                        bannerList[bannern].bannerReady2();

                    }catch (Exception e){
                        Log.e("midatec", "bannerList[bannern].bannerReady2(); " +  e.getMessage());
                        changeBanner();

                    }
                }

            }
        });
    }
    /**
     * Forwards to the current channel; a failure is only logged and the channel is kept, unlike
     * show, which switches.
     */
    public void bannerDes2( ){
        if(bannern >= bannerList.length) {
            Log.e("midatec", "bannerlist over error "+ String.valueOf(bannern));
            return;}

        try{
            bannerList[bannern].bannerDes2();

        }catch (Exception e){
            Log.e("midatec", "bannerList[bannern].bannerDes2(); " +  e.getMessage());
        }
    }
    /**
     * On failure changeBanner readies the next channel but does not show it.
     */
    public void bannerShow2(  ) {
        if(bannern >= bannerList.length) {
            Log.e("midatec", "bannerlist over error "+ String.valueOf(bannern));
            return;}

        try{
            bannerList[bannern].bannerShow2();

        }catch (Exception e){
            Log.e("midatec", "bannerList[bannern].bannerShow2(); " +  e.getMessage());
            changeBanner();
        }
    }
    public void bannerClose2(  ) {
        if(bannern >= bannerList.length) {
            Log.e("midatec", "bannerlist over error "+ String.valueOf(bannern));
            return;}

        try{
            bannerList[bannern].bannerClose2();

        }catch (Exception e){
            Log.e("midatec", "bannerList[bannern].bannerShow2(); " +  e.getMessage());
        }
    }
    //********* INTER
    public void  intersAdReady(){
        // Same skip-and-advance pattern as bannerReady2, using interEnable and intern.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!initbool){
                    interbool = true;
                    return;
                }
                if(intern >= interList.length) {
                    Log.e("midatec", "interlist over error "+ String.valueOf(intern));
                    return;}
                Log.i("midatec", " interReady2  "+ String.valueOf(interList[intern].getClass()));

                if(!interList[intern].enable || !interList[intern].interEnable){
                    intern = intern +1;
                    intersAdReady();
                }else{
                    try{
                        interList[intern].intersAdReady();

                    }catch (Exception e){
                        Log.e("midatec", "interList[intern " +  e.getMessage());
                        changeInter();
                    }
                }
            }
        });
    }
    /**
     * Returns false past the end of the list; an exception also returns false and switches to the
     * next channel.
     */
    public boolean intersAdIsReady(){
        if(intern >= interList.length) {
            Log.e("midatec", "interlist over error "+ String.valueOf(intern));
            return false;
        }
        try{
            return interList[intern].intersAdIsReady();

        }catch (Exception e){
            Log.e("midatec", "interList[intern " +  e.getMessage());
            changeInter();
            return false;
        }
    }
    public boolean intersAdShow(boolean first){
        // Without a configuration the counter stays untouched.
        if(mainModel==null)
            return false;

        SharedPreferences midatec = activity.getSharedPreferences("pujia8share", Context.MODE_PRIVATE);
        int pop = midatec.getInt("pujia8pop",0);
        SharedPreferences.Editor editor = midatec.edit();
        // Only every (intertime + 1)th call reaches a channel. The stored counter goes up by one
        // for each refused call and is reset to 0 once it has reached intertime. With intertime 2:
        // counter 0 to 1 returns false, 1 to 2 returns false, then 2 is at least 2, so it is reset
        // and a show is tried. The counter is kept in shared preferences, so it carries over
        // between sessions.
        if(pop>=mainModel.intertime){
            editor.putInt("pujia8pop",0);
            // The reset is stored before the show is tried, so a failed or out-of-range show still
            // uses up that turn.
            editor.commit();

            if(intern >= interList.length) {
                Log.e("midatec", "interlist over error "+ String.valueOf(intern));
                return false;}
            try{
                return interList[intern].intersAdShow(first);

            }catch (Exception e){
                Log.e("midatec", "interList[intern " +  e.getMessage());
                changeInter();
                return false;
            }
        }else{
            pop = pop+1;
            editor.putInt("pujia8pop",pop);
            editor.commit();
            return false;
        }

    }
    //********* VIDEO
    public void readyVideoAdReady(){
        // Same skip-and-advance pattern as bannerReady2, using movieEnable and movien.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!initbool){
                    moviebool = true;
                    return;
                }
                if(movien >= movieList.length) {
                    Log.e("midatec", "movielist over error "+ String.valueOf(movien));
                    return;}
                Log.i("midatec", " movieReady2  "+ String.valueOf(movieList[movien].getClass()));

                if(!movieList[movien].enable || !movieList[movien].movieEnable){
                    movien = movien + 1;
                    readyVideoAdReady();
                }else{
                    try{
                        movieList[movien].readyVideoAdReady();
                    }catch (Exception e){
                        Log.e("midatec", "movieList[movien] " +  e.getMessage());
                        changeMovie();
                    }
                }
            }
        });
    }
    /**
     * Remaining cooldown as mm:ss, from the millisecond timestamp under pujia8movie (0 when
     * absent) and movietime in seconds. Example: movietime 300 and 75 s elapsed give out 225, so
     * 225/60 = 3 becomes "03" and 225%60 = 45 becomes ":45", giving "03:45"; out 65 gives "01:05".
     * Minutes above 99 print with more digits. With no stored timestamp the elapsed time is huge,
     * so the fixed label is returned.
     */
    public String movieoutTime(){
        if(mainModel==null)
            return "NAN";

        SharedPreferences midatec = activity.getSharedPreferences("pujia8share", Context.MODE_PRIVATE);
        long video = midatec.getLong("pujia8movie",0);
        long time = System.currentTimeMillis();
        long outTime = (time - video)/1000;
        // Equality counts as still cooling down, which matches readyVideoAdShow and shows "00:00".
        if(outTime <= mainModel.movietime){
            long out = mainModel.movietime-outTime;
            String md = (out)%60 < 10? ":0":":";
            return ((out)/60 < 10? "0":"")+(out)/60+md + (out)%60;
        }else{
            return "观看视频";
        }

    }

    /**
     * Refuses while no more than movietime seconds have passed since the stored timestamp, using
     * the same test as movieoutTime.
     */
    public boolean readyVideoAdShow(boolean first){
        if(mainModel==null)
            return false;

        SharedPreferences midatec = activity.getSharedPreferences("pujia8share", Context.MODE_PRIVATE);
        long video = midatec.getLong("pujia8movie",0);
        long time = System.currentTimeMillis();
        if(((time - video)/1000)<=mainModel.movietime){
            return false;
        }
        if(movien >= movieList.length) {
            Log.e("midatec", "movielist over error "+ String.valueOf(movien));
            return false;}
        try{
            return movieList[movien].readyVideoAdShow(first);
        }catch (Exception e){
            Log.e("midatec", "movieList[movien] " +  e.getMessage());
            changeMovie();
            return false;
        }
    }
    /**
     * Same bounds and exception handling as intersAdIsReady, for the video list.
     */
    public boolean readyVideoAdIsReady(){
        if(movien >= movieList.length) {
            Log.e("midatec", "movielist over error "+ String.valueOf(movien));
            return false;}
        try{
            return movieList[movien].readyVideoAdIsReady();
        }catch (Exception e){
            Log.e("midatec", "movieList[movien] " +  e.getMessage());
            changeMovie();
            return false;

        }
    }

    /**
     * Hook called on the background thread with the parsed configuration; subclasses are expected
     * to add channels to adsList here. The base version adds none, which leaves all three arrays
     * empty.
     */
    public void initChannelList(Pujia8ADSModel.MainModel mainModel) {
    }

    /**
     * Reads bannerList[bannern] before incrementing, so bannern must be in range here;
     * bannerReady2 then continues the skip loop from the next index.
     */
    public void changeBanner(){
        Log.e("midatec", "changeBanner  "+ String.valueOf(bannerList[bannern].getClass()));
        bannern = bannern+1;
        bannerReady2();
    }
    public void changeInter(){
        Log.e("midatec", "changeInter  "+ String.valueOf(interList[intern].getClass()));
        intern = intern+1;
        intersAdReady();
    }
    public void changeMovie(){
        Log.e("midatec", "changeMovie  "+ String.valueOf(movieList[movien].getClass()));
        movien = movien+1;
        readyVideoAdReady();
    }
}
