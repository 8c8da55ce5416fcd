/*
 * Null-tolerant string tests, and the shortening of secrets for printed reports.
 */
package games.my.mrgs.utils;

import androidx.annotation.Nullable;

public final class MRGSStringUtils {
    private MRGSStringUtils() {}

    public static boolean isEmpty(@Nullable String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable String text) {
        return !isEmpty(text);
    }

    /**
     * Shortens a secret for printing: one longer than 8 characters keeps its first and last 4.
     */
    public static String cutCredentials(@Nullable String credentials) {
        // Null comes back as null and up to 8 characters come back whole; at 9, abcdefghi becomes
        // abcd...fghi, with only the middle letter hidden.
        if(credentials == null || credentials.length() <= 8) {
            return credentials;
        }
        return credentials.substring(0, 4) + "..." + credentials.substring(credentials.length() - 4);
    }
}
