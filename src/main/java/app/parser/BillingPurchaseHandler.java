package app.parser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Path;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;
import com.google.android.gms.internal.ads.bC;

import billing.BillingManager;
import common.ModuleVersions;
import common.UserChoice;
import common.VersionPolicy;
import common.VersionSource;
import config.LoaderConfig;
import impl.DefaultLoader;
import loader.Factory;
import loader.Loader;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bundles several small callbacks: a line path, loader creation, version lookup and comparison,
 * list preference changes and purchase updates.
 */
public final class BillingPurchaseHandler implements LoaderFactory, Factory, androidx.preference.n_2, com.android.billingclient.api.t_2, VersionSource, VersionPolicy {
    /**
     * Returns a new Path holding a single segment from (x1, y1) to (x2, y2).
     */
    public static Path linePath(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        return path;
    }

    @Override
    public Loader createLoader(LoaderConfig cursorProvider) {
        // The config fields are cast to the constructor's types, so a field of another type throws
        // ClassCastException.
        return new DefaultLoader((Context)cursorProvider.context, (String)cursorProvider.name, (bC)cursorProvider.callback, cursorProvider.option);
    }

    @Override
    public int getRemoteVersion(Context context, String tag, boolean bl) {
        return ModuleVersions.remoteVersion(context, tag, bl);
    }

    @Override
    public int getLocalVersion(Context context, String tag) {
        return ModuleVersions.localVersion(context, tag);
    }

    @Override
    public com.google.android.gms.internal.ads.m queryVersions(Context context, String versionTag, VersionSource source) {
        com.google.android.gms.internal.ads.m result = new com.google.android.gms.internal.ads.m();
        // Both versions come from the given source rather than from this object.
        result.a = source.getLocalVersion(context, versionTag);
        result.b = source.getRemoteVersion(context, versionTag, true);
        // 0: no version available, -1: local is at least as new, 1: remote is newer
        int selection = 1;
        // Both zero means nothing is available. Local 3 and remote 5 give 1, while local 5 and
        // remote 5 give -1.
        if (result.a == 0 && result.b == 0) {
            selection = 0;
        } else if (result.a >= result.b) {
            selection = -1;
        }
        result.c = selection;
        return result;
    }

    @Override
    public void e(Preference preference, Object value) {
        ListPreference listPreference = (ListPreference)preference;
        CharSequence[] entries = listPreference.g0;
        // The index from y selects the entry passed to v and is also stored in the settings as
        // text.
        int index = listPreference.y(((String)value));
        listPreference.v(entries[index]);
        TextApp.settings.selectedIndex = String.valueOf(index);
    }

    @Override
    public void g(com.android.billingclient.api.i_2 billingResult, List purchases) {
        // Only result code 0 is handled. Any other code leaves the stored pro state unchanged.
        if(billingResult.a == 0) {
            // Pro state is 1 only if some verified purchase grants it
            int proState = 0;
            for(Object item : purchases) {
                com.android.billingclient.api.s_2 purchase = (com.android.billingclient.api.s_2)item;
                int purchaseState = 0;
                // State 2 shows a message and is skipped. States 0 and anything other than 1 are
                // skipped silently.
                if(purchase.b() == 2) {
                    TextApp.showMessage("Purchase is Pending. Please complete Transaction");
                    continue;
                }
                if(purchase.b() == 0) {
                    continue;
                }
                if(purchase.b() != 1) {
                    continue;
                }
                String orderId = purchase.a;
                String signature = purchase.b;
                // An IOException during verification leaves purchaseState at 0, so the purchase is
                // reported as invalid.
                try {
                    purchaseState = UserChoice.verifyPurchase(orderId, signature) ? 1 : 0;
                }
                catch(IOException ignored) {
                }
                if(purchaseState == 0) {
                    TextApp.showAlertDialog("Error : Invalid Purchase", TextApp.currentActivity, null, 14);
                    continue;
                }
                ArrayList productIds = purchase.a();
                boolean isActivated = false;
                // The redeem product grants pro only before the fixed cut-off date, parsed with
                // the default locale.
                if(productIds.contains("redeem_version")) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                    Date cutOffDate = null;
                    try {
                        cutOffDate = dateFormat.parse("2023/12/31");
                    }
                    catch(ParseException parseException) {
                        parseException.printStackTrace();
                    }

                    Date currentDate = new Date();
                    if(currentDate.before(cutOffDate)) {
                        isActivated = true;
                    }
                }

                // The first granting purchase ends the loop, and later purchases are neither
                // checked nor reported.
                if(isActivated || productIds.contains("pro_version")) {
                    proState = 1;
                    break;
                }
            }

            // Written even when nothing grants pro, so a response without a granting purchase
            // resets the state to 0.
            BillingManager.proState = proState;
            TextApp.settings.saveInt(BillingManager.proState, "proState");
            Activity currentActivity = TextApp.currentActivity;
            // The list screen is notified only when it is the current and live activity.
            if(TextApp.isActivityAlive(currentActivity) && (currentActivity instanceof EngListActivity)) {
                EngListActivity activity = (EngListActivity)currentActivity;
                activity.onProStateChanged();
            }
        }
    }
}
