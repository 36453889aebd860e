/*
 * Adapts a Runnable to Choreographer's frame callback, running it on each frame it is posted for
 * and ignoring the frame time.
 */
package app.support;

import android.view.Choreographer;

public final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    public final Runnable runnable;

    public FrameCallbackAdapter(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        this.runnable.run();
    }
}
