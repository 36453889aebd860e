/*
 * Carries either a pending foreground-service start (kind 0) or one step of a fling for a zoomable
 * image (kind 1) as a Runnable. For the fling, an OverScroller created with the task supplies
 * positions. Each run moves the controller's draw matrix by the change since the previous run,
 * applies it, and reposts itself on the image view's animation timing until the scroller stops.
 */
package app.runner;

import app.image.ZoomController;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

import androidx.work.impl.foreground.SystemForegroundService;

/** Either starts a foreground service ({@code kind} 0) or steps a fling animation. */
public final class ScrollOrForegroundTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object payload;
    /**
     * For kind 0 these hold the notification id and service type. For kind 1 they hold the
     * scroller position seen on the previous step, which is 0 unless set after construction.
     */
    public int lastX;
    public int lastY;

    public ScrollOrForegroundTask(SystemForegroundService service, int notificationId, Notification notification, int foregroundServiceType) {
        this.kind = 0;
        this.owner = service;
        this.lastX = notificationId;
        this.payload = notification;
        this.lastY = foregroundServiceType;
    }

    public ScrollOrForegroundTask(ZoomController controller, Context context) {
        this.kind = 1;
        this.owner = controller;
        this.payload = new OverScroller(context);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                int foregroundServiceType = this.lastY;
                Notification notification = (Notification) this.payload;
                int notificationId = this.lastX;

                // Below API 29 the service type cannot be passed, so it is dropped.
                if (Build.VERSION.SDK_INT >= 29) {
                    InsetsCompat.startForegroundCompat(
                            (SystemForegroundService) this.owner,
                            notificationId,
                            notification,
                            foregroundServiceType
                    );
                } else {
                    ((SystemForegroundService) this.owner).startForeground(notificationId, notification);
                }
                break;
            }
            default: {
                // isFinished is checked first, so a finished fling does no more work.
                // computeScrollOffset then advances the scroller to the current time and returns
                // false when nothing is left, which ends the repost loop.
                if (!((OverScroller) this.payload).isFinished()
                        && ((OverScroller) this.payload).computeScrollOffset()) {
                    // The delta is old minus new. With lastX 100 and currX 130, the matrix moves
                    // by -30, opposite to the scroller's direction.
                    int currX = ((OverScroller) this.payload).getCurrX();
                    int currY = ((OverScroller) this.payload).getCurrY();
                    ((ZoomController) this.owner).drawMatrix.postTranslate(this.lastX - currX, this.lastY - currY);
                    ((ZoomController) this.owner).applyMatrix();
                    // Saving the position makes the next step move only by the newest change, not
                    // the total since the fling began.
                    this.lastX = currX;
                    this.lastY = currY;
                    ((ZoomController) this.owner).imageView.postOnAnimation((ScrollOrForegroundTask) this);
                }
                break;
            }
        }
    }
}
