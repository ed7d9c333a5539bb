/**
 * Stand-in for NestedRadioButton (com.jbvincey.nestedradiobutton; library not served by any
 * registry): a RadioButton that may sit anywhere inside a {@link NestedLinearRadioGroup}, however
 * deeply nested; when it becomes checked, every other NestedRadioButton in that group is unchecked.
 */
package com.jbvincey.nestedradiobutton;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.ViewParent;

public class NestedRadioButton extends AppCompatRadioButton {

    public NestedRadioButton(Context context) {
        super(context);
    }

    public NestedRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(boolean checked) {
        boolean wasChecked = isChecked();
        super.setChecked(checked);
        if (checked && !wasChecked) {
            NestedLinearRadioGroup group = findGroup();
            if (group != null) {
                group.onButtonChecked(this);
            }
        }
    }

    private NestedLinearRadioGroup findGroup() {
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof NestedLinearRadioGroup) {
                return (NestedLinearRadioGroup) p;
            }
        }
        return null;
    }
}
