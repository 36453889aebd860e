/*
 * Each test writes docs/a.txt and launches the search screen, then exercises one part of the app.
 * It checks that pro state stays 0 with no store and after a purchase that fails verification, and
 * that the survey screen reports no survey. It also checks how the rating counter moves for each
 * answer to the prompt, and how crash reports are filtered and capped. The tests share static
 * state in BillingManager and TextApp, so a value changed by a test is set back or set freshly
 * before it is asserted.
 */
package com.cyverix.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.cyverix.pro.main.EngListActivity;
import com.cyverix.pro.main.MainSurveyActivity;
import com.cyverix.pro.main.TextApp;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.parser.BillingPurchaseHandler;
import billing.BillingManager;

/** Pro purchase without a store, the survey screen, the rating prompt and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class ProSurveyTest {
    private EngListActivity screen;

    @Before
    public void start() throws Exception {
        Fixtures.text(new File(TextApp.settings.storageRoots[0], "docs"), "a.txt", "river");
        screen = App.launch(EngListActivity.class);
    }

    @Test
    public void staysUnpaidWithoutAStoreAndWithAnUnverifiedPurchase() throws Exception {
        assertEquals(0, BillingManager.proState);
        // With no store connection, the launch already shows this toast and leaves proState at 0.
        assertEquals("Please check the internet connection and log in to Google Play with your account.", App.toast());
        assertEquals(screen.getString(R.string.app_name), screen.getTitle().toString());
        screen.searchPanel.menuButton.performClick();
        // Item 3 of the menu tries the purchase and, with no store, gives the store_unavailable
        // alert.
        shadowOf(App.dialog()).clickOnItem(3);
        App.idle();
        assertEquals(screen.getString(R.string.store_unavailable), App.alertText());

        Purchase bought = new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"pro_version\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\",\"acknowledged\":true}", "c2lnbmF0dXJl");
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();
        // The purchase is fed straight to the handler with a success code; its signature does not
        // verify, so it is rejected.
        new BillingPurchaseHandler().onPurchasesUpdated(ok, Collections.singletonList(bought));
        App.idle();
        assertEquals("Error : Invalid Purchase", App.alertText());
        assertEquals(0, BillingManager.proState);
        // The default of -1 tells an absent key apart from a stored 0, so this proves 0 was
        // written.
        assertEquals(0, TextApp.settings.prefs.getInt("proState", -1));

        // proState is static, so it is set back to 0 after the title check to keep other tests
        // unpaid.
        BillingManager.proState = 1;
        screen.onProStateChanged();
        assertEquals(screen.getString(R.string.app_name_pro), screen.getTitle().toString());
        BillingManager.proState = 0;
    }

    @Test
    public void surveyScreenFindsNoSurvey() {
        screen.searchPanel.menuButton.performClick();
        // Item 4 of the menu opens the survey screen.
        shadowOf(App.dialog()).clickOnItem(4);
        MainSurveyActivity survey = App.follow(screen, MainSurveyActivity.class);
        assertNotNull(survey.findViewById(R.id.time_left));
        survey.findViewById(R.id.btn_survey).performClick();
        App.idle();
        String help = ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.text_survey_help)).getText().toString();
        assertEquals(survey.getString(R.string.survey_help), help);
        App.pressOk();
        App.idle();
        assertEquals("Survey Not Available!", App.alertText());
        // With no survey found, limited_time is never written.
        assertEquals(0, TextApp.settings.prefs.getLong("limited_time", 0));
    }

    @Test
    public void ratingPromptLaterAndNever() {
        // Seeding the counter at 29 makes the next search bring up the rating prompt.
        TextApp.settings.saveInt(29, "rating");
        App.search(screen, "river");
        App.press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, TextApp.settings.prefs.getInt("rating", -1));

        TextApp.settings.saveInt(29, "rating");
        App.search(screen, "river");
        // Dismissing the prompt with back resets the counter to 0, as "later" does.
        App.dialog().onBackPressed();
        App.idle();
        assertEquals(0, TextApp.settings.prefs.getInt("rating", -1));

        TextApp.settings.saveInt(29, "rating");
        App.search(screen, "river");
        App.press(DialogInterface.BUTTON_NEGATIVE);
        // "Never" stores 1000, and a later search neither shows the rate prompt nor changes the
        // counter.
        assertEquals(1000, TextApp.settings.prefs.getInt("rating", -1));
        App.search(screen, "river");
        assertTrue(!App.dialog().isShowing() || !shadowOf(App.dialog()).getTitle().toString().equals(screen.getString(R.string.rate_title)));
        assertEquals(1000, TextApp.settings.prefs.getInt("rating", -1));
    }

    @Test
    public void crashReportsDropKnownErrorsAndStopAtTheDailyCap() {
        // Resetting the last report time keeps the interval check from holding back the first
        // report.
        TextApp.last_report_time = 0;
        // A message containing "pdf error" is dropped and never counted.
        TextApp.reportException(new RuntimeException("pdf error in page 3"));
        assertEquals(0, TextApp.settings.prefs.getInt("acra_daily_report_count", 0));

        TextApp.reportException(new RuntimeException("something else"));
        assertEquals(1, TextApp.settings.prefs.getInt("acra_daily_report_count", 0));
        // A second report within the interval is not counted.
        TextApp.reportException(new RuntimeException("again, within the interval"));
        assertEquals(1, TextApp.settings.prefs.getInt("acra_daily_report_count", 0));

        TextApp.settings.saveInt(20, "acra_daily_report_count");
        TextApp.last_report_time = 0;
        TextApp.reportException(new RuntimeException("over the cap"));
        // With the daily count already at 20 and the interval cleared, the report is still not
        // counted.
        assertEquals(20, TextApp.settings.prefs.getInt("acra_daily_report_count", 0));
    }
}
