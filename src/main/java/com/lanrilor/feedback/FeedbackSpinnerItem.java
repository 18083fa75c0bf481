package com.lanrilor.feedback;

/**
 * Custom wrapper class for feedback spinner items
 */
public class FeedbackSpinnerItem {

    private final boolean enabled;
    private final String label;

    public FeedbackSpinnerItem(final String label, final boolean enabled){
        this.enabled = enabled;
        this.label = label;
    }

    /**
     * Gets the label value
     */
    public final String getLabel() {
        return label;
    }

}
