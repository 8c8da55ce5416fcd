/*
 * The form map sent for an integration check: it starts with the platform name under platform and
 * takes further post fields.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

public final class CheckIntegrationRequest extends MRGSMap {

    @NonNull
    public static CheckIntegrationRequest createRequest(@NonNull String platformName) {
        CheckIntegrationRequest request = new CheckIntegrationRequest();
        request.addPostParam("platform", platformName);
        return request;
    }

    /**
     * Same as put, so a repeated key replaces its earlier value.
     */
    public void addPostParam(@NonNull String key, Object value) {
        put(key, value);
    }
}
