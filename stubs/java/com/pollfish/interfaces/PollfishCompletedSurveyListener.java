// Stand-in for the survey SDK (see com.pollfish.main.PollFish).
package com.pollfish.interfaces;

public interface PollfishCompletedSurveyListener {
    void onPollfishSurveyCompleted(com.pollfish.classes.SurveyInfo info);
}
