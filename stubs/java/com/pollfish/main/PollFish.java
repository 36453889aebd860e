// Stand-in for the survey SDK (Pollfish 5.x API), which no registry serves. It never offers a
// survey: show() reports "not available" to the activity the SDK was set up with, so no survey
// opens or completes and no reward time is earned.
package com.pollfish.main;

import android.app.Activity;

import com.pollfish.constants.Position;
import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;

public final class PollFish {
    private static Activity current;

    /**
     * Params are ignored here; the SDK uses them to request surveys.
     */
    public static void initWith(Activity activity, Params params) {
        current = activity;
    }

    /**
     * Never shows a survey, unlike the SDK; it only fires the not-available callback.
     */
    public static void show() {
        if (current instanceof PollfishSurveyNotAvailableListener) {
            ((PollfishSurveyNotAvailableListener) current).onPollfishSurveyNotAvailable();
        }
    }

    public static final class Params {
        private Params() {
        }
    }

    public static final class ParamsBuilder {
        public ParamsBuilder(String apiKey) {
        }

        public ParamsBuilder indicatorPadding(int padding) {
            return this;
        }

        public ParamsBuilder indicatorPosition(Position position) {
            return this;
        }

        public ParamsBuilder customMode(boolean customMode) {
            return this;
        }

        public ParamsBuilder releaseMode(boolean releaseMode) {
            return this;
        }

        public ParamsBuilder requestUUID(String uuid) {
            return this;
        }

        public ParamsBuilder rewardMode(boolean rewardMode) {
            return this;
        }

        public Params build() {
            return new Params();
        }
    }
}
