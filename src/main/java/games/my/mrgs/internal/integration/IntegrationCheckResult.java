/*
 * The immutable status and report text that the integration check hands to the caller's callback.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSIntegrationCheckResult;

public final class IntegrationCheckResult implements MRGSIntegrationCheckResult {
    @NonNull private final Status status;
    @NonNull private final String checkResult;

    private IntegrationCheckResult(@NonNull Status status, @NonNull String checkResult) {
        this.status = status;
        this.checkResult = checkResult;
    }

    @NonNull
    public static IntegrationCheckResult newInstance(@NonNull Status status, @NonNull String checkResult) {
        return new IntegrationCheckResult(status, checkResult);
    }

    @NonNull
    @Override
    public Status getStatus() {
        return status;
    }

    @NonNull
    @Override
    public String getCheckResult() {
        return checkResult;
    }
}
