/*
 * Works as a one-shot hook: when started it looks up the search result at the "pos" argument,
 * shows it in the viewer panel if a file is found, and then removes itself.
 * commitAllowingStateLoss lets the removal go through even after the activity has saved its state.
 */
package app.search.ui;

import androidx.fragment.app.Fragment;

import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;

/**
 * Reopens the result at argument "pos" in the viewer once the search screen has started (a tab
 * restored with its viewer open), then removes itself.
 */
public class ResultCallback extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        EngListActivity activity = (EngListActivity) requireActivity();
        File file = TextApp.getResultFile(requireArguments().getInt("pos"), activity.searcher);
        if (file != null) activity.panelController.showOpenedFile(2, file);
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
