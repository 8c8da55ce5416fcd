/*
 * One shared map of SDK name to version, handed out as the live map, so modules write into the
 * same object that the check reads.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;

/**
 * The versions of the external SDKs, by name, as the modules put them; sent with the check.
 */
public final class ExternalSDKVersionsInfo {
    private static final ExternalSDKVersionsInfo instance = new ExternalSDKVersionsInfo();

    @NonNull private final MRGSMap externalSdkVersions = new MRGSMap();

    private ExternalSDKVersionsInfo() {}

    public static ExternalSDKVersionsInfo getInstance() {
        return instance;
    }

    @NonNull
    public MRGSMap getExternalSdkVersions() {
        return externalSdkVersions;
    }
}
