package com.cyverix.pro.main;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cyverix.pro.R;
import com.cyverix.pro.tools.SurveyLoader;
import com.pollfish.classes.SurveyInfo;
import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishClosedListener;
import com.pollfish.interfaces.PollfishCompletedSurveyListener;
import com.pollfish.interfaces.PollfishOpenedListener;
import com.pollfish.interfaces.PollfishReceivedSurveyListener;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;
import com.pollfish.main.PollFish;

import app.ui.ConfirmListener;

import common.core.app.dialogs.MoreInfoDialog;
import common.core.app.dialogs.SurveyInfoDialog;
import common.core.app.state.SurveyState;

import java.util.Date;
import java.util.Locale;

/**
 * Survey activity
 */
public class MainSurveyActivity extends BaseActivity
    implements PollfishReceivedSurveyListener, PollfishCompletedSurveyListener, PollfishOpenedListener, PollfishClosedListener,
    PollfishSurveyNotAvailableListener {
  private SharedPreferences.Editor prefsEditor;
  private static long lastCheckTime;
  private SurveyLoader surveyLoader;
  private MainSurveyActivity activity;
  private TextView timeLeftText;
  private Button surveyButton;
  private Date openTime;
  private Date closeTime;
  private CountDownTimer newuiTimer;
  private boolean surveyPending = false;
  private String requestUuid;

  /**
   * Make a substring clickable and highlight it
   * @param text Text for span
   * @param subStr Substring to span
   * @param clickableSpan Span click listener
   */
  private void applySpanStyle(SpannableString text, String subStr, ClickableSpan clickableSpan) {
    // The substring must occur in the text. If indexOf returns -1, setSpan is given a negative
    // start and throws.
    int start = text.toString().indexOf(subStr);
    int end = start + subStr.length();
    text.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    text.setSpan(
        new ForegroundColorSpan(getResources().getColor(R.color.green)), start, end,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    text.setSpan(new RelativeSizeSpan(1.2f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  /**
   * Start countdown timer
   */
  private void startCountdown() {
    Date serverDate = new Date();
    long startTime = serverDate.getTime();
    long endTime = TextApp.settings.prefs.getLong("limited_time", 0);
    long durationMilis = endTime - startTime;

    // When the stored end time is missing (0) or already past, no timer starts and countdownActive
    // keeps its previous value.
    if (durationMilis <= 0) return;

    // Any earlier timer is cancelled so only one countdown writes to timeLeftText.
    if (newuiTimer != null) newuiTimer.cancel();

    SurveyState.countdownActive = true;
    newuiTimer = new CountDownTimer(durationMilis, 1000) {

      @Override
      public void onTick(long mills) {
        // Splits the remaining time into units. Example: 90061000 ms is 90061 s, which gives 1 day
        // 1 hour 1 minute 1 second.
        int seconds = (int) (mills / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int days = hours / 24;

        seconds = seconds % 60;
        minutes = minutes %60;
        hours = hours % 24;

        String tStr = "";

        if(days > 0){
          tStr = String.format(Locale.getDefault(), "%d days %d hours %d minutes %d seconds",
              days, hours, minutes, seconds);
        }
        else if (hours > 0) {
          tStr = String.format(Locale.getDefault(), "%d hours %d minutes %d seconds",
              hours, minutes, seconds);
        } else if (minutes > 0) {
          tStr = String.format(Locale.getDefault(), "%d minutes %d seconds",
              minutes, seconds);
        } else if (seconds > 0) {
          tStr = String.format(Locale.getDefault(), "%d seconds", seconds);
        }
        // Below one second every unit is 0 and the text is set to an empty string.
        timeLeftText.setText(tStr);
      }

      @Override
      public void onFinish() {
        // While a survey runs, the text and countdownActive are left unchanged.
        if (SurveyState.surveyRunning) return; //Survey is running

        //Update the UI
        timeLeftText.setText("");
        SurveyState.countdownActive = false;
      }
    }.start();
  }


  /**
   * Initialize PollFish SDK
   */
  private void initSurvey() {
    //Limit number survey file check request
    long surveyCheckDuration = (new Date().getTime() - lastCheckTime)/1000;
    // lastCheckTime is static, so the 30-second throttle is shared by every instance of this
    // activity. It starts at 0, so the first check after process start always passes the time
    // test.
    if (surveyCheckDuration > 30 && !surveyPending) {
      int surveyCheckTryCount = TextApp.settings.prefs.getInt("s2s_checks", 0);
      // Loads are allowed while the stored count is 0 to 3, so at most four tries run before
      // onPollfishOpened resets the counter to 0.
      if (surveyCheckTryCount <= 3) {
        //Increase the try counter
        prefsEditor.putInt("s2s_checks", (surveyCheckTryCount + 1));
        // The counter is committed before the load starts, so the try is counted even if the load
        // never calls back.
        prefsEditor.commit();
        //Load the survey file
        MainSurveyActivity.ResultCallback callback = MainSurveyActivity.this::onSurveyLoaded;
        surveyLoader.loadSurveyFile(MainSurveyActivity.this, callback);
        //Record the check/try time
        lastCheckTime = (new Date()).getTime();
      }
    }
    // A new UUID is made on every init. It is persisted only when a survey opens or completes.
    requestUuid = TextApp.randomString(10);

    PollFish.initWith(MainSurveyActivity.this,
        new PollFish.ParamsBuilder("YOUR_POLLFISH_API_KEY")
            .indicatorPadding(50).indicatorPosition(Position.MIDDLE_RIGHT)
            .customMode(false).releaseMode(true)
            .requestUUID(requestUuid)
            .rewardMode(true)
            .build());
    // The pending survey is shown only after initWith, so the SDK is set up before show is called.
    if (surveyPending) {
      PollFish.show();
      surveyPending = false;
    }
  }

  /**
   * Survey file loaded callback
   * @param fileArray Loaded survey data
   */
  private void onSurveyLoaded(String[] fileArray) {
    surveyLoader.applySurveyFile(fileArray, false);
    startCountdown();
  }

  /**
   * Survey file loaded callback
   * @param fileArray Loaded survey data
   */
  private void onSurveyLoadedForced(String[] fileArray) {
    // Same as onSurveyLoaded, but the file is applied with the forced flag. The Claim button uses
    // this path.
    surveyLoader.applySurveyFile(fileArray, true);
    startCountdown();
  }

  /**
   * "Help" button click listener
   * @param source The "help" button
   */
  private void onHelpClick(View source) {
    showHelpDialog(null, false);
  }

  /**
   * "Survey" button click listener
   * @param callback Survey load callback to show the survey
   * @param source The "survey" button
   */
  private void onSurveyButtonClick(ResultCallback callback, View source) {
    //Check whether we should keep displaying help dialog or to skip showing it
    SharedPreferences ps = TextApp.settings.prefs;
    // Defaults to true, so the help dialog appears until the user ticks the skip box.
    boolean showHelp = ps.getBoolean("help5", true);
    if (!showHelp) {
      //Skip help dialog and call survey load
      new SurveyLoader.ResultLoadTask(callback, 2).execute();
    } else {
      //Show help dialog and optionally call the survey
      showHelpDialog(callback, showHelp);
    }
  }

  /**
   * "Claim" button click listener
   * @param source The "Claim" button
   */
  private void onClaimClick(ResultCallback callback, View source) {
    //Call the survey loader
    surveyLoader.loadSurveyFile(activity, callback);
  }

  /**
   * "Complaint" button click listener
   * @param source The "Complaint" button
   */
  private void onComplaintClick(View source) {
    SurveyInfoDialog helpDialog = new SurveyInfoDialog();
    helpDialog.show(getFragmentManager(),"tag");
  }

  /**
   * Show help dialog
   * @param callback Survey load callback to be called upon "OK"
   * @param showHelp Show the dialog or not
   */
  private void showHelpDialog(ResultCallback callback, boolean showHelp) {
    //Create help dialog
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    LayoutInflater inflater = activity.getLayoutInflater();
    View surveyView = inflater.inflate(R.layout.survey_help, null);
    TextView helpText = surveyView.findViewById(R.id.text_survey_help);
    TextView helpText2 = surveyView.findViewById(R.id.text_survey_help2);

    CheckBox chkSurveyShow = surveyView.findViewById(R.id.chk_survey_show);
    //When we should skip the help. Unchecking the checkbox displays the help
    chkSurveyShow.setChecked(!showHelp);
    // Opened from the Help button (null callback) no survey follows, so the skip option is hidden.
    if (callback == null) chkSurveyShow.setVisibility(View.GONE);

    //Modify the help text style (read it from resource)
    String text = helpText.getText().toString();
    String text2 = helpText2.getText().toString();
    SpannableString styledText = SpannableString.valueOf(text);
    // Colours characters 91 to 120 of the resource text. The string must be at least 120
    // characters long or setSpan throws.
    styledText.setSpan(
        new ForegroundColorSpan(getResources().getColor(R.color.DarkRed)), 91, 120,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    helpText.setText(styledText);

    styledText = SpannableString.valueOf(text2);
    // Same rule here: the second help string must reach index 109.
    styledText.setSpan(
        new ForegroundColorSpan(getResources().getColor(R.color.DarkRed)), 69, 109,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    applySpanStyle(styledText, "more…", new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        MoreInfoDialog helpDialog = new MoreInfoDialog();
        helpDialog.show(getFragmentManager(), "tag");
      }
    });
    helpText2.setText(styledText);
    // Without LinkMovementMethod the "more…" ClickableSpan does not receive taps.
    helpText2.setMovementMethod(LinkMovementMethod.getInstance());

    //Save checkbox changes to the preferences
    chkSurveyShow.setOnCheckedChangeListener((btnView, isChecked) -> {
      SharedPreferences.Editor editor = TextApp.settings.prefs.edit();
      //A checked box means the help dialog is skipped
      if (isChecked) editor.putBoolean("help5", false);
      else editor.putBoolean("help5", true);
      editor.commit();
    });

    //Build and show dialog
    builder.setView(surveyView);
    builder.setPositiveButton(activity.getString(R.string.strOk), (dialog, which) -> {
      // OK starts the survey load only when the dialog was opened from the Survey button.
      if (callback != null) {
        new SurveyLoader.ResultLoadTask(callback, 2).execute();
      }
    });
    builder.show();
  }

  /**
   * Activity lifecycle method to create the main content layout components
   * @param savedInstanceState First activity launch/create bundle
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // One editor is kept for the activity's lifetime and shared by the Pollfish callbacks.
    prefsEditor = TextApp.settings.prefs.edit();

    //Set main layout
    setContentView(R.layout.main_survey);
    activity = this;

    //Load layout components
    surveyLoader = new SurveyLoader(this);
    TextView headerTxt = new TextView(activity);
    headerTxt.setBackgroundColor(Color.BLUE);
    headerTxt.setTextColor(Color.WHITE);
    headerTxt.setTextSize(14);
    surveyButton = findViewById(R.id.btn_survey);
    Button claimButton = findViewById(R.id.btn_claim);
    Button complaintButton = findViewById(R.id.btn_complaint);
    Button moreButton = findViewById(R.id.btn_more);
    timeLeftText = findViewById(R.id.time_left);
    CheckBox chkNotify = findViewById(R.id.chk_notify);

    // Resumes the display of a countdown whose end time was saved earlier.
    startCountdown();
    chkNotify.setChecked(TextApp.settings.prefs.getBoolean("chk_notify", false));
    chkNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        SharedPreferences.Editor editor = TextApp.settings.prefs.edit();
        editor.putBoolean("chk_notify", b);
        editor.commit();
      }
    });

    //Keep survey callback function to use it when required
    MainSurveyActivity.ResultCallback forceCallback = MainSurveyActivity.this::onSurveyLoadedForced;

    //Create a class so that we can pass on it to a method
    class SurveyActionCallback implements ResultCallback {
      public void onResult(String[] fileList) {
        // Expects a non-empty array. A first entry of "t" shows a message instead of opening the
        // survey.
        if (fileList[0].equals("t")) {
          TextApp.showAlertDialog(getString(R.string.appmsg77), activity, null, 14);
        }
        else {
          PollFish.show();
        }
      }
    }
    MainSurveyActivity.ResultCallback surveyCallback = new SurveyActionCallback();

    //Set actions for the buttons
    moreButton.setOnClickListener((View source) -> onHelpClick(source));
    surveyButton.setOnClickListener((View source) -> onSurveyButtonClick(surveyCallback, source));
    claimButton.setOnClickListener((View source) -> onClaimClick(forceCallback, source));
    complaintButton.setOnClickListener((View source) -> onComplaintClick(source));
  }

  @Override
  public void onPollfishClosed() {
    closeTime = new Date();
    // Whole minutes, truncated. Example: open 10:00:00 and close 10:03:59 gives 3, which is not
    // recorded. At least 4 full minutes are needed. openTime must already have been set by
    // onPollfishOpened.
    int rewardDuration = (int)((closeTime.getTime() - openTime.getTime())/(1000*60));
    if (rewardDuration > 3) {
      prefsEditor.putLong("survey_finish_time", closeTime.getTime());
      prefsEditor.putInt("valid_reward_time", rewardDuration);
      prefsEditor.commit();
    }
  }

  @Override
  public void onPollfishOpened() {
    openTime = new Date();
    //Store the request UUID and reset the check counter
    prefsEditor.putString("request_uuid", requestUuid);
    // Resetting the counter lets initSurvey load the survey file again.
    prefsEditor.putInt("s2s_checks", 0);
    prefsEditor.commit();
  }

  @Override
  public void onPollfishSurveyCompleted(SurveyInfo info) {
    // Two hours per CPA point. Example: CPA 15 gives 30 hours.
    int hours = 2* info.getSurveyCPA();
    String message = getString(R.string.appmsg97)+" " + info.getSurveyCPA() + " points(" + hours + " hours) "+getString(R.string.appmsg98);
    TextApp.showAlertDialog(message, this, null, 14);
    prefsEditor.putString("request_uuid", requestUuid);
    prefsEditor.commit();
  }

  @Override
  public void onPollfishSurveyNotAvailable() {
    TextApp.showAlertDialog("Survey Not Available!", this, null, 14);
  }

  @Override
  public void onPollfishSurveyReceived(SurveyInfo info) {
    // The new-survey prompt appears only when the user has opted in with the notify box.
    if (!TextApp.settings.prefs.getBoolean("chk_notify", false)) {
      return;
    }
    int hours = 2* info.getSurveyCPA();
    String message = getString(R.string.appmsg100) + " "+ info.getSurveyCPA() + " points(" + hours + " hours) "+ getString(R.string.appmsg101);
    TextApp.showConfirmDialog("New survey", message, this, new ConfirmListener() {
      @Override
      public void onActionSelected() {
        // Goes through the normal Survey button path, including the help dialog when it is
        // enabled.
        surveyButton.performClick();
      }

      @Override
      public void onCancel() {

      }
    }, 14);
  }

  /**
   * Activity lifecycle method called every time the activity comes to the foreground
   */
  @Override
  protected void onDestroy() {
    // The countdown only updates this screen's text, which is gone now.
    if (newuiTimer != null) newuiTimer.cancel();
    super.onDestroy();
  }

  @Override
  protected void onResume() {
    super.onResume();
    //Call survey file request
    if (!SurveyState.surveyRunning) initSurvey();
  }

  /**
   * Survey file load callback function
   */
  public interface ResultCallback {
    void onResult(String[] fileList);
  }
}
