/*
 * Base for the app tests: each test gets a freshly set up MainActivity under Robolectric, with
 * MidatecServer running and every PayMessageUnity hook redirected into a list the test can read.
 * Answers that come back from other threads land in those lists or in activity state, and waitFor
 * pumps the main looper until a condition on them holds. The server is reset after each test.
 */
package com.midatec.pujia8interface;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.midatec.pujia8interface.pay.PayMessageUnity;
import com.midatec.pujia8interface.pay.Pujia8Fun;
import com.midatec.server.MidatecServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Starts the app as the game does: MainActivity under Robolectric, with midatec's server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivity activity;
    /**
     * Copy-on-write lists, so a hook adding from any thread never clashes with the test reading or
     * iterating the same list.
     */
    protected final List<String> buy = new CopyOnWriteArrayList<>();
    protected final List<String> price = new CopyOnWriteArrayList<>();
    protected final List<String> movie = new CopyOnWriteArrayList<>();
    protected final List<String> restore = new CopyOnWriteArrayList<>();

    @Before
    public void startApp() throws Exception {
        // Started before the hooks and the activity, because setting up the activity already sends
        // requests, such as the one for the ads config.
        MidatecServer.start();
        // The hooks are static, so each test swaps in its own lists before the new activity can
        // answer into them.
        PayMessageUnity.buy = collect(buy);
        PayMessageUnity.price = collect(price);
        PayMessageUnity.movie = collect(movie);
        PayMessageUnity.restore = collect(restore);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void resetServer() {
        MidatecServer.reset();
    }

    protected void waitForAds() {
        waitFor(() -> activity.pujia8ADS.mainModel != null);
    }

    /** Idles the main looper until done holds, as answers arrive from other threads. */
    public static void waitFor(BooleanSupplier done) {
        // At most 1000 rounds of looper idle plus a 5 ms sleep, so roughly five seconds of waiting
        // before giving up.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle lets work posted during the last sleep run before the final check, which
        // fails the test with a timeout message.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Pujia8Fun collect(final List<String> into) {
        return new Pujia8Fun() {
            @Override
            public void fun(String str) {
                into.add(str);
            }
        };
    }
}
