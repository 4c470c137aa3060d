package unnamed;

import android.widget.RadioGroup;

/** The ad-free tunnel radio listener: every tunnel type may be chosen, nothing to undo. */
public class PlainRadioListener implements RadioGroup.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
