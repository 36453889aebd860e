/*
 * Packs a job and up to three objects into a Runnable so it can be posted to a thread or executor,
 * with kind choosing one of fourteen branches in run(). target, arg and extra change meaning per
 * kind and must hold the types that branch casts to, or run() throws ClassCastException. Some
 * branches finish background-work steps: tracking a work spec, starting or finishing a worker, and
 * toggling constraint receivers. Others hand objects on to view, listener or request calls. Kinds
 * 10 to 12 call get() on a future, which blocks the running thread until that future completes.
 */
package app.runner;

import app.model.WorkEntry;

import app.component.ComponentSwitch;

import app.view.InsetsAnimation;
import app.view.InsetsDispatch;

import app.services.ServiceRegistry;

import app.files.ExportImportHelper;
import app.ads.bridge.RequestConfig;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import com.android.billingclient.api.G_2;
import com.android.billingclient.api.q_2;
import com.cyverix.pro.main.SetDirActivity;
import com.google.android.gms.internal.ads.Nt;
import com.google.android.gms.internal.ads.Pc;
import com.google.android.gms.internal.ads.X9;
import com.google.android.gms.internal.ads.b8;

import app.parser.CallbackAdapter;

import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import app.events.EventForwarder;
import app.shared.TypedHandler;
import app.signals.SignalRequest;
import app.loaders.SignalLoader;
import app.requests.RequestWrapper;
import app.task.BackgroundCall;
import app.task.ResultCallback;
import app.future.SettableResult;
import app.async.PendingFuture;

import app.work.StartExtras;
import app.work.WorkLog;
import app.work.WorkResult;

import app.worker.CompletionListener;
import app.worker.WorkEnvironment;
import app.worker.WorkRunner;

/** Runs one of several small jobs, picked by {@link #kind}. */
public final class TaskRunner implements Runnable {
    /**
     * Values 0 to 12 have their own branches, and any other value reaches the default
     * constraint-proxy branch.
     */
    public final int kind;
    public Object target;
    public Object arg;
    public Object extra;

    /**
     * Leaves all three objects null, so the caller must fill the fields the chosen kind reads
     * before run().
     */
    public TaskRunner(int kind) {
        this.kind = kind;
    }

    public TaskRunner(Object extra, Object target, Object arg, int kind) {
        this.kind = kind;
        this.extra = extra;
        this.target = target;
        this.arg = arg;
    }

