/*
 * A static slot that the prompt's buttons write and the paste reads after whenChosen runs.
 */
package app.dialogs;

/** The button last pressed in the duplicate-file prompt (FileActions.pasteFiles). */
public final class DuplicateChoice {
    public static int value;
}
