/*
 * Plan picker screen with three cards, each holding a price text filled from the static prices in
 * OpenVPNClient. Each card's PlanClickListener gets the same views, with the colors placed so the
 * tapped card takes the accent color and its price turns white, while the other two take the plain
 * card color. The buy and cancel buttons share ButtonClickListener, told apart by codes 0 and 1.
 * After setup, a falling-hearts animation fills rainContainer. If the container has no size yet,
 * it posts a TaskRunnable with code 19 instead.
 */
package zalrania.net.vpn.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.panda912.muddy.ObfuscatedString;

import zalrania.net.vpn.R;

import unnamed.ButtonClickListener;
import unnamed.PlanClickListener;
import unnamed.TaskRunnable;

public class SubscriptionActivity extends AppCompatActivity {

    /**
     * Starts at -1 and is not written anywhere in this class.
     */
    public int selectedPlan = -1;
    public FrameLayout rainContainer;
    public static final int DEFAULT_FLAG = 0;

    /**
     * Needs a measured rainContainer. While its width or height is still 0, as it is during
     * onCreate, no hearts are made and a TaskRunnable is queued on the container instead.
     */
    public final void startHeartRain() {
        rainContainer.setVisibility(View.VISIBLE);
        // Clearing first keeps a repeated call from stacking a second set of hearts on the first.
        rainContainer.removeAllViews(); // clear old hearts

        // 2000 hearts, each 20 by 20; FrameLayout.LayoutParams takes these sizes in pixels.
        final int n = 2000;
        final int dropSize = 20;
        int width = rainContainer.getWidth();
        int height = rainContainer.getHeight();

        if ((width != 0) && (height != 0)) {
            for (int i = 0; i < n; ++i) {
                ImageView heart = new ImageView(this);
                heart.setImageResource(R.drawable.heart_icon);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dropSize, dropSize);
                heart.setLayoutParams(params);
                rainContainer.addView(heart);

                // Random horizontal position
                float startX = (float) (Math.random() * (width - dropSize));
                heart.setX(startX);
                heart.setY(-dropSize); // start above visible area

                // Random duration (6–7s)
                int duration = 6000 + (int) (Math.random() * 1000);

                // Fall down
                ObjectAnimator fall = ObjectAnimator.ofFloat(heart, new ObfuscatedString(new long[] { 1072180314306767292L, 2847342659291974117L, 1765272592486086382L }).toString(), -dropSize, height);
                fall.setDuration(duration);
                // A 250 ms gap per index means the last heart (i = 1999) starts falling 499,750 ms
                // after the first.
                fall.setStartDelay(i * 250); // staggered start
                ObjectAnimator fade = ObjectAnimator.ofFloat(heart, new ObfuscatedString(new long[] { 6378781166958495143L, -6323079675971780484L }).toString(), 1f, 0f);
                // The fade lasts 30 s, far longer than the fall, so a heart reaches the bottom
                // still mostly visible. With the linear interpolator, a 6000 ms fall ends at alpha
                // 1 - 6/30 = 0.8.
                fade.setDuration(30000);
                fade.setStartDelay(i * 250); // fades as its heart falls

                AnimatorSet set = new AnimatorSet();
                set.playTogether(fall, fade);
                // An interpolator set on the AnimatorSet applies to both child animators.
                set.setInterpolator(new LinearInterpolator());
                set.start();
            }
        } else {
            // post puts the runnable on the container's message queue, so it runs only after the
            // current work on the UI thread, such as this onCreate, has returned.
            rainContainer.post(new TaskRunnable (this, 19));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        if (Build.VERSION.SDK_INT >= 35) {
            WindowInsetsController controller = getWindow().getInsetsController();
            controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        }
        CardView monthlySubs = findViewById(R.id.monthlySubsLayout);
        CardView sixmonthlySubs = findViewById(R.id.sixMonthlySubsLayout);
        CardView annualySubs = findViewById(R.id.annualySubsLayout);
        TextView monthlyPrice = findViewById(R.id.monthlySubsText);
        TextView sixmonthlyPrice = findViewById(R.id.sixMontlySubsText);
        TextView annualyPrice = findViewById(R.id.annualySubsText);
        rainContainer = findViewById(R.id.rainContainer);

        int cardColor = ContextCompat.getColor(this, R.color.cardviewColor);
        int accentColor = ContextCompat.getColor(this, R.color.main_accent);
        int selectedPriceColor = ContextCompat.getColor(this, R.color.white);

        // Argument order differs per card: the accent color and the white price color sit in the
        // slots belonging to the card that owns the listener.
        monthlySubs.setOnClickListener(new PlanClickListener(this, monthlySubs, accentColor, sixmonthlySubs, cardColor, annualySubs, monthlyPrice, selectedPriceColor, sixmonthlyPrice, annualyPrice));
        sixmonthlySubs.setOnClickListener(new PlanClickListener (this, monthlySubs, cardColor, sixmonthlySubs, accentColor, annualySubs, monthlyPrice, sixmonthlyPrice, selectedPriceColor, annualyPrice));
        annualySubs.setOnClickListener(new PlanClickListener (this, monthlySubs, cardColor, sixmonthlySubs, annualySubs, accentColor, monthlyPrice, sixmonthlyPrice, annualyPrice, selectedPriceColor));

        View buysubsButton = findViewById(R.id.buySubsButton);
        buysubsButton.setOnClickListener(new ButtonClickListener(this, 0));
        View cancelButton = findViewById(R.id.cancelSubsButton);
        cancelButton.setOnClickListener(new ButtonClickListener(this, 1));

        // The prices are read once, at creation; nothing in this class refreshes them.
        monthlyPrice.setText(OpenVPNClient.monthlyPrice);
        sixmonthlyPrice.setText(OpenVPNClient.sixMonthlyPrice);
        annualyPrice.setText(OpenVPNClient.annualPrice);

        // Called before the first layout, so the first pass normally takes the deferred branch.
        startHeartRain();
    }
}
