/*
 * Reports the device's current connection as none, wifi or mobile by reading the active network,
 * and relays connectivity-change broadcasts to registered listeners. Listeners are held in a
 * concurrent map used as a set. Adding the first listener registers a single broadcast receiver,
 * and removing the last one unregisters it, so broadcasts are handled only while someone listens.
 * On each broadcast the state is read again and passed to the listeners.
 */
package mobi.oneway.sdk.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkMonitor extends SystemServiceProvider {

    public static boolean isConnected() {
        return getNetworkState() != NetworkState.none;
    }

    public static boolean isWifi() {
        return getNetworkState() == NetworkState.wifi;
    }

    /*
    * Returns 99 on wifi, otherwise the telephony network type (0 if no telephony service).
    * */
    public static int getNetworkType() {
        // Wifi is checked first, so a wifi connection reports 99 even when telephony would report
        // a mobile network type.
        if (getNetworkState() == NetworkState.wifi) {
            return 99;
        }
        final TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return 0;
        }
        return manager.getNetworkType();
    }

    @NonNull
    public static NetworkState getNetworkState() {
        final ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return NetworkState.none;
        }
        // An active network that exists but is not yet connected counts as none. Any connected
        // type other than wifi, such as ethernet, is reported as mobile.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkState.wifi : NetworkState.mobile;
        }
        return NetworkState.none;
    }

    public static void addListener(ConnectivityListener listener) {
        // put returns null only when the listener was not already a key. Adding the same listener
        // twice therefore keeps one entry and refreshes the receiver only once.
        if (listeners.put(listener, NetworkMonitor.placeholder) == null) {
            refreshReceiver();
        }
    }

    public static boolean removeListener(ConnectivityListener listener) {
        // Only an actual removal refreshes the receiver. Removing an unknown listener returns
        // false and changes nothing.
        boolean removed = listeners.remove(listener) != null;
        if (removed) {
            refreshReceiver();
        }
        return removed;
    }

    /**
     * Synchronized so that concurrent add and remove calls check the map's emptiness one at a
     * time, which leaves registration matching the map after the last call.
     */
    private static synchronized void refreshReceiver() {
        if (!listeners.isEmpty()) {
            registerReceiver();
        } else {
            unregisterReceiver();
        }
    }

    private static void registerReceiver() {
        // The flag makes sure the receiver is registered at most once and is unregistered only
        // while it is registered.
        if (registered.compareAndSet(false, true)) {
            final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(receiver, filter);
        }
    }

    private static void unregisterReceiver() {
        if (registered.compareAndSet(true, false)) {
            getContext().unregisterReceiver(receiver);
        }
    }

    private static final ConnectivityReceiver receiver = new ConnectivityReceiver();
    /**
     * The same shared value is stored for every map entry, because only the keys matter.
     */
    private static final Object placeholder = new Object();
    private static final AtomicBoolean registered = new AtomicBoolean(false);
    private static final Map<ConnectivityListener, Object> listeners = new ConcurrentHashMap<>();

    public enum NetworkState {
        none, wifi, mobile
    }

    public interface ConnectivityListener {

        public void onConnected(NetworkState state);

    }

    public interface DisconnectAwareListener extends ConnectivityListener {

        public void onDisconnected();

    }

    public abstract static class OneTimeCallback implements ConnectivityListener {

        public void onConnected(NetworkState state) {
            // The callback removes itself before running, so later broadcasts do not reach it. If
            // it was the last listener, this also unregisters the receiver. It is not told about
            // disconnects, because it is not a DisconnectAwareListener.
            NetworkMonitor.removeListener(this);
            onWifiChanged(NetworkState.wifi.equals(state));
        }

        public abstract void onWifiChanged(boolean wifi);
    }

    private static class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkState state = NetworkMonitor.getNetworkState();
            SdkLogger.debug("Oneway Sdk connectivity state change: " + state);
            // The ConcurrentHashMap key view does not throw when a listener such as
            // OneTimeCallback removes itself during this loop. A none state reaches only
            // DisconnectAwareListener implementations, and other listeners are skipped.
            for (ConnectivityListener listener : NetworkMonitor.listeners.keySet()) {
                if (state != NetworkState.none) {
                    listener.onConnected(state);
                } else if (listener instanceof DisconnectAwareListener) {
                    ((DisconnectAwareListener) listener).onDisconnected();
                }
            }
        }
    }

}
