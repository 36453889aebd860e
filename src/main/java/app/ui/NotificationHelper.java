/*
 * Posts or updates the single progress notification for indexing. On Android O and later it uses
 * the platform Notification.Builder with a low-importance channel, and on older versions it uses
 * NotificationCompat.Builder. The notification manager is fetched lazily from the application
 * instance and then cached.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.cyverix.pro.R;
import com.cyverix.pro.main.TextApp;

import androidx.core.app.NotificationCompat;

public final class NotificationHelper extends ContextWrapper {

    /**
     * A fixed id means each call replaces the previous notification instead of adding a new one.
     */
    public final int notificationId = 1;
    public static final String CHANNEL_ID = "index_progress";
    public final int iconResId = R.drawable.appicon;
    public NotificationManager notificationManager;

    public NotificationHelper(Context base) {
        super(base);
    }

    public final NotificationManager getNotificationManager() {
        // Looked up through TextApp.instance, not the wrapped base context, and cached after the
        // first call.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) TextApp.instance.getSystemService(
                    Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public final void showProgressNotification(int progress, String title, String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every call; recreating a channel with an existing id and
            // unchanged values has no effect.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                    TextApp.instance.getString(R.string.index_channel), NotificationManager.IMPORTANCE_LOW);
            getNotificationManager().createNotificationChannel(notificationChannel);

            Notification.Builder builder = new Notification.Builder(TextApp.instance, CHANNEL_ID);
            builder.setContentTitle(title)
                    .setContentText(message)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setSmallIcon(iconResId)
                    .setAutoCancel(false);

            // The maximum is fixed at 100, so progress is a percentage, and false makes the bar
            // determinate: progress 40 fills it 40%.
            builder.setProgress(100, progress, false);
            Notification notification = builder.build();
            getNotificationManager().notify(notificationId, notification);
            return;
        }
        // Before Android O the compat builder ignores the channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(TextApp.instance, CHANNEL_ID);
        builder.setSmallIcon(iconResId);
        builder.setWhen(0);
        builder.setAutoCancel(false);
        builder.setContentTitle(title);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        builder.setContentText(message);
        builder.setProgress(100, progress, false);
        Notification notification = builder.build();
        getNotificationManager().notify(notificationId, notification);
    }
}
