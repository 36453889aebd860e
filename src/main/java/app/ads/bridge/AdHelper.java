package app.ads.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.work.impl.WorkDatabase_Impl;

import com.cyverix.pro.R;
import com.cyverix.pro.main.TextApp;
import com.google.android.gms.internal.ads.AC;
import com.google.android.gms.internal.ads.Aq;
import com.google.android.gms.internal.ads.Bh;
import com.google.android.gms.internal.ads.Mt;
import com.google.android.gms.internal.ads.Nv;
import com.google.android.gms.internal.ads.Pj;
import com.google.android.gms.internal.ads.Pv;
import com.google.android.gms.internal.ads.Q8;
import com.google.android.gms.internal.ads.Qv;
import com.google.android.gms.internal.ads.b9;
import com.google.android.gms.internal.ads.dj;
import com.google.android.gms.internal.ads.ek;
import com.google.android.gms.internal.ads.hD;
import com.google.android.gms.internal.ads.hl;
import com.google.android.gms.internal.ads.mD;
import com.google.android.gms.internal.ads.ne;
import com.google.android.gms.internal.ads.pD;
import com.google.android.gms.internal.ads.qp;
import com.google.android.gms.internal.ads.r2_2;
import com.google.android.gms.internal.ads.t9;
import com.google.android.gms.internal.ads.tD;
import com.google.android.gms.internal.ads.vB;
import com.google.android.gms.internal.ads.wB;
import com.google.android.gms.internal.ads.yB;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ads.ListHolder;
import ads.LoadError;
import adsutil.AdLog;
import adsutil.OfflinePingSender;
import adsutil.OfflinePingUtil;
import app.dialog.FavoritesHelper;
import app.search.ui.ActivityContextHolder;
import app.search.ui.ExportConfirmListener;
import app.support.AppCallbacks;
import app.ui.DialogButtonListener;
import app.ui.TabListener;
import app.ui.TabUpdateListener;
import crash.ReportConfig;
import db.Database;
import db.Query;
import dynamic.WrappedObject;
import filechooser.FolderSelectedListener;
import geometry.InsetValues;
import insets.InsetsImpl;
import insets.InsetsListener;
import insets.WindowInsetsWrapper;
import player.EventDispatcher;
import services.AdServices;
import sheet.SheetInsetsState;
import text.EditTextWatcher;
import text.WatcherEditableFactory;
import workdb.EntityAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

// Shared implementation whose behaviour is selected by kind.
public final class AdHelper implements androidx.preference.o_2, FolderSelectedListener, Mt, qp, tD, AC, InsetsListener, TabUpdateListener, TabListener {

