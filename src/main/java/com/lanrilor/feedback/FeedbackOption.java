/*
 * Holds a display label and an enabled flag; only the label has a getter.
 */
package com.lanrilor.feedback;

public class FeedbackOption
{
    private final String label;
    private final boolean enabled;

    public FeedbackOption(String label, boolean enabled)
    {
        this.enabled= enabled;
        this.label = label;
    }

    public String getLabel()
    {
        return label;
    }
}
