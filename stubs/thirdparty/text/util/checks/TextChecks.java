// Stand-in for thirdparty.text.util.checks.TextChecks, a small text helper library (not served).
package thirdparty.text.util.checks;

public final class TextChecks {

    private TextChecks() {
    }

    /** True for null or empty text. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
