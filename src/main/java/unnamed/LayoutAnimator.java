/*
 * Applies each frame of a colour animation to a layout's background; the id picks the behaviour,
 * and ids other than 3 ignore the updates.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

/** Case 3: the main layout's background follows the animated colour. */
public class LayoutAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final RelativeLayout layout;
    public final int id;

    public LayoutAnimator(RelativeLayout layout, int id) {
        this.layout = layout;
        this.id = id;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (id) {
            case 3:
                // The animator must produce Integer colour values, or this cast throws.
                layout.setBackgroundColor((Integer) animation.getAnimatedValue());
                break;
        }
    }
}
