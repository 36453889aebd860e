package app.ui.list;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import app.search.ui.FileMenuDialog;

/**
 * Opens a FileMenuDialog for one row, passing its position and two type strings.
 */
public final class TypeDialogClickListener implements View.OnClickListener {
    public final FileListAdapter owner;
    public final int position;
    public final String[] types;

    public TypeDialogClickListener(FileListAdapter fileListAdapter, int position, String[] types) {
        this.owner = fileListAdapter;
        this.position = position;
        this.types = types;
    }

    public final void onClick(View view) {
        FileListAdapter fileListAdapter = this.owner;
        FileMenuDialog fileMenuDialog = new FileMenuDialog(0);
        Bundle bundle = new Bundle();
        bundle.putInt("pos", this.position);
        String[] types = this.types;
        // types needs at least two entries. Only the first two are passed on.
        bundle.putString("type1", types[0]);
        bundle.putString("type2", types[1]);
        fileMenuDialog.setArguments(bundle);
        FragmentTransaction transaction = fileListAdapter.activity.getFragmentManager().beginTransaction();
        transaction.add(fileMenuDialog, (String) null);
        // commitAllowingStateLoss does not throw after the activity has saved its state, but the
        // dialog may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }
}
