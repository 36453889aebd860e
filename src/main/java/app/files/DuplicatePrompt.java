/*
 * Holds the continuation that a ConflictChoiceListener runs after writing DuplicateChoice.value.
 */
package app.files;

/** The duplicate-file prompt of a paste: whenChosen goes on once a button set the choice. */
public final class DuplicatePrompt {
    public Runnable whenChosen;
}
