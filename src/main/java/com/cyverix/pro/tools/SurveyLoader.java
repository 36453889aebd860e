/*
 * Turns a stored survey result into reward time. readRecord builds the three-string record from
 * preferences; loadSurveyFile reads it on a background task and hands it to a callback on the main
 * thread. applySurveyFile takes such a record, writes the new reward end and clears
 * "survey_finish_time", so one survey is counted once.
 */
package com.cyverix.pro.tools;

import android.app.Activity;
import android.os.AsyncTask;

import com.cyverix.pro.main.MainSurveyActivity;
import com.cyverix.pro.main.TextApp;

/**
 * The survey record: {"t" or "f" for reward time running, finish time, reward minutes}, read
 * from what the survey screen stored when a survey closed ("survey_finish_time",
 * "valid_reward_time"). applySurveyFile turns a new reward into "limited_time", the end of the
 * reward time.
 */
public final class SurveyLoader {
    private final Activity activity;

    public SurveyLoader(Activity activity) {
        this.activity = activity;
    }

    static String[] readRecord() {
        long finish = TextApp.settings.prefs.getLong("survey_finish_time", 0);
        int minutes = TextApp.settings.prefs.getInt("valid_reward_time", 0);
        // Running means the stored end is still in the future; a missing end reads as 0 and so as
        // not running.
        boolean running = TextApp.settings.prefs.getLong("limited_time", 0) > System.currentTimeMillis();
        return new String[]{running ? "t" : "f", String.valueOf(finish), String.valueOf(minutes)};
    }

    public void loadSurveyFile(MainSurveyActivity activity, MainSurveyActivity.ResultCallback callback) {
        new ResultLoadTask(callback, 1).execute();
    }

    /**
     * A survey that closed after a valid time gives its reward once: two hours per reward minute
     * counted from its finish. forced applies it even while reward time is still running.
     */
    public void applySurveyFile(String[] record, boolean forced) {
        // Parses the strings readRecord produced; any other text throws NumberFormatException.
        long finish = Long.parseLong(record[1]);
        int minutes = Integer.parseInt(record[2]);
        // No finish time or no minutes means no reward, and running reward time is replaced only
        // when forced.
        if (finish == 0 || minutes == 0 || (record[0].equals("t") && !forced)) return;
        // Example: a finish of 1,000,000 ms with 3 minutes gives 1,000,000 + 3 × 2 × 3,600,000 =
        // 22,600,000. The 2L makes the product a long, so a large minute count cannot overflow
        // int.
        TextApp.settings.putLong("limited_time", finish + minutes * 2L * 3600000L);
        // The next readRecord then gives finish 0, so the same record cannot be applied a second
        // time.
        TextApp.settings.putLong("survey_finish_time", 0);
    }

    /** Reads the record in the background and hands it to callback. */
    public static class ResultLoadTask extends AsyncTask<Void, Void, String[]> {
        private final MainSurveyActivity.ResultCallback callback;

        public ResultLoadTask(MainSurveyActivity.ResultCallback callback, int mode) {
            this.callback = callback;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            // Runs off the main thread and only reads preferences.
            return readRecord();
        }

        @Override
        protected void onPostExecute(String[] record) {
            // Runs on the main thread, so the callback may touch views.
            callback.onResult(record);
        }
    }
}
