/*
 * Runs the check straight through MRGSIntegrationCheck without ever calling MRGService.service,
 * and expects a report that says MRGS was not initialized.
 */
package games.my.mrgs;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import games.my.mrgs.internal.MRGSModulesManager;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class NotStartedTest {
    @Test
    public void checkBeforeServiceSaysMrgsWasNotInitialized() throws Exception {
        Checks.startServer(0);
        CompletableFuture<MRGSIntegrationCheckResult> future = new CompletableFuture<>();

        // A fresh MRGSModulesManager and the params are passed directly, since no service exists
        // to supply them; debuggable params keep the check from coming back DISABLED.
        MRGSIntegrationCheck.getInstance().checkIntegration(Checks.params("zombie-shooter"), new MRGSModulesManager(), future::complete);

        MRGSIntegrationCheckResult result = future.get(10, SECONDS);
        assertEquals(MRGSIntegrationCheckResult.Status.FAILED, result.getStatus());
        Checks.assertReportHas(result, "MRGS was not initialized at all", "mrgsStartedInitialization: false");
        // No user id was set, yet the user recommendation is absent: the not-initialized case
        // leaves it out.
        assertFalse(result.getCheckResult().contains("User was not authorized"));
    }
}
