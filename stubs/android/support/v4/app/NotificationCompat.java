// Stand-in for the support library's NotificationCompat: the one served (r7) lacks setPriority and
// setChannelId. Its Builder hands each call to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;
import android.os.Build;

public class NotificationCompat {
    public static final int PRIORITY_LOW = Notification.PRIORITY_LOW;

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setChannelId(String channelId) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId(channelId);
            }
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
