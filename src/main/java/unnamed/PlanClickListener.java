package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import zalrania.net.vpn.activities.SubscriptionActivity;

/**
 * Chooses one of the three plans (0 monthly, 1 six-monthly, 2 annual): the clicked card gets the accent colour,
 * the other two the card colour, and the clicked card's price text the white colour. Each plan has its own
 * constructor shape (SubscriptionActivity passes each colour after the view it colours).
 */
public class PlanClickListener implements View.OnClickListener {
    public final SubscriptionActivity activity;
    public final int plan;
    public final CardView[] cards;
    public final int accent;
    public final int card;
    public final TextView price;
    public final int white;

    // Monthly plan.
    public PlanClickListener(SubscriptionActivity activity, CardView monthly, int accent, CardView sixMonthly,
            int card, CardView annual, TextView monthlyPrice, int white, TextView sixMonthlyPrice,
            TextView annualPrice) {
        this(activity, 0, new CardView[]{monthly, sixMonthly, annual}, accent, card, monthlyPrice, white);
    }

    // Six-monthly plan.
    public PlanClickListener(SubscriptionActivity activity, CardView monthly, int card, CardView sixMonthly,
            int accent, CardView annual, TextView monthlyPrice, TextView sixMonthlyPrice, int white,
            TextView annualPrice) {
        this(activity, 1, new CardView[]{monthly, sixMonthly, annual}, accent, card, sixMonthlyPrice, white);
    }

    // Annual plan.
    public PlanClickListener(SubscriptionActivity activity, CardView monthly, int card, CardView sixMonthly,
            CardView annual, int accent, TextView monthlyPrice, TextView sixMonthlyPrice, TextView annualPrice,
            int white) {
        this(activity, 2, new CardView[]{monthly, sixMonthly, annual}, accent, card, annualPrice, white);
    }

    private PlanClickListener(SubscriptionActivity activity, int plan, CardView[] cards, int accent, int card,
            TextView price, int white) {
        this.activity = activity;
        this.plan = plan;
        this.cards = cards;
        this.accent = accent;
        this.card = card;
        this.price = price;
        this.white = white;
    }

    @Override
    public void onClick(View view) {
        activity.selectedPlan = plan;
        for (int i = 0; i < cards.length; i++) {
            cards[i].setCardBackgroundColor(i == plan ? accent : card);
        }
        price.setTextColor(white);
    }
}
