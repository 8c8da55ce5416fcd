/*
 * One shared instance holding the app id and secret that MRGService.service copies from its
 * parameters, for the rest of the SDK to read.
 */
package games.my.mrgs;

public final class MRGSApplication {
    private static final MRGSApplication instance = new MRGSApplication();

    private String appId;
    private String appSecret;

    private MRGSApplication() {}

    public static MRGSApplication getInstance() {
        return instance;
    }

    /**
     * Until this runs both getters return null; service calls it only on its first run.
     */
    void init(MRGServiceParams params) {
        appId = params.appId;
        appSecret = params.secret;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }
}
