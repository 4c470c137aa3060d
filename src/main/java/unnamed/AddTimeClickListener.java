/*
 * Handles the rewarded-ad flow of OpenVPNClient. A click with id 2 shows the held rewarded ad,
 * with this object as the reward listener. On reward, the remaining and total time each grow by
 * one hour, and the new remaining time is persisted. The display is then updated and a new
 * rewarded ad is requested. The timer is restarted only if it was already running.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.panda912.muddy.ObfuscatedString;

import java.util.concurrent.TimeUnit;

import zalrania.net.vpn.activities.OpenVPNClient;

/** The "add time" button (case 2): shows the rewarded ad; its reward adds session time. */
public class AddTimeClickListener implements View.OnClickListener, OnUserEarnedRewardListener {

    /** Time one reward adds. */
    public static final long REWARD_TIME = TimeUnit.HOURS.toMillis(1);

    public final OpenVPNClient activity;
    public final int id;

    public AddTimeClickListener(OpenVPNClient activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        switch (id) {
            case 2:
                RewardedAd ad = activity.rewardedAd;
                // With no ad loaded, the click is ignored.
                if (ad != null) {
                    ad.show(activity, this);
                }
                break;
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem reward) {
        // For example, 20 minutes left (1,200,000 ms) becomes 4,800,000 ms, which is 1 h 20 min.
        activity.remainingTime += REWARD_TIME;
        activity.totalTime += REWARD_TIME;
        // saved in the file and under the key OpenVPNClient.onResume reads it from
        activity.getSharedPreferences(new ObfuscatedString(new long[]{628546877294650706L,
                -7099174219398400830L}).toString(), Context.MODE_PRIVATE).edit()
                .putLong(new ObfuscatedString(new long[]{-6012453193004584452L, -902683114841766378L,
                        -1093848530904529203L}).toString(), activity.remainingTime).apply();
        activity.updateRemainingTime();
        // Clearing the field makes onClick find null, so the ad just shown is never shown again.
        activity.rewardedAd = null;
        activity.loadRewardedAd();
        if (activity.timerRunning) {
            StatusRunnable.startTimer(activity);
        }
    }
}
