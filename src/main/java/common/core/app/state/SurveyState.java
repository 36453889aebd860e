/*
 * Two process-wide static flags, false until some code sets them.
 */
package common.core.app.state;

/** Whether the reward-time countdown is shown and whether a survey is open. */
public final class SurveyState {
    public static boolean countdownActive;
    public static boolean surveyRunning;
}
