/*
 * The caller's settings for MRGService.service: app id, secret and platform fixed at construction,
 * and debug and test-device flags that can change later and start as false.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

public final class MRGServiceParams {
    /**
     * Package-private so MRGSApplication.init can copy the id and secret directly.
     */
    @NonNull final String appId;
    @NonNull final String secret;
    @NonNull private final MRGSPlatform platform;
    /**
     * Left false, the integration check comes back DISABLED without sending anything, as
     * NotDebuggableTest shows.
     */
    private boolean debuggable;
    private boolean testDevice;

    public MRGServiceParams(@NonNull String appId, @NonNull String secret, @NonNull MRGSPlatform platform) {
        this.appId = appId;
        this.secret = secret;
        this.platform = platform;
    }

    public void setDebuggable(boolean debuggable) {
        this.debuggable = debuggable;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public void setTestDevice(boolean testDevice) {
        this.testDevice = testDevice;
    }

    public boolean isTestDevice() {
        return testDevice;
    }

    @NonNull
    public MRGSPlatform getPlatform() {
        return platform;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out the secret; the integration report prints this text.
        return "MRGServiceParams{appId=" + appId + ", platform=" + platform.platformName
                + ", debuggable=" + debuggable + ", testDevice=" + testDevice + "}";
    }
}
