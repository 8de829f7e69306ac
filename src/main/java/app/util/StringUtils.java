package app.util;

/**
 * String building helpers used by AppHelper.getHelpUrl.
 */
public final class StringUtils {

    // A builder that already holds the given text.
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static String concat(String text, String suffix) {
        return text + suffix;
    }
}
