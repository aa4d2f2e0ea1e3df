/*
 * Builds a low-priority, non-auto-cancelling notification builder with the default app icon. On
 * Android O and later, it also creates a low-importance channel named after the given string and
 * attaches it. When the channel cannot be created, or the support library lacks setChannelId, the
 * builder is still returned for apps targeting below O. For apps targeting O or later, null is
 * returned instead.
 */
package mobi.oneway.sdk.common.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

public class NotificationHelper extends SystemServiceProvider {

    @Nullable
    public static NotificationCompat.Builder createNotificationBuilder(Context context, String channelId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setAutoCancel(false)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return builder;
        }

        String createdChannelId = createChannel(channelId);
        if (!TextUtils.isEmpty(createdChannelId) && isChannelIdSupported()) {
            return builder.setChannelId(createdChannelId);
        }

        // Android drops notifications without a channel for apps targeting O or later, so null
        // signals that no usable builder exists.
        if (AppInfo.getTargetSdkVersion(getContext()) >= Build.VERSION_CODES.O)
            return null;
        return builder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static String createChannel(String channelId) {
        // The id is derived from the name's hash, so the same name always maps to the same channel
        // id. For example, "a" gives "owc_97".
        String id = "owc_" + channelId.hashCode();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(id, channelId, NotificationManager.IMPORTANCE_LOW);
        if (manager == null) {
            return null;
        }

        manager.createNotificationChannel(channel);
        return id;
    }

    private static Boolean channelIdSupported = null;

    private static boolean isChannelIdSupported() {
        // The reflection check runs once and its result is cached, with null meaning it has not
        // been checked yet.
        if (channelIdSupported == null) {
            try {
                NotificationCompat.Builder.class.getDeclaredMethod("setChannelId", String.class);
                channelIdSupported = true;
            } catch (Throwable e) {
                SdkLogger.warning("NoSuchMethod: NotificationCompat.Build.setChannelId(), please update your appcompat-v7 library.");
                channelIdSupported = false;
            }
        }
        return channelIdSupported;
    }

}
