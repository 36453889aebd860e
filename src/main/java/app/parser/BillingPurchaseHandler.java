/*
 * Reacts to two events: a change of the list preference, where the chosen value becomes the
 * summary and the app's search mode, and a Play Billing purchase update, where purchases are
 * checked one by one to decide the pro state. That decision is stored in BillingManager.proState,
 * saved to settings under "proState", and passed on to the current screen when it is a live
 * EngListActivity.
 */
package app.parser;

import android.app.Activity;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.TextApp;

import billing.BillingManager;
import common.UserChoice;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Bundles two small callbacks: the default-analyzer list preference change and purchase updates.
 */
public final class BillingPurchaseHandler implements Preference.OnPreferenceChangeListener, PurchasesUpdatedListener {
    /**
     * Returning true lets the preference store the new value after the summary and search mode are
     * updated.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        ListPreference listPreference = (ListPreference)preference;
        CharSequence[] entries = listPreference.getEntries();
        // The index selects the entry shown as the summary; the value itself becomes the search
        // mode.
        int index = listPreference.findIndexOfValue(((String)value));
        listPreference.setSummary(entries[index]);
        TextApp.settings.searchMode = (String) value;
        return true;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        // Only response code 0 (OK) is handled; on any other code the stored pro state is left as
        // it was.
        if(billingResult.getResponseCode() == 0) {
            // Pro state is 1 only if some verified purchase grants it
            int proState = 0;
            for(Object item : purchases) {
                Purchase purchase = (Purchase)item;
                int purchaseState = 0;
                // States follow Play Billing: 2 is pending and only prompts the user, 0 is
                // unspecified, and anything other than 1 (purchased) is skipped.
                if(purchase.getPurchaseState() == 2) {
                    TextApp.showMessage("Purchase is Pending. Please complete Transaction");
                    continue;
                }
                if(purchase.getPurchaseState() == 0) {
                    continue;
                }
                if(purchase.getPurchaseState() != 1) {
                    continue;
                }
                // The original JSON and its signature are checked together; an IOException from
                // the check leaves purchaseState at 0, so the purchase is reported as invalid just
                // like a failed check.
                String orderId = purchase.getOriginalJson();
                String signature = purchase.getSignature();
                try {
                    purchaseState = UserChoice.verifyPurchase(orderId, signature) ? 1 : 0;
                }
                catch(IOException ignored) {
                }
                if(purchaseState == 0) {
                    TextApp.showAlertDialog("Error : Invalid Purchase", TextApp.currentActivity, null, 14);
                    continue;
                }
                ArrayList productIds = purchase.getSkus();
                boolean isActivated = false;
                // The redeem product grants pro only while the current date is before the fixed
                // cut-off parsed here; pro_version grants it with no date check.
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

                if(isActivated || productIds.contains("pro_version")) {
                    proState = 1;
                    // The first purchase that grants pro ends the loop.
                    break;
                }
            }

            // Saved even when 0, so an empty list or one with no granting purchase resets the pro
            // state.
            BillingManager.proState = proState;
            TextApp.settings.saveInt(BillingManager.proState, "proState");
            Activity currentActivity = TextApp.currentActivity;
            if(TextApp.isActivityAlive(currentActivity) && (currentActivity instanceof EngListActivity)) {
                EngListActivity activity = (EngListActivity)currentActivity;
                activity.onProStateChanged();
            }
        }
    }
}
