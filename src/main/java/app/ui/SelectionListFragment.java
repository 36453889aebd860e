/*
 * List fragment that forwards list clicks to a dispatcher and keeps the activated row across
 * recreation. The host activity is stored as callbacks while attached and is replaced by a no-op
 * instance after detaching. A Handler created in onCreate is cleared in onDestroy. A lazily built
 * ListClickDispatcher needs that handler. The activated position is saved under
 * "activated_position" and restored as a checked item in onViewCreated.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.k0_2;

import dispatch.ListClickDispatcher;

public class SelectionListFragment extends k0_2 {
    public static final NoOpCallbacks NO_OP_CALLBACKS = new NoOpCallbacks();
    public ListClickDispatcher itemLongClickHelper;

    public Handler handler;
    /**
     * Starts as the no-op instance, so calls made before onAttach land there.
     */
    public SelectionCallbacks callbacks = NO_OP_CALLBACKS;
    public int activatedPosition = ListView.INVALID_POSITION;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof SelectionCallbacks) {
            callbacks = (SelectionCallbacks) activity;
        } else {
            // Attaching to an activity that does not implement SelectionCallbacks fails at once.
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }
    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
    @Override
    public final void onDetach() {
        super.onDetach();
        callbacks = NO_OP_CALLBACKS;
    }
    @Override
    public final void l(ListView listView, View view, int position, long id) {
        // The first click builds the dispatcher, gives it the handler, the list view and this
        // fragment, dispatches that click, and then keeps it for every later click. A click before
        // onCreate throws, because handler is still null.
        if (itemLongClickHelper == null) {
            ListClickDispatcher dispatcher = new ListClickDispatcher(11, false);
            if (handler == null) {
                throw new NullPointerException("handler must not be null");
            }
            dispatcher.handler = handler;
            if (listView == null) {
                throw new NullPointerException("listView must not be null.");
            }
            dispatcher.listView = listView;
            dispatcher.fragment = this;
            dispatcher.dispatchClick(listView, view, position, id);
            itemLongClickHelper = dispatcher;
        } else itemLongClickHelper.dispatchClick(listView, view, position, id);
    }
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Nothing is saved when no row is activated, so on restore no key is found and
        // activatedPosition is left unchanged.
        if (activatedPosition != ListView.INVALID_POSITION)
            outState.putInt("activated_position", activatedPosition);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // i() sets up m, the fragment's list view
        i();
        if (savedInstanceState != null && savedInstanceState.containsKey("activated_position")) {
            int savedActivatedPosition = savedInstanceState.getInt("activated_position");
            // A saved INVALID_POSITION unchecks the row at the current activatedPosition; any
            // other value checks the saved row. Either way, the saved value then becomes
            // activatedPosition.
            if (savedActivatedPosition == ListView.INVALID_POSITION) {
                i();
                m.setItemChecked(activatedPosition, false);
            } else {
                i();
                m.setItemChecked(savedActivatedPosition, true);
            }
            activatedPosition = savedActivatedPosition;
        }
        i();
        m.setOnItemLongClickListener(new ItemLongClickListener(this));
    }
}
