/*
 * Turns the server's parsed answer into four read-only fields through fromMap, the only way to
 * build one; modules receive it in onIntegrationResult.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

/**
 * The server's checks, from the "response" object of its answer.
 */
public final class CheckIntegrationResult {
    private boolean invalidPlatform;
    private boolean emptyPaymentsSecret;
    @NonNull private String invalidPaymentsSettings = "";
    @NonNull private String applicationId = "";

    private CheckIntegrationResult() {}

    @NonNull
    public static CheckIntegrationResult fromMap(@NonNull MRGSMap response) {
        CheckIntegrationResult result = new CheckIntegrationResult();
        // Only a real Boolean true counts: a missing key, the string true or the number 1 all give
        // false.
        result.invalidPlatform = Boolean.TRUE.equals(response.get("invalidPlatform"));
        result.emptyPaymentsSecret = Boolean.TRUE.equals(response.get("emptyPaymentsSecret"));
        result.invalidPaymentsSettings = text(response, "invalidPaymentsSettings");
        result.applicationId = text(response, "applicationId");
        return result;
    }

    /**
     * A missing key or a value that is not a string, such as a number, gives an empty string, so
     * the getters never return null.
     */
    private static String text(MRGSMap response, String key) {
        Object value = response.get(key);
        return value instanceof String ? (String) value : "";
    }

    public boolean isInvalidPlatform() {
        return invalidPlatform;
    }

    public boolean isEmptyPaymentsSecret() {
        return emptyPaymentsSecret;
    }

    @NonNull
    public String getInvalidPaymentsSettings() {
        return invalidPaymentsSettings;
    }

    @NonNull
    public String getApplicationId() {
        return applicationId;
    }
}
