/*
 * Robolectric tests for the subscription screen. Choosing a plan must record its index and
 * recolour the cards. Buying must not mark the main screen purchased until the connector completes
 * a test purchase. Opening the screen must fill the rain container with 2000 views, and cancel
 * must finish the screen. Buying with no plan chosen must show the select-plan toast.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.panda912.muddy.ObfuscatedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import zalrania.net.vpn.R;
import zalrania.net.vpn.activities.OpenVPNClient;
import zalrania.net.vpn.activities.SubscriptionActivity;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
    private static SubscriptionActivity open() {
        return Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
    }

    @Test
    public void planClickColoursChosenCard() {
        SubscriptionActivity a = open();
        CardView six = a.findViewById(R.id.sixMonthlySubsLayout);
        CardView monthly = a.findViewById(R.id.monthlySubsLayout);
        TextView sixPrice = a.findViewById(R.id.sixMontlySubsText);
        six.performClick();
        // The six-month card is plan 1; the chosen card takes the accent colour and its price text
        // turns white, while the other cards keep the card colour.
        assertEquals(1, a.selectedPlan);
        assertEquals(ContextCompat.getColor(a, R.color.main_accent), six.getCardBackgroundColor().getDefaultColor());
        assertEquals(ContextCompat.getColor(a, R.color.cardviewColor),
                monthly.getCardBackgroundColor().getDefaultColor());
        assertEquals(ContextCompat.getColor(a, R.color.white), sixPrice.getCurrentTextColor());
    }

    @Test
    public void buyStaysUnpaidUntilTestPurchase() {
        // The main screen must exist, since the purchase is checked through its purchased field.
        OpenVPNClient main = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        SubscriptionActivity a = open();
        a.findViewById(R.id.annualySubsLayout).performClick();
        a.findViewById(R.id.buySubsButton).performClick();
        assertFalse(main.purchased);
        // Completes a purchase directly through the static connector; only after this may
        // purchased turn true.
        OpenVPNClient.iapConnector.purchaseForTest(new ObfuscatedString(new long[]{-8254667196778979734L,
                -4308811835263763898L, -7058135024899627869L}).toString());
        assertTrue(main.purchased);
    }

    @Test
    public void heartRainFillsContainerAndCancelFinishes() {
        SubscriptionActivity a = open();
        assertEquals(2000, a.rainContainer.getChildCount());
        a.findViewById(R.id.cancelSubsButton).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void buyWithoutPlanTellsUser() {
        SubscriptionActivity a = open();
        a.findViewById(R.id.buySubsButton).performClick();
        assertEquals(a.getString(R.string.select_plan), ShadowToast.getTextOfLatestToast());
    }
}
