/*
 * A callback for index-run messages; BaseActivity implements it with an empty handler.
 */
package com.cyverix.pro.index;

/**
 * Receives the progress and end messages of an index run. action is "" for progress,
 * "finish_index" at the end of a run and "del_index" after the index was deleted.
 */
public interface IndexThreadListener {
    void handleIndexThreadUpdate(String message, String action);
}
