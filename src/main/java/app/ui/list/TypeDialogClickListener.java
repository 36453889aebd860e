/*
 * Click handler that opens a file menu dialog for one list row, passing the row position and the
 * first two entries of types as the dialog's arguments.
 */
package app.ui.list;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import app.search.ui.FileMenuDialog;

public final class TypeDialogClickListener implements View.OnClickListener {
    public final FileListAdapter owner;
    public final int position;
    public final String[] types;

    public TypeDialogClickListener(FileListAdapter owner, int position, String[] types) {
        this.owner = owner;
        this.position = position;
        this.types = types;
    }

    public final void onClick(View view) {
        FileMenuDialog fileMenuDialog = new FileMenuDialog(0);
        Bundle bundle = new Bundle();
        bundle.putInt("pos", this.position);
        // types must hold at least two entries.
        bundle.putString("type1", types[0]);
        bundle.putString("type2", types[1]);
        fileMenuDialog.setArguments(bundle);
        FragmentTransaction transaction = owner.activity.getFragmentManager().beginTransaction();
        transaction.add(fileMenuDialog, null);
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
    }
}
