/*
 * Handles SubscriptionActivity's buttons, chosen by id. Id 0 starts a purchase of the plan in
 * activity.selectedPlan through OpenVPNClient's shared iapConnector. Id 1 closes the screen. A
 * negative selectedPlan shows a toast and nothing is bought.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.panda912.muddy.ObfuscatedString;

import zalrania.net.vpn.R;
import zalrania.net.vpn.activities.OpenVPNClient;
import zalrania.net.vpn.activities.SubscriptionActivity;

/** SubscriptionActivity's buttons: 0 buys the chosen plan, 1 cancels. */
public class ButtonClickListener implements View.OnClickListener {
    public final SubscriptionActivity activity;
    public final int id;

    public ButtonClickListener(SubscriptionActivity activity, int id) {
        this.activity = activity;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        switch (id) {
            case 0:
                // A negative value means no plan is chosen, and the return keeps skus from being
                // indexed with it.
                if (activity.selectedPlan < 0) {
                    Toast.makeText(activity, R.string.select_plan, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The subscription ids of OpenVPNClient.setupIap, in plan order.
                String[] skus = {
                        new ObfuscatedString(new long[]{-6561578356644143597L, -5898094808325144229L,
                                -8258964065223095013L}).toString(),
                        new ObfuscatedString(new long[]{-5823793252443785016L, 940468611984240700L,
                                -2791686587796759898L, -8805234294644930537L}).toString(),
                        new ObfuscatedString(new long[]{-8254667196778979734L, -4308811835263763898L,
                                -7058135024899627869L}).toString()
                };
                // A selectedPlan of 0, 1 or 2 picks the first, second or third id. The three
                // trailing arguments are passed as null.
                OpenVPNClient.iapConnector.subscribe(activity, skus[activity.selectedPlan], null, null, null);
                break;
            case 1:
                activity.finish();
                break;
        }
    }
}
