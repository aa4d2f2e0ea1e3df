// Stand-in for the Mintegral ads SDK, which is not served here: it answers loads and shows
// on the main looper after the call returns, through the listeners the caller set, as the SDK does.
// A video unit: load() readies it, a show plays it once.
package com.mintegral.msdk.out;

import android.os.Handler;
import android.os.Looper;

public abstract class MTGVideoHandler {
    private final String unitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private VideoLoadListener listener;

    protected MTGVideoHandler(String unitId) {
        this.unitId = unitId;
    }

    protected void setListener(VideoLoadListener listener) {
        this.listener = listener;
    }

    /**
     * Load never fails here; the SDK calls onVideoLoadFail when no ad fills.
     */
    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onLoadSuccess(unitId);
                listener.onVideoLoadSuccess(unitId);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    protected void play() {
        final boolean wasReady = ready;
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (wasReady) {
                    onPlayed();
                } else {
                    listener.onShowFail("no ad loaded for " + unitId);
                }
            }
        });
    }

    protected abstract void onPlayed();
}
