/*
 * Runs a list filter command in the background against a document session, then refreshes the
 * results on screen. The first argument names the command, such as @du, @la, @m, @s, @v, @a, @d,
 * @i, @p, @t, @z or @e, and later arguments carry its numbers or types. runCommand returns 0 for
 * an unknown name, 1 when a filter ran and 2 for bad parameters. onPostExecute turns 2 into an
 * alert and otherwise asks the session's result updater to refresh, using a code that depends on
 * the command.
 */
package app.ui.list;

import android.os.AsyncTask;

import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import java.lang.ref.WeakReference;

import org.acra.ACRA;
import org.apache.commons.lang3.math.NumberUtils;

import app.search.ui.DocSession;
import app.ui.FilterOption;

public final class CommandTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Held weakly so the task does not keep a closed activity alive; each callback checks it for
     * null before use.
     */
    public final WeakReference activityRef;
    public final String[] args;
    public final DocSession session;

    public CommandTask(EngListActivity engListActivity, DocSession docSession, String[] params) {
        this.activityRef = new WeakReference(engListActivity);
        this.args = params;
        this.session = docSession;
    }

    /**
     * Tests the first argument against each command name in turn, ignoring case; at most one name
     * matches, and a failed parameter check returns 2 before any filter runs.
     */
    public static int runCommand(EngListActivity engListActivity, DocSession docSession, String[] params) {
        int unit = 0;
        // The session is bound to the activity before any filter runs.
        docSession.attach(engListActivity);
        // Starts at 1 only for @du; every other branch that matches sets 1 itself, so a name that
        // matches nothing leaves 0.
        int result = 1;
        if (params[0].equalsIgnoreCase("@du")) {
            docSession.filter.filterDuplicates();
        } else {
            result = 0;
        }
        if (params[0].equalsIgnoreCase("@la")) {
            // isDigits accepts only digit characters, so signs and decimals are rejected here; a
            // digit string too large for an int still reaches parseInt, which throws, and
            // doInBackground maps that to 2.
            if (params.length < 2 || !NumberUtils.isDigits(params[1])) {
                return 2;
            }
            int count = Integer.parseInt(params[1]);
            docSession.filter.filterLargest(count);
            result = 1;
        }
        if (params[0].equalsIgnoreCase("@m")) {
            // Needs at least four arguments, two digit strings and a unit code; for example, @m 3
            // 5 d reaches filterByTime with unit 2, 3 and 5.
            if (params.length < 4 || !NumberUtils.isDigits(params[1])) {
                return 2;
            }
            int firstNumber = Integer.parseInt(params[1]);
            if (!NumberUtils.isDigits(params[2])) {
                return 2;
            }
            int secondNumber = Integer.parseInt(params[2]);
            // Time unit: minutes, hours, days, weeks, months, years
            switch (params[3].toLowerCase()) {
                case "d":
                    unit = 2;
                    break;
                case "h":
                    unit = 1;
                    break;
                case "w":
                    unit = 3;
                    break;
                case "y":
                    unit = 5;
                    break;
                case "mo":
                    unit = 4;
                    break;
                case "mi":
                    // mi keeps the initial unit of 0.
                    break;
                // A bare m is not accepted; minutes need mi and months need mo.
                default:
                    return 2;
            }
            docSession.filter.filterByTime(unit, firstNumber, secondNumber);
            result = 1;
        }
        if (params[0].equalsIgnoreCase("@s")) {
            if (params.length < 4 || !NumberUtils.isDigits(params[1])) {
                return 2;
            }
            int firstNumber = Integer.parseInt(params[1]);
            if (!NumberUtils.isDigits(params[2])) {
                return 2;
            }
            int secondNumber = Integer.parseInt(params[2]);
            String lowerCase = params[3].toLowerCase();
            int sizeIndex = -1;
            // Codes are first mapped in letter order b, g, k, m and then remapped to the filter's
            // unit order below; an unknown code leaves -1 and returns 2.
            switch (lowerCase) {
                case "b":
                    sizeIndex = 0;
                    break;
                case "g":
                    sizeIndex = 1;
                    break;
                case "k":
                    sizeIndex = 2;
                    break;
                case "m":
                    sizeIndex = 3;
                    break;
                default:
                    break;
            }
            // Size unit: bytes, kilobytes, megabytes, gigabytes
            switch (sizeIndex) {
                case 0:
                    unit = 0;
                    break;
                case 1:
                    unit = 3;
                    break;
                case 2:
                    unit = 1;
                    break;
                case 3:
                    unit = 2;
                    break;
                default:
                    return 2;
            }
            // For example, @s 10 500 k gives sizeIndex 2, then unit 1, and calls filterBySize(1,
            // 10, 500).
            docSession.filter.filterBySize(unit, firstNumber, secondNumber);
            result = 1;
        }
        if (params[0].equalsIgnoreCase("@v")) {
            docSession.filter.filterByTypes(false, FilterOption.vTypes);
            result = 1;
        }
        if (params[0].equalsIgnoreCase("@a")) {
            docSession.filter.filterByTypes(false, FilterOption.aTypes);
            result = 1;
        }
        if (params[0].equalsIgnoreCase("@d")) {
            docSession.filter.filterByTypes(false, FilterOption.dTypes);
            result = 1;
        }
        if (params[0].equalsIgnoreCase("@i")) {
            docSession.filter.filterByTypes(true, FilterOption.iTypes);
            result = 1;
        }
        // @p runs the same type filter as @i and then narrows the list further with filterPhotos.
        if (params[0].equalsIgnoreCase("@p")) {
            docSession.filter.filterByTypes(true, FilterOption.iTypes);
            docSession.filter.filterPhotos();
            result = 1;
        }
        if (params[0].equalsIgnoreCase("@t")) {
            // Text extensions come from the txt_ext preference as a comma-separated list, and
            // default to txt alone.
            docSession.filter.filterByTypes(false, TextApp.settings.prefs.getString("txt_ext", "txt").split(","));
            result = 1;
        }
        if (params[0].equalsIgnoreCase("@z")) {
            docSession.filter.filterByTypes(false, FilterOption.zTypes);
            result = 1;
        }
        // @e is checked last and returns directly; every other name returns the result gathered
        // above.
        if (!params[0].equalsIgnoreCase("@e")) {
            return result;
        } else if (params.length < 2) {
            return 2;
        } else {
            // Up to six type arguments; unused slots stay empty
            String[] types = {"", "", "", "", "", ""};
            // Copies params[1] onward into types until six slots are filled or the arguments run
            // out; for example, @e pdf doc gives pdf, doc and four empty slots, and any argument
            // after the sixth type is ignored.
            int slot = 0;
            int index = 1;
            while (true) {
                if (index >= params.length) {
                    break;
                }
                int nextSlot = slot + 1;
                types[slot] = params[index];
                // Stops once slot 5 has been written, so the index never goes past the array's six
                // slots.
                if (nextSlot > 5) {
                    break;
                }
                index++;
                slot = nextSlot;
            }
            docSession.filter.filterByTypes(false, types);
            return 1;
        }
    }

    /**
     * Returns 1 when the activity is gone. A number too large for an int is a parameter error (2).
     * Any other exception is reported through ACRA and mapped to 1.
     */
    public final Integer doInBackground(Void[] params) {
        try {
            EngListActivity engListActivity = (EngListActivity) this.activityRef.get();
            if (engListActivity != null) {
                return runCommand(engListActivity, this.session, this.args);
            }
            return 1;
        } catch (NumberFormatException e) {
            return 2;
        } catch (Exception e) {
            ACRA.getErrorReporter().handleSilentException(e);
            return 1;
        }
    }

    /**
     * Does nothing, not even hide the progress, when the activity is gone or destroyed.
     */
    public final void onPostExecute(Integer num) {
        super.onPostExecute(num);
        EngListActivity engListActivity = (EngListActivity) this.activityRef.get();
        if (engListActivity != null && !engListActivity.isDestroyed()) {
            engListActivity.hideProgress();
            if (num == 2) {
                TextApp.showAlertDialog("Parameter error!", engListActivity, null, 14);
            } else if (TextApp.isActivityAlive(engListActivity)) {
                int command;
                // Names are compared ignoring case, as in runCommand.
                switch (this.args[0].toLowerCase()) {
                    case "@a":
                        command = 0;
                        break;
                    case "@d":
                        command = 1;
                        break;
                    case "@e":
                        command = 2;
                        break;
                    case "@i":
                        command = 3;
                        break;
                    case "@p":
                        command = 4;
                        break;
                    case "@s":
                        command = 5;
                        break;
                    case "@v":
                        command = 6;
                        break;
                    case "@z":
                        command = 7;
                        break;
                    case "@du":
                        command = 8;
                        break;
                    case "@la":
                        command = 9;
                        break;
                    case "@t":
                        command = 10;
                        break;
                    case "@m":
                        command = 11;
                        break;
                    default:
                        command = -1;
                        break;
                }
                // Type filters refresh with 4, size and largest with 5, duplicates with -1 and
                // time with 3.
                switch (command) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                    case 10:
                        this.session.resultUpdater.update(4);
                        return;
                    case 5:
                    case 9:
                        this.session.resultUpdater.update(5);
                        return;
                    case 8:
                        this.session.resultUpdater.update(-1);
                        return;
                    case 11:
                        this.session.resultUpdater.update(3);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Shows the progress before doInBackground starts; onPostExecute hides it again if the
     * activity still exists.
     */
    public final void onPreExecute() {
        super.onPreExecute();
        EngListActivity engListActivity = (EngListActivity) this.activityRef.get();
        if (engListActivity != null) {
            engListActivity.showProgress();
        }
    }
}
