package app.ui2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.cyverix.pro.R;
import com.cyverix.pro.main.TextApp;
import com.google.android.gms.internal.ads.X9;

import app.compat.LegacyNotificationBuilder;

import app.core.NotificationChannels;

/**
 * ContextWrapper over the given context, but the system service and both builders use
 * TextApp.instance rather than this wrapper's base.
 */
public final class NotificationHelper extends ContextWrapper {

    /**
     * A fixed id means each call replaces the one progress notification instead of posting a new
     * one.
     */
    public final int notificationId = 1;
    public final int iconResId = R.drawable.appicon;
    public NotificationManager notificationManager;

    public NotificationHelper(Context base) {
        super(base);
    }

    public final NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) TextApp.instance.getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public final void showProgressNotification(int progress, String title, String message) {
        // Notification channels exist only from API 26 (O). Older releases take the legacy builder
        // path further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = org.apache.commons.lang3.time.a_2.b();
            // The channel is registered before notify, because on O and later a notification
            // posted to an unregistered channel is not shown.
            NotificationChannels.createChannel(getNotificationManager(), notificationChannel);

            Notification.Builder builder = org.apache.commons.lang3.time.a_2.a(TextApp.instance);
            builder.setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setSmallIcon(iconResId)
                    .setAutoCancel(false);

            // The maximum is 100, so progress is read as a percentage. For example, 40 fills 40%
            // of a determinate bar.
            builder.setProgress(100, progress, false);
            Notification notification = builder.build();
            getNotificationManager().notify(notificationId, notification);
            return;
        }
        LegacyNotificationBuilder builder = new LegacyNotificationBuilder(TextApp.instance, null);
        Notification notification = builder.notification;
        notification.icon = iconResId;
        notification.when = 0;
        builder.applyDefaults();
        builder.contentTitle = LegacyNotificationBuilder.limitLength(title);
        X9 style = new X9(1);
        style.f = LegacyNotificationBuilder.limitLength(message);
        builder.setStyle(style);
        builder.contentText = LegacyNotificationBuilder.limitLength(message);
        builder.build();
        // Max and value are set after the first build() and are picked up by the second build()
        // below.
        builder.progressMax = 100;
        builder.progress = progress;
        Notification notification2 = builder.build();
        getNotificationManager().notify(notificationId, notification2);
    }
}
