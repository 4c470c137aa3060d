/*
 * Shows one state string and an elapsed time in seconds in the status and duration texts, then
 * refreshes the rest of the screen through updateUi. While connected it fills the progress bar and
 * starts the countdown once for users without ad-free access. When not connected it clears the
 * connected flag and cancels any running countdown. startTimer shares remainingTime and
 * timerRunning with the activity, so a restarted countdown resumes from the last remaining value.
 */
package unnamed;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.format.DateUtils;

import zalrania.net.vpn.activities.OpenVPNClient;

/** Shows a VPN state on the main screen and runs the session timer while connected. */
public class StatusRunnable implements Runnable {

    public final OpenVPNClient activity;
    public final String state;
    public final int duration;

    public StatusRunnable(OpenVPNClient activity, String state, int duration) {
        this.activity = activity;
        this.state = state;
        this.duration = duration;
    }

    /** (Re)starts the session countdown of activity.remainingTime, shown in the timer text. */
    public static void startTimer(final OpenVPNClient activity) {
        // Cancels the old timer first, so two timers never tick at once.
        if (activity.timerRunning) {
            activity.countDownTimer.cancel();
        }
        // Counts down from remainingTime in one-second ticks and writes each remaining value back,
        // so a later restart continues from it.
        activity.countDownTimer = new CountDownTimer(activity.remainingTime, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                activity.remainingTime = millisUntilFinished;
                activity.updateRemainingTime();
            }

            @Override
            public void onFinish() {
                activity.remainingTime = 0L;
                activity.updateRemainingTime();
                activity.timerRunning = false;
            }
        };
        activity.timerRunning = true;
        activity.countDownTimer.start();
    }

    @Override
    public void run() {
        activity.statusText.setText(AppUtils.getStatusResId(state));
        // formatElapsedTime turns seconds into MM:SS or H:MM:SS; for example, 3725 gives 1:02:05.
        activity.durationText.setText(DateUtils.formatElapsedTime(duration));
        if (AppUtils.isVpnConnected()) {
            activity.progressBar.setProgressWithAnimation(100.0F);
            // The timerRunning check keeps a repeated connected state from restarting the
            // countdown and resetting sessionStart.
            if (!activity.timerRunning && !OpenVPNClient.isAdFree(activity)) {
                activity.sessionStart = SystemClock.elapsedRealtime();
                startTimer(activity);
            }
        } else {
            OpenVPNClient.connected = false;
            if (activity.timerRunning) {
                activity.countDownTimer.cancel();
                activity.timerRunning = false;
            }
        }
        activity.updateUi();
    }
}
