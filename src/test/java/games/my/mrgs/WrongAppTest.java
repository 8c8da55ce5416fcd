/*
 * Piles up every fault at once: a test device, a repeated service() call, an SDK left unstarted, a
 * named SDK problem, an empty user id and an app the server flags. It expects one recommendation
 * for each in the FAILED report.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;

import games.my.mrgs.internal.integration.MRGSIntegrationCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WrongAppTest {
    @Test
    public void wrongAppFailsWithEachRecommendation() throws Exception {
        Checks.startServer(0);
        MRGServiceParams params = Checks.params("wrong-app");
        params.setTestDevice(true);
        MRGService.service(RuntimeEnvironment.getApplication(), params);
        // The second call keeps the first params and only marks the repeat.
        MRGService.service(RuntimeEnvironment.getApplication(), params);
        MRGSIntegrationCheck.getInstance().setSomeSdkWasNotInitialized();
        // Reported under the SDKs problems heading as a dash-prefixed line naming Ads.
        MRGSIntegrationCheck.getInstance().addProblems("Ads", "key is missing");
        // Empty, so it counts as no authorization.
        MRGSUsers.getInstance().setUserId("");

        MRGSIntegrationCheckResult result = Checks.check();

        assertEquals(MRGSIntegrationCheckResult.Status.FAILED, result.getStatus());
        // The bundle id line compares the app's package name with the one the server holds.
        Checks.assertReportHas(result, "isTestDevice: true", "initializationMethodCalledOnlyOnce: false",
                "MRGSAppIdPlatformIsValid: false", "PaymentsSettingOnWebIsCorrect: false", "allExternalSDKStarted: false",
                "Turn off testDevice setting", "Initialization method called more than once", "User was not authorized",
                "MRGS appId is incorrect",
                "Payments settings of application at mrgs.my.games are incorrect: payments validation key is not valid base64",
                "BundleId doesn't match with MRGS console. Client has games.my.zombie.shooter, but MRGS console has com.example.other.",
                "Failed to start all external SDKs", "SDKs problems:\n\t- Ads: key is missing\n");
    }
}