    /**
     * The trailing boolean only selects this overload and is not stored; apart from it, this
     * differs from the constructor above only in argument order.
     */
    public TaskRunner(Object target, Object arg, Object extra, int kind, boolean unused) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
    }

    /**
     * Fixes kind 9 and places the activity in extra, the action in arg and the status message in
     * target.
     */
    public TaskRunner(SetDirActivity activity, String action, String message) {
        this.kind = 9;
        this.extra = activity;
        this.arg = action;
        this.target = message;
    }

    /**
     * Fixes kind 3. target is the view, arg the bounds and extra the animator started after
     * dispatch.
     */
    public TaskRunner(View view, InsetsAnimation animation, ExportImportHelper bounds, ValueAnimator animator) {
        this.kind = 3;
        this.target = view;
        this.arg = bounds;
        this.extra = animator;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                WorkDatabase workDatabase = (WorkDatabase) this.target;
                String workId = (String) this.arg;
                // A missing id, or a spec that needs no tracking, leaves the tracker unchanged.
                WorkEntry workSpec = workDatabase.n().j(workId);
                if (workSpec != null && workSpec.needsTracking()) {
                    // Updating the map, the list and the constraint tracker under one lock keeps
                    // all three in step for other code using that lock. replace receives the whole
                    // tracked list, not just the new spec.
                    synchronized (((WorkSpecTracker) this.extra).lock) {
                        ((WorkSpecTracker) this.extra).workSpecById.put(workId, workSpec);
                        ((WorkSpecTracker) this.extra).trackedWorkSpecs.add(workSpec);
                        ((WorkSpecTracker) this.extra).constraintsTracker.replace(((WorkSpecTracker) this.extra).trackedWorkSpecs);
                    }
                }
                return;
            }
            case 1: {
                WorkEnvironment executor = (WorkEnvironment) this.target;
                String key = (String) this.arg;
                StartExtras result = (StartExtras) this.extra;
                executor.processor.start(key, result);
                return;
            }
            case 2: {
                BackgroundCall command = (BackgroundCall) this.target;
                ResultCallback callback = (ResultCallback) this.arg;
                Handler handler = (Handler) this.extra;
                Object result = null;
                try {
                    // A throwing call is swallowed and leaves result null, and that null is still
                    // posted.
                    result = command.call();
                } catch (Exception ignored) {
                }
                // Posting moves the handoff to the handler's thread instead of running it on this
                // one.
                handler.post(new Nt(callback, 9, result));
                return;
            }
            case 3: {
                // Insets are dispatched to the view before the animator starts, so the view
                // already has the bounds when the animation begins.
                InsetsDispatch.dispatch((View) this.target, (ExportImportHelper) this.arg);
                ((ValueAnimator) this.extra).start();
                return;
            }
            case 4: {
                EventForwarder holder = (EventForwarder) this.target;
                String eventName = (String) this.arg;
                HashMap extras = (HashMap) this.extra;
                b8 listener = (Pc) holder.listener;
                // An event that arrives with no listener set is dropped.
                if (listener != null) {
                    listener.l(eventName, extras);
                }
                return;
            }
            case 5: {
                G_2 billing = (G_2) this.target;
                TypedHandler helper = (TypedHandler) this.arg;
                q_2 listener = (q_2) this.extra;
                // Kinds 5 and 6 only hand their three objects to static methods of G_2.
                G_2.I(billing, helper, listener);
                return;
            }
            case 6: {
                G_2 billing = (G_2) this.target;
                com.android.billingclient.api.a_2 client = (com.android.billingclient.api.a_2) this.arg;
                CallbackAdapter adapter = (CallbackAdapter) this.extra;
                G_2.H(billing, client, adapter);
                return;
            }
            case 7: {
                SignalRequest signal = (SignalRequest) this.target;
                Bundle arguments = (Bundle) this.arg;
                X9 callback = (X9) this.extra;
                CookieManager manager = ServiceRegistry.instance.cookieHelper.getCookieManager();
                boolean accepted = false;
                // Without a cookie manager the flag is stored as false rather than left out.
                if (manager != null) {
                    accepted = manager.acceptThirdPartyCookies(signal.webView);
                }
                // This writes into the caller's Bundle, so the flag stays in it after run().
                arguments.putBoolean("accept_3p_cookie", accepted);
                TypedHandler queries = new TypedHandler(9);
                queries.putExtras(arguments);
                SignalLoader.load(signal.context, new RequestWrapper(queries), callback);
                return;
            }
            case 8: {
                RequestConfig request = ((RequestWrapper) this.arg).config;
                X9 callback = (X9) this.extra;
                Context context = (Context) this.target;
                X9 loader = new X9(context, 0, request);
                loader.y(callback);
                return;
            }
            case 9: {
                SetDirActivity activity = (SetDirActivity) this.extra;
                String value = (String) this.arg;

                // value must be non-null because equals is called on it. Any action other than
                // these two skips both status updates, but the status text is still set.
                if (value.equals("del_index")) {
                    int i = SetDirActivity.indexState;
                    activity.updateIndexStatus();
                    // Only del_index also calls onIndexDeleted after refreshing the status.
                    activity.onIndexDeleted();
                } else if (value.equals("finish_index")) {
                    int i = SetDirActivity.indexState;
                    activity.updateIndexStatus();
                }
                String str = (String) this.target;
                activity.statusText.setText(str);
                return;
            }
            case 10: {
                CompletionListener executor = (CompletionListener) this.target;
                String workSpecId = (String) this.arg;
                boolean successful;

                try {
                    // get blocks until the future has a value, and a null Boolean would throw on
                    // unboxing.
                    successful = (Boolean) ((SettableResult) this.extra).get();
                } catch (InterruptedException | ExecutionException ignored) {
                    successful = true;
                }
                executor.onExecuted(workSpecId, successful);
                return;
            }
            case 11: {
                PendingFuture callback = (PendingFuture) this.target;
                SettableResult completer = (SettableResult) this.arg;
                WorkRunner worker = (WorkRunner) this.extra;
                try {
                    // Waits for the earlier future first. If it failed or was cancelled, get
                    // throws and startWork is never called.
                    callback.get();
                    WorkLog.get().debug(WorkRunner.TAG, "Starting work for " + worker.spec.workerName);
                    worker.innerFuture = worker.worker.startWork();
                    // Chains the completer to the worker's own future, so the completer finishes
                    // when the work does.
                    completer.setFuture(worker.innerFuture);
                } catch (Throwable error) {
                    // Anything thrown, from the wait or from startWork, fails the completer
                    // instead of escaping run().
                    completer.setException(error);
                }
                return;
            }
            case 12: {
                WorkRunner worker = (WorkRunner) this.extra;
                String workDescription = (String) this.arg;
                SettableResult future = (SettableResult) this.target;

                try {
                    try {
                        WorkResult result = (WorkResult) future.get();
                        // A null result is only logged, and worker.result keeps its earlier value.
                        if (result == null) {
                            WorkLog.get().error(WorkRunner.TAG, worker.spec.workerName + " returned a null result. Treating it as a failure.");
                            return;
                        }

                        WorkLog.get().debug(WorkRunner.TAG,
                                String.format("%s returned a %s result.", worker.spec.workerName, result));
                        worker.result = result;
                    } catch (CancellationException e) {
                        WorkLog.get().warning(WorkRunner.TAG, workDescription + " was cancelled", e);
                    } catch (InterruptedException | ExecutionException e) {
                        WorkLog.get().error(WorkRunner.TAG,
                                workDescription + " failed because it threw an exception/error", e);
                    }
                    return;
                } finally {
                    // onWorkFinished runs on every path, including the early return for a null
                    // result and both catches.
                    worker.onWorkFinished();
                }
            }
            default: {
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.extra;
                Context context = (Context) this.arg;
                Intent intent = (Intent) this.target;
                try {
                    // Missing extras read as false, so an intent with none of them passes false
                    // for all four proxies.
                    boolean isBatteryNotLowProxyEnabled = intent.getBooleanExtra("KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                    boolean isBatteryChargingProxyEnabled = intent.getBooleanExtra("KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                    boolean isStorageNotLowProxyEnabled = intent.getBooleanExtra("KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                    boolean isNetworkStateProxyEnabled = intent.getBooleanExtra("KEY_NETWORK_STATE_PROXY_ENABLED", false);
                    WorkLog.get().debug(ConstraintProxyUpdateReceiver.a, "Updating proxies: " + "BatteryNotLowProxy enabled (" + isBatteryNotLowProxyEnabled + ")" + ", BatteryChargingProxy enabled (" + isBatteryChargingProxyEnabled + ")" + ", StorageNotLowProxy (" + isStorageNotLowProxyEnabled + ")" + ", NetworkStateProxy enabled (" + isNetworkStateProxyEnabled + ")");
                    // Each call passes one proxy receiver class with its own flag from the intent.
                    ComponentSwitch.setEnabled(context, ConstraintProxy$BatteryNotLowProxy.class, isBatteryNotLowProxyEnabled);
                    ComponentSwitch.setEnabled(context, ConstraintProxy$BatteryChargingProxy.class, isBatteryChargingProxyEnabled);
                    ComponentSwitch.setEnabled(context, ConstraintProxy$StorageNotLowProxy.class, isStorageNotLowProxyEnabled);
                    ComponentSwitch.setEnabled(context, ConstraintProxy$NetworkStateProxy.class, isNetworkStateProxyEnabled);
                } finally {
                    // finish is called even if a toggle throws, so the pending broadcast result is
                    // completed either way.
                    pendingResult.finish();
                }
                return;
            }
        }
    }
}
