/*
 * Walks the full passing path: service(), a module, the lifecycle calls and a user id, then a
 * check that passes. It also pins down what the module sees and in which order. It checks that the
 * report goes to the log with the secret shortened, and that a second check repeats the same
 * report without a new server request.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.MRGSModulesManager;
import games.my.mrgs.internal.integration.CheckIntegrationResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.IntegrationServer;

@RunWith(RobolectricTestRunner.class)
public class RightAppTest {
    @Test
    public void rightAppPassesAndTheSecondCheckSendsNothing() throws Exception {
        Checks.startServer(0);
        MRGService.service(RuntimeEnvironment.getApplication(), Checks.params("zombie-shooter"));
        List<Object> seen = new ArrayList<>();
        ((MRGServiceImpl) MRGService.getInstance()).getModulesManager().registerModule(new MRGSModulesManager.Module() {
            @Override
            public void onInterceptRequest(MRGSMap request) {
                seen.add(request.get("platform"));
            }

            @Override
            public void onIntegrationResult(CheckIntegrationResult result) {
                seen.add(result.getApplicationId());
            }
        });
        MRGService.getInstance().onStart();
        MRGService.getInstance().onStop();
        // Without a non-empty user id the report would carry a not-authorized recommendation.
        MRGSUsers.getInstance().setUserId("player-1");

        MRGSIntegrationCheckResult result = Checks.check();

        assertEquals(result.getCheckResult(), MRGSIntegrationCheckResult.Status.PASSED, result.getStatus());
        Checks.assertReportHas(result, "All checks have passed correctly.", "appID: zombie-shooter", "appSecret: 0123...cdef",
                "bundleId: games.my.zombie.shooter", "mrgsInitialized: true", "initializationMethodCalledOnlyOnce: true",
                "onStartCalled: true", "onStopCalled: true", "advertisingIdentifierCollected: true",
                "networkRequestCompletedSuccessfully: true", "integrationCheckNetworkRequestCompleted: true",
                "userAuthorizationSuccessful: true", "MRGSAppIdPlatformIsValid: true", "PaymentsSecretAreUpToDate: true",
                "PaymentsSettingOnWebIsCorrect: true", "appId=zombie-shooter, platform=android, debuggable=true");
        // The full secret never appears; cutCredentials leaves only its first and last four
        // characters.
        assertFalse(result.getCheckResult().contains(Checks.SECRET));
        assertEquals(List.of("android", "games.my.zombie.shooter"), seen);
        List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("MRGService");
        // The last line under the SDK's log tag must be the report itself.
        assertEquals(result.getCheckResult(), log.get(log.size() - 1).msg);

        assertEquals(result.getCheckResult(), Checks.check().getCheckResult());
        // One request in all: service(), the lifecycle calls and the second check add none.
        assertEquals(1, IntegrationServer.requests.get());
    }
}
