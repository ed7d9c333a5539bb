/**
 * Stand-in for the app's TimePickerCustomView, a renamed copy of Android-PickerView's time picker
 * (com.bigkoo.pickerview; library not served by any registry): a dialog that picks a date and time
 * with the platform DatePicker / TimePicker (plus a NumberPicker for seconds) inside the caller's
 * custom layout, and hands the chosen Date to an OnTimeSelectListener.
 *
 * The pickers go into the view with id "timepicker" of the custom layout when it has one (a
 * DatePicker or TimePicker already in the layout is used as it is), otherwise below the layout.
 * Wheel styling options of the original (content size, labels, line spacing, text offsets,
 * centred labels, divider colour) are accepted but have no counterpart on the platform pickers.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.Calendar;
import java.util.Date;

public class TimePickerCustomView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private final Dialog dialog;
    private final View contentView;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private NumberPicker secondPicker;

    private TimePickerCustomView(Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        // Always a Dialog. Android-PickerView by default adds its view to the activity's decor
        // view and uses a dialog only when asked to.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View custom = null;
        if (builder.layoutRes != 0) {
            custom = LayoutInflater.from(context).inflate(builder.layoutRes, root, false);
            root.addView(custom);
        }
        contentView = custom != null ? custom : root;

        datePicker = findByType(contentView, DatePicker.class);
        timePicker = findByType(contentView, TimePicker.class);
        ViewGroup container = root;
        if (custom != null) {
            int id = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View holder = id != 0 ? custom.findViewById(id) : null;
            if (holder instanceof ViewGroup && !(holder instanceof DatePicker) && !(holder instanceof TimePicker)) {
                container = (ViewGroup) holder;
            }
        }
        boolean[] type = builder.type;
        if (datePicker == null && (type[0] || type[1] || type[2])) {
            datePicker = new DatePicker(context);
            container.addView(datePicker);
        }
        if (timePicker == null && (type[3] || type[4])) {
            timePicker = new TimePicker(context);
            container.addView(timePicker);
        }
        if (type[5]) {
            secondPicker = new NumberPicker(context);
            secondPicker.setMinValue(0);
            secondPicker.setMaxValue(59);
            container.addView(secondPicker);
        }
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
        }
        setPickers(builder.date != null ? builder.date : Calendar.getInstance());

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (builder.customListener != null) {
            builder.customListener.customLayout(contentView);
        }
    }

    @SuppressWarnings("deprecation")
    private void setPickers(Calendar date) {
        if (datePicker != null) {
            if (builder.startDate != null) {
                datePicker.setMinDate(builder.startDate.getTimeInMillis());
            }
            if (builder.endDate != null) {
                datePicker.setMaxDate(builder.endDate.getTimeInMillis());
            }
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
        if (timePicker != null) {
            timePicker.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(date.get(Calendar.MINUTE));
        }
        if (secondPicker != null) {
            secondPicker.setValue(date.get(Calendar.SECOND));
        }
    }

    private static <T extends View> T findByType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findByType(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the pickers into a Date (fields without a picker keep the starting date's value) and
     * passes it to the OnTimeSelectListener.
     */
    @SuppressWarnings("deprecation")
    public void returnData() {
        Calendar c = Calendar.getInstance();
        if (builder.date != null) {
            c.setTimeInMillis(builder.date.getTimeInMillis());
        }
        if (datePicker != null) {
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        c.set(Calendar.SECOND, secondPicker != null ? secondPicker.getValue() : 0);
        c.set(Calendar.MILLISECOND, 0);
        if (builder.listener != null) {
            // The view passed is the custom layout. In Android-PickerView it is the view given to
            // show(View), and null after a plain show().
            builder.listener.onTimeSelect(c.getTime(), contentView);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes;
        private CustomListener customListener;
        private boolean[] type = {true, true, true, true, true, true};

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** For the original's built-in buttons; a custom layout brings its own buttons. */
        public Builder setCancelText(String cancelText) {
            return this;
        }

        /** For the original's built-in buttons; a custom layout brings its own buttons. */
        public Builder setSubmitText(String submitText) {
            return this;
        }

        /** The date and time the pickers start at. */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** The earliest and latest dates that can be picked (either may be null). */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** The layout shown in the dialog; customListener receives it once inflated. */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        /** Which of year, month, day, hour, minute, second are picked. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public Builder setTextXOffset(int year, int month, int day, int hours, int mins, int seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public TimePickerCustomView build() {
            return new TimePickerCustomView(this);
        }
    }
}
