/*
 * Records which duplicate-file button was tapped in DuplicateChoice.value, then resumes the
 * waiting paste through the prompt's whenChosen.
 */
package app.files;

import android.view.View;

import app.dialogs.DuplicateChoice;

/**
 * A button of the duplicate-file prompt: 0 new timestamp, 1 paste this file, 2 paste all, 3 skip
 * this file, 4 skip all.
 */
public final class ConflictChoiceListener implements View.OnClickListener {
    private final DuplicatePrompt prompt;
    private final int choice;

    public ConflictChoiceListener(DuplicatePrompt prompt, int choice) {
        this.prompt = prompt;
        this.choice = choice;
    }

    @Override
    public void onClick(View v) {
        // The choice must be stored before whenChosen runs, since that continuation reads it.
        DuplicateChoice.value = choice;
        prompt.whenChosen.run();
    }
}
