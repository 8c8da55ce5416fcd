/*
 * Shows that a failed connection is remembered. After the server comes up on the same port, a new
 * check passes the server's own tests but still reports the earlier connection failure and no
 * successful network request.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class ServerDownTest {
    @Test
    public void connectionErrorStaysInTheReportOnceTheServerAnswers() throws Exception {
        int port;
        // Opening and closing a socket finds a free port with nothing listening on it, so the
        // first check's request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Checks.pointAt(port);
        MRGService.service(RuntimeEnvironment.getApplication(), Checks.params("zombie-shooter"));
        MRGSUsers.getInstance().setUserId("player-1");

        MRGSIntegrationCheckResult down = Checks.check();
        // Same port as before, so the address set by pointAt stays valid.
        Checks.startServer(port);
        MRGSIntegrationCheckResult answered = Checks.check();

        assertEquals(MRGSIntegrationCheckResult.Status.FAILED, down.getStatus());
        Checks.assertReportHas(down, "No network requests was completed to MRGS server", "Check integration request failed");
        assertEquals(MRGSIntegrationCheckResult.Status.FAILED, answered.getStatus());
        Checks.assertReportHas(answered, "networkRequestCompletedSuccessfully: false", "MRGSAppIdPlatformIsValid: true",
                "Failed to connect to MRGS server. Network failure reason: Connection refused.");
    }
}
