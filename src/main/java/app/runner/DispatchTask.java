/*
 * Bundles a receiver, an int and one object into a Runnable so a small callback can be posted now
 * and run later. The field kind chooses one of eight branches in run(). The same three fields mean
 * different things per kind: for a notification the int is its id, for a result it is the request
 * or result code, for a typeface it is the style, and for a list click it is the row position. The
 * constructors only fill fields, and nothing happens until run().
 */
package app.runner;

import android.app.Notification;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.os.ResultReceiver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.dispatch.IntentDispatcher;
import app.holder.ResultHolder;
import app.list.ListClickDispatcher;
import app.ui.SelectionListFragment;

/** Runs one of several small callbacks, picked by {@link #kind}. */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 6 have their own cases, and every other value falls
     * to the default intent branch.
     */
    public final int kind;
    public final Object target;
    public final Object arg;
    public final int index;

    /**
     * The two general constructors take the same values in a different order. Java tells them
     * apart by whether the second parameter is an int (this one) or an Object (the next one), so
     * swapped arguments silently pick the other overload.
     */
    public DispatchTask(Object target, int index, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.index = index;
        this.arg = arg;
    }

    public DispatchTask(Object arg, Object target, int index, int kind) {
        this.kind = kind;
        this.arg = arg;
        this.target = target;
        this.index = index;
    }

    /**
     * Fixes kind 5 and keeps the new sheet state in index for the sheet call.
     */
    public DispatchTask(BottomSheetBehavior target, View view, int newState) {
        this.kind = 5;
        this.target = target;
        this.arg = view;
        this.index = newState;
    }

    /**
     * Fixes kind 6. Only the row and position are stored; the AdapterView and row id are not kept.
     */
    public DispatchTask(ListClickDispatcher parent, AdapterView view, View row, int position, long id) {
        this.kind = 6;
        this.target = parent;
        this.arg = row;
        this.index = position;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            // Posts arg as a notification with index as its id, through the service's m_2 field.
            case 0: {
                ((SystemForegroundService) this.target).m_2.notify(this.index, (Notification) this.arg);
                break;
            }
            case 1: {
                ResultReceiver result = (ResultReceiver) this.target;
                int resultCode = this.index;
                Bundle data = (Bundle) this.arg;
                result.onReceiveResult(resultCode, data);
                break;
            }
            case 2: {
                // A request code with no key in a is dropped, so nothing is delivered or stored.
                androidx.activity.result.f_2 registry = (androidx.activity.g_2) this.target;
                int requestCode = this.index;
                Object value = ((ResultHolder) this.arg).value;
                String key = (String) registry.a.get(requestCode);
                if (key != null) {
                    androidx.activity.result.d_2 dispatchInfo = (androidx.activity.result.d_2) registry.e.get(key);
                    if (dispatchInfo != null) {
                        androidx.activity.result.a_2 callback = dispatchInfo.a;
                        if (callback != null) {
                            // The callback fires only if the key was still in d. A repeat delivery
                            // for the same key, after d no longer holds it, returns without
                            // calling the callback or storing the value.
                            if (registry.d.remove(key)) {
                                callback.a(value);
                            }
                            // Returning here skips the storing below, even when d did not hold the
                            // key.
                            return;
                        }
                    }
                    // No live callback: keep the result until one registers.
                    registry.g.remove(key);
                    registry.f.put(key, value);
                }
                break;
            }
            // Passes the request code, 0 (the value of Activity.RESULT_CANCELED) and an Intent to
            // the target's a method. The Intent carries the IntentSender exception under the
            // contract's extra key.
            case 3: {
                ((androidx.activity.g_2) this.target)
                        .a(this.index, 0, new Intent()
                                .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                                .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) this.arg));
                break;
            }
            case 4: {
                TextView view = (TextView) this.arg;
                Typeface typeface = (Typeface) this.target;

                // index is the style flag passed with the typeface, for example Typeface.BOLD.
                view.setTypeface(typeface, this.index);
                break;
            }
            case 5: {
                BottomSheetBehavior behavior = (BottomSheetBehavior) this.target;
                View sheet = (View) this.arg;
                behavior.E(sheet, this.index, false);
                break;
            }
            case 6: {
                // Locks on the dispatcher's list view, so the check and clear of clickedView below
                // cannot interleave with other code holding the same lock.
                synchronized ((ListView) ((ListClickDispatcher) this.target).listView) {
                    ListClickDispatcher dispatcher = (ListClickDispatcher) this.target;
                    if ((View) dispatcher.clickedView != null) {
                        // Clearing before selecting means only the first task run after a click
                        // reaches select. A second task for the same click finds null and does
                        // nothing.
                        dispatcher.clickedView = null;
                        SelectionListFragment owner = (SelectionListFragment) dispatcher.owner;
                        owner.selectionHandler.select(this.index);
                    }
                }
                break;
            }
            default: {
                // Every kind other than 0 to 6 lands here, with arg as the receiver and target as
                // the intent.
                IntentDispatcher receiver = (IntentDispatcher) this.arg;
                Intent event = (Intent) this.target;
                receiver.dispatch(this.index, event);
                break;
            }
        }
    }
}
