/*
 * Test helpers that run the SDK against a local HTTP server, build debuggable params, and turn
 * checkIntegration's callback into a blocking call with a timeout.
 */
package games.my.mrgs;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import stubs.server.IntegrationServer;

/** Helpers of the check's tests: each test class is one scenario, as the check keeps its state. */
final class Checks {
    /**
     * Sixteen characters, so the report shows it shortened to its first and last four.
     */
    static final String SECRET = "0123456789abcdef";

    private Checks() {}

    /** Starts the server stand-in on the port (0: a free one) and points the SDK at it. */
    static HttpServer startServer(int port) throws Exception {
        HttpServer server = IntegrationServer.start(port, Path.of("stubs/server/apps.properties"));
        // Reads the bound port back, so asking for 0 still yields the real address.
        pointAt(server.getAddress().getPort());
        return server;
    }

    static void pointAt(int port) {
        // MRGSTransferManager reads this on every send, so a test can point it elsewhere between
        // checks.
        System.setProperty("mrgs.server", "http://localhost:" + port + "/");
    }

    static MRGServiceParams params(String appId) {
        MRGServiceParams params = new MRGServiceParams(appId, SECRET, MRGSPlatform.ANDROID);
        // Without debug the check is DISABLED and sends nothing.
        params.setDebuggable(true);
        return params;
    }

    static MRGSIntegrationCheckResult check() throws Exception {
        CompletableFuture<MRGSIntegrationCheckResult> result = new CompletableFuture<>();
        MRGService.getInstance().checkIntegration(result::complete);
        // Waits at most 10 seconds; if the callback never fires, this ends in TimeoutException.
        return result.get(10, SECONDS);
    }

    static void assertReportHas(MRGSIntegrationCheckResult result, String... parts) {
        for (String part : parts) {
            assertTrue("no \"" + part + "\" in " + result.getCheckResult(), result.getCheckResult().contains(part));
        }
    }
}
