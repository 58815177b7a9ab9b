/*
 * Small replacement for androidx.core's NotificationCompat (no Android library is served here):
 * the members the plugin calls, handing on to the platform's Notification.Builder.
 */
package androidx.core.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    public static final int PRIORITY_DEFAULT = Notification.PRIORITY_DEFAULT;

    public static class Builder {

        private final Notification.Builder builder;

        /**
         * This needs API 26 or higher, as the platform's channel constructor does; the androidx
         * builder also runs on older levels.
         */
        public Builder(Context context, String channelId) {
            builder = new Notification.Builder(context, channelId);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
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
            builder.setChannelId(channelId);
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
