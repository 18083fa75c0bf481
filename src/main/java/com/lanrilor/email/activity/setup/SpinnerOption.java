package com.lanrilor.email.activity.setup;

import android.widget.Spinner;

public class SpinnerOption {
    public final Object value;
    public final String label;

    public SpinnerOption(Object value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Finds the option with the given value in the spinner and sets the spinner's value to that item.
     * Does nothing if the option could not be found.
     */
    public static void selectByValue(Spinner spinner, Object value) {
        // Every spinner item must be a SpinnerOption with a non-null value, or the cast or equals
        // throws. The first match wins, and the selection is animated.
        int count = spinner.getCount();
        for (int i = 0; i < count; ++i) {
            SpinnerOption option = (SpinnerOption) spinner.getItemAtPosition(i);
            if (option.value.equals(value)) {
                spinner.setSelection(i, true);
                break;
            }
        }
    }

    /**
     * Note: This is what actually gets displayed in the Spinner.
     */
    @Override
    public String toString() {
        return label;
    }
}
