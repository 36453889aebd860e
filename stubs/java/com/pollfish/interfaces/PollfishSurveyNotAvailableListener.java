// Stand-in for the survey SDK (see com.pollfish.main.PollFish).
package com.pollfish.interfaces;

public interface PollfishSurveyNotAvailableListener {
    void onPollfishSurveyNotAvailable();
}
