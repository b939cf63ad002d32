package com.jalrevex.math.util;

/**
 * Turns a question or option text into html for the favourite pages.
 */
public final class QuestionFormatter {

    private QuestionFormatter() {
    }

    /** Null is empty; line breaks become html line breaks. */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "\n").replace("\n", "<br/>");
    }
}
