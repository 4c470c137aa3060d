package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import zalrania.net.vpn.activities.SubscriptionActivity;

/**
 * Chooses one of the three plans (0 monthly, 1 six-monthly, 2 annual): the clicked card gets the accent colour,
 * the other two the card colour, and the clicked card's price text the selected price colour. Each plan has its
 * own constructor shape (SubscriptionActivity passes each colour after the view it colours).
 */
public class PlanClickListener implements View.OnClickListener {
    public final SubscriptionActivity activity;
    public final int plan;
    public final CardView[] cards;
    public final int accentColor;
    public final int cardColor;
    public final TextView priceText;
    public final int selectedPriceColor;

    // Monthly plan.
    public PlanClickListener(SubscriptionActivity activity, CardView monthly, int accentColor, CardView sixMonthly,
            int cardColor, CardView annual, TextView monthlyPrice, int selectedPriceColor,
            TextView sixMonthlyPrice, TextView annualPrice) {
        this(activity, 0, new CardView[]{monthly, sixMonthly, annual}, accentColor, cardColor, monthlyPrice,
                selectedPriceColor);
    }

    // Six-monthly plan.
    public PlanClickListener(SubscriptionActivity activity, CardView monthly, int cardColor, CardView sixMonthly,
            int accentColor, CardView annual, TextView monthlyPrice, TextView sixMonthlyPrice,
            int selectedPriceColor, TextView annualPrice) {
        this(activity, 1, new CardView[]{monthly, sixMonthly, annual}, accentColor, cardColor, sixMonthlyPrice,
                selectedPriceColor);
    }

    // Annual plan.
    public PlanClickListener(SubscriptionActivity activity, CardView monthly, int cardColor, CardView sixMonthly,
            CardView annual, int accentColor, TextView monthlyPrice, TextView sixMonthlyPrice, TextView annualPrice,
            int selectedPriceColor) {
        this(activity, 2, new CardView[]{monthly, sixMonthly, annual}, accentColor, cardColor, annualPrice,
                selectedPriceColor);
    }

    private PlanClickListener(SubscriptionActivity activity, int plan, CardView[] cards, int accentColor,
            int cardColor, TextView priceText, int selectedPriceColor) {
        this.activity = activity;
        this.plan = plan;
        this.cards = cards;
        this.accentColor = accentColor;
        this.cardColor = cardColor;
        this.priceText = priceText;
        this.selectedPriceColor = selectedPriceColor;
    }

    @Override
    public void onClick(View view) {
        activity.selectedPlan = plan;
        for (int i = 0; i < cards.length; i++) {
            cards[i].setCardBackgroundColor(i == plan ? accentColor : cardColor);
        }
        priceText.setTextColor(selectedPriceColor);
    }
}
