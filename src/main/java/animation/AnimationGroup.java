/*
 * Starts and cancels a set of view animations as one unit, giving each item the group's shared
 * start delay, interpolator and update handler before starting its view's animator. The running
 * flag turns a repeated start or cancel into a no-op, so the settings must be assigned before
 * start is called.
 */
package animation;

import animator.AnimationListener;
import animator.ViewAnimationItem;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.C1_2;

import java.util.ArrayList;
import java.util.Iterator;

public final class AnimationGroup {
    public Interpolator interpolator;
    public AnimationListener listener;
    public boolean running;
    public final ArrayList animators = new ArrayList();
    /**
     * A negative delay, such as the default -1, leaves each item's own start delay as it is; zero
     * or more is copied to every item in start.
     */
    public long startDelay = -1;
    public final C1_2 updateHandler = new C1_2(this);

    public final void cancel() {
        if (!this.running) {
            return;
        }
        Iterator it = this.animators.iterator();
        while (it.hasNext()) {
            ((ViewAnimationItem) it.next()).cancel();
        }
        this.running = false;
    }

    public final void start() {
        if (this.running) {
            return;
        }
        Iterator it = this.animators.iterator();
        while (it.hasNext()) {
            ViewAnimationItem viewAnimationItem = (ViewAnimationItem) it.next();
            long delay = this.startDelay;
            if (delay >= 0) {
                viewAnimationItem.setStartDelay(delay);
            }
            Interpolator interpolator = this.interpolator;
            if (interpolator != null) {
                // Views are held weakly, so an item whose view is gone gets no interpolator and is
                // not started.
                View view = (View) viewAnimationItem.viewRef.get();
                if (view != null) {
                    view.animate().setInterpolator(interpolator);
                }
            }
            // The item receives updateHandler rather than the listener itself, and only when a
            // listener is set.
            if (this.listener != null) {
                viewAnimationItem.setListener(this.updateHandler);
            }
            View view2 = (View) viewAnimationItem.viewRef.get();
            if (view2 != null) {
                view2.animate().start();
            }
        }
        this.running = true;
    }
}
