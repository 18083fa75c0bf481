package com.lanrilor.feedback;

/**
 * The label and address fields are set in the constructor but not used by formatFeedback, which
 * repeats the labels inline.
 */
public class FeedbackUtility {

    private final String rateLabel;
    private final String mailLabel;
    private final String customerLabel;
    private final String typeLabel;
    private final String feedbackLabel;
    private final String lineSeparator;
    private final String supportEmail;


    public FeedbackUtility() {
        rateLabel = "RATE:";
        customerLabel = "CUST:";
        mailLabel = "MAIL:";
        typeLabel = "TYPE:";
        feedbackLabel = "FEEDBACK:";
        lineSeparator = "\n";
        supportEmail = "beta-feedback@support.example";
    }

    /**
     * Formats the Feedback for support
     * @param decoratedRate Decorated Rate
     * @param decoratedEmail Decorated Email
     * @param decoratedCustomer Decorated Customer
     * @param decoratedFeedBackType Decorated Feedback
     * @param rawFeedback Raw Feedback
     * @return Formatted Feedback
     */
    public static String formatFeedback(String decoratedRate, String decoratedEmail,
                                                  String decoratedCustomer, String decoratedFeedBackType, String rawFeedback) {
        // Produces five lines in the fixed order RATE, MAIL, CUST, TYPE, FEEDBACK. A null argument
        // appears as "null" after its label, and the feedback text is not followed by a newline.
        StringBuffer formattedFeedback = new StringBuffer();
        formattedFeedback.append ("RATE:" + decoratedRate + "\n" +
                "MAIL:" + decoratedEmail + "\n" +
                "CUST:" + decoratedCustomer + "\n" +
                "TYPE:" + decoratedFeedBackType + "\n" + "FEEDBACK:" + rawFeedback);
        return formattedFeedback.toString();
    }
}
