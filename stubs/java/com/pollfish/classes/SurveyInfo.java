// Stand-in for the survey SDK (see com.pollfish.main.PollFish): a survey's reward points.
package com.pollfish.classes;

/**
 * This stub keeps only the CPA; the SDK's SurveyInfo carries more survey details.
 */
public final class SurveyInfo {
    private final int cpa;

    public SurveyInfo(int cpa) {
        this.cpa = cpa;
    }

    public int getSurveyCPA() {
        return cpa;
    }
}