    private final void handleError(Throwable e)
    {
    }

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
        return new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!SETTINGS_CLASSES.contains(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in settings file");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Only newline, carriage return, tab and space count as whitespace. Any other character is
     * looked up as a hex digit.
     */
    public static boolean isWhitespace(char c) {
        if (c != '\n' && c != '\r' && c != '\t') {
            return c == ' ';
        }
        return true;
    }

    /**
     * Created lazily by getInstance with kind 0, which takes the default branch of the int
     * constructor.
     */
    public static AdHelper instance;
    /**
     * Selects the interface behaviour this instance serves. first and second are cast according to
     * it, so a helper built for one kind fails with ClassCastException when used for another.
     */
    public final int kind;
    public Object first;
    public Object second;

    public AdHelper(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public AdHelper(int flags, String name, ArrayList list, byte[] buf) {
        kind = 9;
        // A null list becomes the empty list, so first is never null for kind 9. A non-null list
        // is exposed read-only.
        first = list == null ? Collections.EMPTY_LIST : Collections.unmodifiableList(list);
        this.second = buf;
    }

    /**
     * Takes second before first, the reverse of the three-argument constructor.
     */
    public AdHelper(Object second, Object first, int kind, boolean flag) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    public AdHelper(WorkDatabase_Impl workDatabase) {
        kind = 2;
        this.first = workDatabase;
        // Kind 2 backs getTagsForWorkSpec, which reads first as the database.
        this.second = new EntityAdapter(workDatabase, 6);
    }

    public AdHelper(EditText editText) {
        kind = 1;
        this.first = editText;
        EditTextWatcher watcher = new EditTextWatcher(editText);
        this.second = watcher;
        editText.addTextChangedListener(watcher);
        // Lazily creates the shared editable factory.
        if (WatcherEditableFactory.instance == null) {
            // The second check under the lock ensures only one factory is published when several
            // threads pass the first check together.
            synchronized (WatcherEditableFactory.LOCK) {
                if (WatcherEditableFactory.instance == null) {
                    WatcherEditableFactory factory = new WatcherEditableFactory();
                    try {
                        // initialize=false loads the class without running its static initializer.
                        WatcherEditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, WatcherEditableFactory.class.getClassLoader());
                    } catch (Throwable unused) {
                        // the watcher class is optional
                    }
                    // Published only after the watcherClass lookup, so any thread that sees the
                    // instance also finds the lookup already attempted.
                    WatcherEditableFactory.instance = factory;
                }
            }
        }
        editText.setEditableFactory(WatcherEditableFactory.instance);
    }

    /**
     * Locks on the class, so concurrent callers all get the same kind-0 instance.
     */
    public static AdHelper getInstance() {
        synchronized (AdHelper.class) {
            if (instance == null) {
                instance = new AdHelper(0);
            }
        }
        return instance;
    }


    public AdHelper(int i) {
        this.kind = i;
        switch (kind) {
            case 5:
                // Lower-case hex alphabet and its reverse lookup table; upper-case letters decode like lower-case ones.
                this.first = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
                // 128 entries cover every 7-bit character code.
                this.second = new byte[128];
                byte[] decodeArray = (byte[]) this.second;
                int index = 0;
                for (int i2 = 0; i2 < decodeArray.length; i2++) {
                    // -1 marks characters that are not digits, so the negative check in decodeHex
                    // rejects them.
                    decodeArray[i2] = -1;
                }
                while (index < ((byte[]) this.first).length) {
                    ((byte[]) this.second)[((byte[]) this.first)[index]] = (byte) index;
                    index++;
                }
                byte[] bArr = (byte[]) this.second;
                bArr[65] = bArr[97];
                bArr[66] = bArr[98];
                bArr[67] = bArr[99];
                bArr[68] = bArr[100];
                bArr[69] = bArr[101];
                bArr[70] = bArr[102];
                return;
            case 11:
                return;
            case 17:
                Bh bh = new Bh();
                this.first = bh;
                // dj wraps the same Bh instance that is stored in first.
                this.second = new dj(bh, 18);
                return;
            case 18:
                // Kind 18 keeps its registry in first, which registerPrimitive reads.
                this.first = new HashMap();
                this.second = new HashMap();
                return;
            default:
                this.first = new Object();
                ArrayList arrayList = new ArrayList();
                this.second = new ListHolder(arrayList);
                new ArrayList();
                return;
        }
    }

    public AdHelper(Qv qv) {
        this.kind = 18;
        // Copies both maps, so later changes to qv's maps do not reach this helper.
        this.first = new HashMap(qv.a);
        this.second = new HashMap(qv.b);
    }

    @Override
    public void showExportDialog(File file2) {
        // first is the file being exported and second the activity that hosts the dialog.
        File file = (File) this.first;
        Activity activity = (Activity) this.second;
        if (file.isDirectory()) {
            TextApp.showAlertDialog("Unable to export/edit folder", activity, null, 14);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View inflate = activity.getLayoutInflater().inflate(R.layout.export_file_dialog, (ViewGroup) null);
        EditText editText = (EditText) inflate.findViewById(R.id.exportFileName);
        TextView textView = (TextView) inflate.findViewById(R.id.exportFileDirDetails);
        CheckBox checkBox = (CheckBox) inflate.findViewById(R.id.exportSharingCheckbox);
        // InputType.TYPE_CLASS_TEXT.
        editText.setInputType(1);
        builder.setView(inflate);

        // Suggests the source's base name with a .txt extension. For example, "/docs/notes.pdf"
        // becomes "notes.txt".
        editText.setText(FilenameUtils.getBaseName(file.toString()) + ".txt");
        textView.setText("Target folder:" + file2.toString());
        builder.setPositiveButton(activity.getString(R.string.confirm_dialog), new ExportConfirmListener(editText, file2, file, activity, checkBox));
        builder.setNegativeButton(activity.getString(R.string.cancel_dialog), new DialogButtonListener(3));
        builder.show();
    }

    @Override
    public void onStop() {
    }


    /**
     * Reads one serialized Map from the file in first and copies Boolean, Float, Integer, Long and
     * String values into the settings. Values of any other type are skipped. Keys must be Strings,
     * because the cast below throws otherwise.
     */
    @Override
    public void importSettings() {
        try {
            AppCallbacks appCallbacks = (AppCallbacks) this.second;
            ActivityContextHolder fileLists = (ActivityContextHolder) appCallbacks.owner;
            FavoritesHelper fileListDb = fileLists.activity.favoritesHelper;
            File file = (File) this.first;
            ObjectInputStream objectInputStream = null;
            try {
                objectInputStream = openSettingsStream(file);
                // A rejected class surfaces as InvalidClassException, an IOException, so it ends
                // in the failure dialog. A top-level object that is not a Map throws
                // ClassCastException and is rethrown instead.
                for (Map.Entry entry : (Set<Map.Entry>) ((Map) objectInputStream.readObject()).entrySet()) {
                    Object value = entry.getValue();
                    String key = (String) entry.getKey();
                    if (value instanceof Boolean) {
                        TextApp.settings.putBoolean(key, ((Boolean) value).booleanValue());
                    } else if (value instanceof Float) {
                        TextApp.settings.putFloat(key, ((Float) value).floatValue());
                    } else if (value instanceof Integer) {
                        TextApp.settings.putInt(((Integer) value).intValue(), key);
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
                TextApp.showAlertDialog(fileLists.activity.getString(R.string.import_all_settings_notSuccess), fileLists.activity, null, 14);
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
            TextApp.showAlertDialog(fileLists.activity.getString(R.string.import_all_settings_done), fileLists.activity, null, 14);
        } catch (Throwable th2) {
            // Rethrows checked exceptions as they are, without wrapping them.
            throw rethrow(th2);
        }
    }


    public ArrayList getTagsForWorkSpec(String str) {
        Database database = (WorkDatabase_Impl) this.first;
        Query query = Query.acquire(1, "SELECT DISTINCT tag FROM worktag WHERE work_spec_id=?");
        // A null id binds SQL NULL. "work_spec_id=NULL" matches no row, so the result is an empty
        // list.
        if (str == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, str);
        }
        database.prepareQuery();
        Cursor cursor = database.query(query);
        try {
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(cursor.getString(0));
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query released even if reading a row throws.
            cursor.close();
            query.release();
        }
    }

    /**
     * Registrations are keyed by Pv(nv.a, nv.b). Registering an equal object again does nothing,
     * and a different one under the same key throws.
     */
    public void registerPrimitive(Nv nv) throws GeneralSecurityException {
        Pv pv = new Pv(nv.a, nv.b);
        HashMap hashMap = (HashMap) this.first;
        if (hashMap.containsKey(pv)) {
            Nv nv2 = (Nv) hashMap.get(pv);
            // Equality is checked in both directions, so an asymmetric equals cannot let a
            // different object through.
            if (!nv2.equals(nv) || !nv.equals(nv2)) {
                throw new GeneralSecurityException("Attempt to register non-equal PrimitiveConstructor object for already existing object of type: " + pv.toString());
            }
        } else {
            hashMap.put(pv, nv);
        }
    }

    public String getValue() {
        String value;
        // Reads second under the instance lock, so it sees values written under the same lock.
        synchronized (this) {
            value = (String) this.second;
        }
        return value;
    }


    @Override
    public void t(Object obj) {
        // Kind 12 reports the result with first as a String and obj as the value. Every other kind
        // treats obj as Pj and second as ek.
        switch (this.kind) {
            case 12:
                ne neVar = (ne) this.second;
                neVar.s.a(neVar.q.b(neVar.m_2, neVar.n, false, (String) this.first, (String) obj, neVar.n.d));
                return;
            default:
                ((Pj) obj).z = true;
                ((ek) this.second).i.b((String) this.first);
                return;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 3:
                return "Bounds{lower=" + ((InsetValues) this.first) + " upper=" + ((InsetValues) this.second) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Returns null when pd is non-null but no entry in yBVar.c has the same d. A null pd still
     * yields a pair whose second element is null.
     */
    public Pair findPair(pD pd) {
        yB yBVar = (yB) this.first;
        pD pDVar = null;
        if (pd != null) {
            int i = 0;
            while (true) {
                if (i >= yBVar.c.size()) {
                    break;
                } else if (((pD) yBVar.c.get(i)).d == pd.d) {
                    pDVar = pd.a(Pair.create(yBVar.b, pd.a));

                    break;
                } else {
                    i++;
                }
            }
            if (pDVar == null) {
                return null;
            }
        }
        return Pair.create(yBVar.d, pDVar);
    }

    @Override
    public void x(Throwable th) {
        // Kind 12 sends the same report as t but with a null value. Other kinds ignore the
        // failure.
        switch (this.kind) {
            case 12:
                ne neVar = (ne) this.second;
                neVar.s.a(neVar.q.b(neVar.m_2, neVar.n, false, (String) this.first, null, neVar.n.d));
                return;
            default:
                return;
        }
    }

    @Override
    public void h(LoadError error) {
        Q8 q8 = (Q8) this.first;
        // A RemoteException from one call is logged and skips the calls after it.
        try {
            String canonicalName = ((b9) this.second).b.getClass().getCanonicalName();
            int i = error.code;
            String str = error.message;
            t9.m(canonicalName + "failed to load mediation ad: ErrorCode = " + i + ". ErrorMessage = " + str + ". ErrorDomain = " + error.domain);
            q8.F0(error.toErrorInfo());
            q8.A0(i, str);
            q8.u(i);
        } catch (RemoteException e) {
            t9.q("", e);
        }
    }

    /**
     * Needs the kind-5 tables, because second is cast to the decoding table. Whitespace may appear
     * anywhere, even between the two digits of one byte, so "a b" decodes like "ab".
     */
    public void decodeHex(String s, ByteArrayOutputStream ostream) {
        try {
            byte[] decodingTable = (byte[]) this.second;
            int len = s.length();

            // Trailing whitespace is trimmed first, so the loop never starts a byte with no digits
            // left after it.
            while (len > 0 && isWhitespace(s.charAt(len - 1))) {
                len--;
            }

            int i = 0;
            int b1, b2;

            while (i < len) {
                while (i < len && isWhitespace(s.charAt(i))) {
                    i++;
                }

                b1 = decodingTable[s.charAt(i++)];

                while (i < len && isWhitespace(s.charAt(i))) {
                    i++;
                }

                b2 = decodingTable[s.charAt(i++)];

                // The OR is negative if either lookup returned -1.
                if (((b1 | b2) < 0)) {
                    throw new IOException("invalid characters encountered in Hex string");
                }

                // High digit then low digit. For example, b1 = 3 and b2 = 15 give 63.
                ostream.write((b1 << 4) | b2);
            }

        } catch (Throwable th) {
            // The IOException leaves the method undeclared.
            throw rethrow(th);
        }
    }

    public SharedPreferences getAcraSharedPreferences() {
        ReportConfig config = (ReportConfig) this.second;
        Context context = (Context) first;
        // first stays null until initialization supplies a context, which this method reports as
        // an error.
        if (context != null) {
            // Mode 0 is Context.MODE_PRIVATE.
            return "".equals(config.sharedPreferencesName) ? PreferenceManager.getDefaultSharedPreferences(context) : context.getSharedPreferences(((ReportConfig) this.second).sharedPreferencesName, 0);
        } else {
            throw new IllegalStateException("Cannot call ACRA.getACRASharedPreferences() before ACRA.init().");
        }
    }



    @Override
    public void a(int windowIndex, pD mediaPeriodId, mD loadEventInfo) {
        // An event is forwarded only when findPair resolves the period id. It is posted to the
        // dispatcher's handler, not run on the caller's thread.
        Pair<Object, pD> adsMediaPeriodId = findPair(mediaPeriodId);
        if (adsMediaPeriodId != null) {
            ((Aq) ((EventDispatcher) second).handler).b(new com.google.android.gms.internal.ads.k_2(this, adsMediaPeriodId, loadEventInfo, 9));
        }
    }

    @Override
    public void b(int i, pD pDVar, hD mDVar, mD mDVar2) {
        Pair pair = findPair(pDVar);
        if (pair != null) {
            ((Aq) ((EventDispatcher) this.second).handler).b(new wB(this, pair, mDVar, mDVar2, 0));
        }
    }

    @Override
    public void g(int windowIndex, pD mediaPeriodId, hD loadEventInfo, mD mediaLoadData) {
        Pair<Object, pD> adsMediaPeriodId = findPair(mediaPeriodId);
        if (adsMediaPeriodId != null) {
            ((Aq) ((EventDispatcher) second).handler).b(new wB(this, adsMediaPeriodId, loadEventInfo, mediaLoadData, 1));
        }
    }

    @Override
    public void d(int i, pD pDVar, hD mDVar, mD mDVar2, IOException iOException, boolean z) {
        Pair pair = findPair(pDVar);
        if (pair != null) {
            ((Aq) ((EventDispatcher) this.second).handler).b(new vB(this, pair, mDVar, mDVar2, iOException, z, 0));
        }
    }


    @Override
    public void j(int i, pD pDVar, hD mDVar, mD mDVar2) {
        Pair pair = findPair(pDVar);
        if (pair != null) {
            ((Aq) ((EventDispatcher) this.second).handler).b(new wB(this, pair, mDVar, mDVar2, 2));
        }
    }


    @Override
    public void i(Preference preference) {
        ((PreferenceGroup) this.first).f0 = Integer.MAX_VALUE;
        androidx.preference.A_2 adapter = (androidx.preference.A_2) this.second;
        Handler handler = adapter.g;
        androidx.preference.t_2 syncRunnable = adapter.h;
        handler.removeCallbacks(syncRunnable);
        handler.post(syncRunnable);
    }

    @Override
    public Object l(Object obj) {
        hl hlVar = (hl) this.first;
        r2_2 ping = (r2_2) this.second;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        ContentValues contentValues = new ContentValues();
        contentValues.put("timestamp", Long.valueOf(ping.a));
        contentValues.put("gws_query_id", (String) ping.c);
        contentValues.put("url", (String) ping.d);
        // event_state is stored as ping.b minus one.
        contentValues.put("event_state", Integer.valueOf(ping.b - 1));
        sQLiteDatabase.insert("offline_buffered_pings", null, contentValues);
        OfflinePingUtil pingUtil = AdServices.instance.pingUtil;
        Context context = hlVar.b;
        OfflinePingSender sender = OfflinePingUtil.getSender(context);
        // With no sender, nothing is scheduled. The inserted row remains either way, including
        // when scheduling throws.
        if (sender != null) {
            try {
                sender.schedule(new WrappedObject(context));
            } catch (RemoteException e) {
                AdLog.warn("Failed to schedule offline ping sender.", e);
            }
        }
        return null;
    }

    @Override
    public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper windowInsets) {
        int leftBase;
        SheetInsetsState state = (SheetInsetsState) this.first;
        com.google.android.gms.internal.ads.m initialPadding = (com.google.android.gms.internal.ads.m) this.second;
        // The saved start, end and bottom padding are the base values, so insets are added to
        // these and not to the current padding.
        int paddingStart = initialPadding.a;
        int paddingEnd = initialPadding.b;
        int initialBottom = initialPadding.c;
        InsetsImpl impl = windowInsets.impl;
        InsetValues systemBars = impl.getInsets(7);
        InsetValues gestures = impl.getInsets(32);
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) state.behavior;
        bottomSheetBehavior.w = systemBars.top;
        boolean isLayoutRTL = com.google.android.material.internal.k_2.e(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        boolean applyBottom = bottomSheetBehavior.o;
        if (applyBottom) {
            int bottomInset = windowInsets.getSystemBottomInset();
            bottomSheetBehavior.v = bottomInset;
            // Uses the saved base, so repeated dispatches do not accumulate. For example, base 16
            // plus inset 48 gives 64 every time.
            paddingBottom = initialBottom + bottomInset;
        }
        if (bottomSheetBehavior.p) {
            if (isLayoutRTL) {
                // In right-to-left layouts the left edge is the end side.
                leftBase = paddingEnd;
            } else {
                leftBase = paddingStart;
            }
            paddingLeft = leftBase + systemBars.left;
        }
        if (bottomSheetBehavior.q) {
            // In left-to-right layouts the right edge takes the end padding, and in right-to-left
            // layouts the start padding.
            if (!isLayoutRTL) {
                paddingStart = paddingEnd;
            }
            paddingRight = paddingStart + systemBars.right;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean applyLeftMargin = bottomSheetBehavior.s;
        // Layout params are reapplied only when some margin actually changed, which avoids a
        // needless relayout.
        boolean marginsChanged = true;
        int leftInset = systemBars.left;
        if (!applyLeftMargin || marginLayoutParams.leftMargin == leftInset) {
            marginsChanged = false;
        } else {
            marginLayoutParams.leftMargin = leftInset;
        }
        if (bottomSheetBehavior.t) {
            int rightMargin = marginLayoutParams.rightMargin;
            int rightInset = systemBars.right;
            if (rightMargin != rightInset) {
                marginLayoutParams.rightMargin = rightInset;
                marginsChanged = true;
            }
        }
        if (bottomSheetBehavior.u) {
            int topMargin = marginLayoutParams.topMargin;
            int topInset = systemBars.top;
            if (topMargin != topInset) {
                marginLayoutParams.topMargin = topInset;
                marginsChanged = true;
            }
        }
        if (marginsChanged) {
            view.setLayoutParams(marginLayoutParams);
        }
        // Top padding is left as it is, because only the top margin tracks the top inset.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        boolean useGestureInsets = state.useGestureInsets;
        if (useGestureInsets) {
            bottomSheetBehavior.m = gestures.bottom;
        }
        // The behaviour is refreshed only when a bottom or gesture value was just updated.
        if (applyBottom || useGestureInsets) {
            bottomSheetBehavior.I();
        }
        // Returned unconsumed, so child views still receive the insets.
        return windowInsets;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The declared return type lets callers write "throw rethrow(th)", so the compiler treats
        // that path as ending.
        throw (T) th;
    }
}
