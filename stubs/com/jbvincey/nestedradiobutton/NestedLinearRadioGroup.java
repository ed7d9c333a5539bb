/**
 * Stand-in for NestedRadioButton's NestedLinearRadioGroup (com.jbvincey.nestedradiobutton; library
 * not served by any registry): a LinearLayout that keeps at most one of the NestedRadioButtons
 * anywhere inside it checked.
 */
package com.jbvincey.nestedradiobutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class NestedLinearRadioGroup extends LinearLayout {

    public NestedLinearRadioGroup(Context context) {
        super(context);
    }

    public NestedLinearRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedLinearRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Buttons inflated already checked: the last one checked wins.
        NestedRadioButton checked = findChecked(child, null);
        if (checked != null) {
            onButtonChecked(checked);
        }
    }

    /** Unchecks every NestedRadioButton in the group other than the one just checked. */
    void onButtonChecked(NestedRadioButton checked) {
        uncheckOthers(this, checked);
    }

    private static void uncheckOthers(View view, NestedRadioButton keep) {
        if (view instanceof NestedRadioButton) {
            if (view != keep && ((NestedRadioButton) view).isChecked()) {
                ((NestedRadioButton) view).setChecked(false);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                uncheckOthers(group.getChildAt(i), keep);
            }
        }
    }

    private static NestedRadioButton findChecked(View view, NestedRadioButton last) {
        if (view instanceof NestedRadioButton) {
            return ((NestedRadioButton) view).isChecked() ? (NestedRadioButton) view : last;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                last = findChecked(group.getChildAt(i), last);
            }
        }
        return last;
    }
}
