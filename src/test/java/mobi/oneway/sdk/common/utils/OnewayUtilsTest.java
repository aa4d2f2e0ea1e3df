/*
 * Checks oneway SDK utilities once the app has handed that SDK a context. NetworkMonitor's state
 * and listeners are fed from Robolectric's connectivity and telephony shadows. NotificationHelper
 * is checked for the channel it creates per builder, and PriorityExecutor for its task order and
 * handling of a throwing task. Tests first wait until SystemServiceProvider holds a context, since
 * the test itself never sets it. setNetwork swaps the active NetworkInfo, and broadcast sends the
 * connectivity action and idles the looper so receivers run before the next check.
 */
package mobi.oneway.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.midatec.pujia8interface.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OnewayUtilsTest extends AppTestBase {

    @Test
    public void networkStateComesFromTheContextOnewayWasGiven() {
        // Waits for the application context specifically, so NetworkMonitor reads the same
        // connectivity and telephony services the test changes below.
        waitFor(() -> SystemServiceProvider.getContext() == activity.getApplicationContext());
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertTrue(NetworkMonitor.isWifi());
        // On wifi the network type is expected to be 99 rather than a telephony constant. On
        // mobile it is the telephony type, LTE here.
        assertEquals(99, NetworkMonitor.getNetworkType());
        setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(NetworkMonitor.NetworkState.mobile, NetworkMonitor.getNetworkState());
        assertEquals(TelephonyManager.NETWORK_TYPE_LTE, NetworkMonitor.getNetworkType());
        setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        assertFalse(NetworkMonitor.isConnected());
    }

    @Test
    public void listenersHearConnectivityChanges() {
        waitFor(() -> SystemServiceProvider.getContext() != null);
        final List<String> heard = new ArrayList<>();
        NetworkMonitor.DisconnectAwareListener listener = new NetworkMonitor.DisconnectAwareListener() {
            @Override
            public void onConnected(NetworkMonitor.NetworkState state) {
                heard.add("connected " + state);
            }

            @Override
            public void onDisconnected() {
                heard.add("disconnected");
            }
        };
        NetworkMonitor.OneTimeCallback once = new NetworkMonitor.OneTimeCallback() {
            @Override
            public void onWifiChanged(boolean wifi) {
                heard.add("once " + wifi);
            }
        };
        // Both listeners are expected to share one connectivity receiver, which is unregistered
        // once the last listener is gone.
        NetworkMonitor.addListener(listener);
        NetworkMonitor.addListener(once);
        assertEquals(1, registeredReceivers());
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        // A wifi connect and then a disconnect give three events. The listener hears connected
        // wifi and disconnected. The one-time callback hears once true and is then dropped, which
        // is why removing it later returns false.
        broadcast();
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        broadcast();
        assertTrue(heard.containsAll(List.of("connected wifi", "once true", "disconnected")));
        assertEquals(3, heard.size());
        assertTrue(NetworkMonitor.removeListener(listener));
        assertFalse(NetworkMonitor.removeListener(once));
        assertEquals(0, registeredReceivers());
    }

    @Test
    public void notificationBuilderGetsItsChannel() {
        waitFor(() -> SystemServiceProvider.getContext() != null);
        Notification built = NotificationHelper.createNotificationBuilder(activity, "downloads").build();
        // The channel id is owc_ followed by the String.hashCode of the name. Building is expected
        // to create that channel in NotificationManager.
        String id = "owc_" + "downloads".hashCode();
        assertEquals(id, built.getChannelId());
        assertNotNull(((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(id));
    }

    @Test
    public void priorityExecutorRunsLowestFirstAndSurvivesAThrow() throws Exception {
        // One core and one max thread, so every later task queues behind the first.
        PriorityExecutor executor = new PriorityExecutor(1, 1, 1, TimeUnit.SECONDS);
        final CountDownLatch gate = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);
        final List<Integer> order = new ArrayList<>();
        // The first task holds the single thread on gate, so the next four queue. They are
        // expected to run by lowest priority number: 1, the throwing 2, then 5, and finally 9,
        // which releases done.
        executor.execute(() -> awaitQuietly(gate));
        executor.executeWithPriority(() -> order.add(5), 5);
        executor.executeWithPriority(() -> {
            throw new IllegalStateException("broken task");
        }, 2);
        executor.executeWithPriority(() -> order.add(1), 1);
        executor.executeWithPriority(done::countDown, 9);
        gate.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of(1, 5), order);
        // The throw at priority 2 is expected to be logged under OnewaySdk without stopping the
        // worker, since priority 9 still runs.
        assertTrue(ShadowLog.getLogsForTag("OnewaySdk").stream().anyMatch(log -> log.throwable instanceof IllegalStateException));
        executor.shutdown();
    }

    private void setNetwork(int type, NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The info has no detailed state, subtype 0 and is available, with the given type and
        // state.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, type, 0, true, state));
    }

    private void broadcast() {
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idles the main looper so the connectivity receiver runs before the test checks what it
        // heard.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private int registeredReceivers() {
        Application application = (Application) activity.getApplicationContext();
        // Counts receivers on the application whose filter includes the connectivity action.
        return (int) shadowOf(application).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)).count();
    }

    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
