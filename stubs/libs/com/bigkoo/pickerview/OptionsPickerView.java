// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, 3.x API): a dialog with
// one wheel (a NumberPicker) over the list given to setPicker, starting at setSelectOptions' index;
// OK reports the picked index.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

/**
 * Shows a dialog holding one NumberPicker that lists the setPicker items as String.valueOf labels,
 * starting at the selected index clamped into range; OK passes the picked index, with 0 and 0 for
 * the other two wheels.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * This setter is ignored, as are the other style setters below, whereas the library
         * applies them to its wheels and buttons.
         */
        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setTextColorOut(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            return this;
        }

        public Builder setCancelColor(int color) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setTitleSize(int size) {
            return this;
        }

        public Builder setSubCalSize(int size) {
            return this;
        }
    }

    private final Builder builder;
    private List<T> items;
    private int selected;

    public OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void show() {
        final NumberPicker wheel = new NumberPicker(builder.context);
        int size = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(size, 1)];
        for (int i = 0; i < size; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        if (size == 0) labels[0] = "";
        wheel.setDisplayedValues(labels);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setValue(Math.max(0, Math.min(selected, labels.length - 1)));
        new AlertDialog.Builder(builder.context)
                .setView(wheel)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    if (size > 0) builder.listener.onOptionsSelect(wheel.getValue(), 0, 0, wheel);
                })
                .show();
    }
}
