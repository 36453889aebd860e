/*
 * One class serves two flows chosen by kind, with first and second holding that flow's objects.
 * For export, the folder chooser calls onFileSelected, which builds a name dialog whose OK hands
 * the file, folder and options to ExportConfirmListener. For import, a confirm calls
 * onActionSelected, which deserializes a map through openSettingsStream's class filter, copies its
 * simple values into TextApp.settings and reports success or failure in an alert.
 */
package app.files;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyverix.pro.R;
import com.cyverix.pro.main.TextApp;

import app.search.ui.ActivityContextHolder;
import app.search.ui.ExportConfirmListener;
import app.support.AppCallbacks;
import app.ui.DialogButtonListener;
import app.ui.FileChosenListener;
import app.ui.ConfirmListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * Exports a result as text into a chosen folder (kind 25), and imports all settings from a file
 * (kind 22).
 */
public final class ExportImportHelper implements ConfirmListener, FileChosenListener {

    // Classes that may appear in an exported settings map.
    private static final Set<String> SETTINGS_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.HashMap",
            "java.util.LinkedHashMap",
            "java.util.HashSet",
            "java.util.LinkedHashSet",
            "java.lang.Number",
            "java.lang.Boolean",
            "java.lang.Float",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.String"));

    /**
     * Opens the settings file so that deserialization resolves only class names in
     * SETTINGS_CLASSES. Any other name fails with InvalidClassException before that class is
     * loaded. java.lang.Number is listed because the boxed numbers' serialized form also names
     * their serializable superclass.
     */
    private static ObjectInputStream openSettingsStream(File file) throws IOException {
        // The returned stream owns the FileInputStream, so closing it also closes the file.
        return new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Matching is on exact names: a LinkedHashMap passes because it is listed itself,
                // while any other Map type or a Double is rejected.
                if (!SETTINGS_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in settings file");
                }
                // Allowed names load as usual through the default lookup.
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Selects the interface behaviour this instance serves. first and second are cast according to
     * it, so a helper built for one kind fails with ClassCastException when used for another.
     */
    public final int kind;
    /**
     * For export, first is the File and second the Activity. For import, first is the File and
     * second an AppCallbacks whose owner is an ActivityContextHolder.
     */
    public Object first;
    public Object second;

    public ExportImportHelper(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Takes second before first, the reverse of the three-argument constructor.
     */
    public ExportImportHelper(Object second, Object first, int kind, boolean flag) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * Called with the folder picked in the chooser; nothing is written here, and the dialog only
     * collects the name.
     */
    @Override
    public void onFileSelected(File targetDir) {
        // first is the file being exported and second the activity that hosts the dialog.
        File file = (File) this.first;
        Activity activity = (Activity) this.second;
        // A folder cannot be exported, so the alert replaces the name dialog.
        if (file.isDirectory()) {
            TextApp.showAlertDialog("Unable to export/edit folder", activity, null, 14);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.export_file_dialog, null);
        EditText editText = (EditText) view.findViewById(R.id.exportFileName);
        TextView textView = (TextView) view.findViewById(R.id.exportFileDirDetails);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.exportSharingCheckbox);
        // Plain text input with no multi-line flag, so the name stays on one line.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        builder.setView(view);

        // Suggests the source's base name with a .txt extension. For example, "/docs/notes.pdf"
        // becomes "notes.txt".
        editText.setText(FilenameUtils.getBaseName(file.toString()) + ".txt");
        // The suggested name above drops only the last extension: "a.tar.gz" becomes "a.tar.txt"
        // and "README" becomes "README.txt".
        textView.setText("Target folder:" + targetDir.toString());
        // ExportConfirmListener receives the EditText and CheckBox themselves, so it can read what
        // the user types or ticks before pressing OK.
        builder.setPositiveButton(activity.getString(R.string.confirm_dialog), new ExportConfirmListener(editText, targetDir, file, activity, checkBox));
        builder.setNegativeButton(activity.getString(R.string.cancel_dialog), new DialogButtonListener(3));
        builder.show();
    }

    /**
     * Cancelling the chooser leaves nothing to undo, since no dialog or file was created.
     */
    @Override
    public void onCancel() {
    }


    /**
     * Reads one serialized Map from the file in first and copies Boolean, Float, Integer, Long and
     * String values into the settings. Values of any other type are skipped. Keys must be Strings,
     * because the cast below throws otherwise.
     */
    @Override
    public void onActionSelected() {
        try {
            // These casts sit outside the inner try, so a wrong owner type reaches the outer catch
            // and is rethrown.
            AppCallbacks appCallbacks = (AppCallbacks) this.second;
            ActivityContextHolder holder = (ActivityContextHolder) appCallbacks.owner;
            File file = (File) this.first;
            // Stays null until the open succeeds, so the catch blocks know whether there is
            // anything to close.
            ObjectInputStream objectInputStream = null;
            try {
                objectInputStream = openSettingsStream(file);
                // A rejected class surfaces as InvalidClassException, an IOException, so it ends
                // in the failure dialog. A top-level object that is not a Map throws
                // ClassCastException and is rethrown instead.
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) objectInputStream.readObject()).entrySet()) {
                    // Entries are written one at a time, so a failure partway leaves the earlier
                    // ones saved.
                    Object value = entry.getValue();
                    String key = (String) entry.getKey();
                    // A HashSet value passes the class filter but matches no branch here, so it is
                    // skipped, whereas a Double fails the whole read.
                    if (value instanceof Boolean) {
                        TextApp.settings.putBoolean(key, ((Boolean) value).booleanValue());
                    } else if (value instanceof Float) {
                        TextApp.settings.putFloat(key, ((Float) value).floatValue());
                    } else if (value instanceof Integer) {
                        // saveInt takes the value before the key, the reverse of the other
                        // setters.
                        TextApp.settings.saveInt(((Integer) value).intValue(), key);
                    } else if (value instanceof Long) {
                        TextApp.settings.putLong(key, ((Long) value).longValue());
                    } else if (value instanceof String) {
                        TextApp.settings.putString(key, (String) value);
                    }
                }
            } catch (ClassNotFoundException | IOException e) {
                e.printStackTrace();
                // The stream is closed here because the return below skips the close on the
                // success path.
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                // holder was read before the stream opened, so this alert can always use its
                // activity.
                TextApp.showAlertDialog(holder.activity.getString(R.string.import_all_settings_notSuccess), holder.activity, null, 14);
                return;
            } catch (Throwable th) {
                // Errors other than I/O or a missing class still close the stream, then propagate
                // unchanged.
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
                throw th;
            }
            try {
                // Reached only after the loop completes, so the stream is non-null here.
                objectInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Success is reported only when the whole map was read and copied without an
            // exception.
            TextApp.showAlertDialog(holder.activity.getString(R.string.import_all_settings_done), holder.activity, null, 14);
        } catch (Throwable th2) {
            // Rethrows checked exceptions as they are, without wrapping them.
            throw rethrow(th2);
        }
    }


    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The declared return type lets callers write "throw rethrow(th)", so the compiler treats
        // that path as ending.
        throw (T) th;
    }
}
