package app.util;

/**
 * String building helpers used by AppHelper.getHelpUrl.
 */
public final class StringUtils {

    // A builder that already holds the given text.
    public static StringBuilder newBuilder(String str) {
        return new StringBuilder(str);
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }
}
