/*
 * Shows that params left non-debuggable turn the check into a DISABLED result with a fixed
 * message, and that neither service() nor the check sends any request.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.IntegrationServer;

@RunWith(RobolectricTestRunner.class)
public class NotDebuggableTest {
    @Test
    public void checkIsDisabledAndSendsNothing() throws Exception {
        Checks.startServer(0);
        // debuggable stays at its default false.
        MRGService.service(RuntimeEnvironment.getApplication(), new MRGServiceParams("zombie-shooter", Checks.SECRET, MRGSPlatform.ANDROID));

        MRGSIntegrationCheckResult result = Checks.check();

        assertEquals(MRGSIntegrationCheckResult.Status.DISABLED, result.getStatus());
        assertEquals("checkIntegration failed. Please enable debug mode", result.getCheckResult());
        assertEquals(0, IntegrationServer.requests.get());
    }
}
