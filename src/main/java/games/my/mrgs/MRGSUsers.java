/*
 * Shared entry for the signed-in user; a user id tells the integration check that authorization
 * happened.
 */
package games.my.mrgs;

import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.utils.MRGSStringUtils;

public final class MRGSUsers {
    private static final MRGSUsers instance = new MRGSUsers();

    private MRGSUsers() {}

    public static MRGSUsers getInstance() {
        return instance;
    }

    /**
     * A null or empty id records nothing, so the report still says the user was not authorized.
     */
    public void setUserId(String userId) {
        if(MRGSStringUtils.isNotEmpty(userId)) {
            MRGSIntegrationCheck.getInstance().userAuthorizationSuccessful();
        }
    }
}
