/*
 * Shows what happens when the server rejects an app id: the check fails with no completed request,
 * and a transfer-manager delegate receives the HTTP code and the reason.
 */
package games.my.mrgs;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;

import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;

@RunWith(RobolectricTestRunner.class)
public class UnknownAppTest {
    @Test
    public void unknownAppIdFailsWithTheServersAnswer() throws Exception {
        Checks.startServer(0);
        MRGService.service(RuntimeEnvironment.getApplication(), Checks.params("nobody"));
        CompletableFuture<String> failure = new CompletableFuture<>();
        ((MRGServiceImpl) MRGService.getInstance()).registerTransferManagerDelegate("test", new MRGSTransferManager.MRGSTransferManagerDelegate() {
            @Override
            public void uploadFinished(String key, MRGSMap data) {
                failure.complete("finished: " + key);
            }

            @Override
            public void uploadFailed(MRGSMap parameters, String errorDescription, MRGSMap extendedInfo) {
                failure.complete(extendedInfo.get("code") + " " + errorDescription);
            }
        });

        MRGSIntegrationCheckResult result = Checks.check();

        assertEquals(MRGSIntegrationCheckResult.Status.FAILED, result.getStatus());
        Checks.assertReportHas(result, "networkRequestCompletedSuccessfully: false", "integrationCheckNetworkRequestCompleted: false",
                "No network requests was completed to MRGS server", "Check integration request failed");
        // The code comes from extendedInfo and the text from the HTTP code: body form that
        // MRGSTransferManager builds.
        assertEquals("403 HTTP 403: unknown appId nobody", failure.get(10, SECONDS));
    }
}
