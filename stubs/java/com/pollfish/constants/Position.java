// Stand-in for the survey SDK (see com.pollfish.main.PollFish): where its indicator would show.
package com.pollfish.constants;

public enum Position {
    /**
     * This stub has only MIDDLE_RIGHT; the SDK offers other left and right positions.
     */
    MIDDLE_RIGHT
}
