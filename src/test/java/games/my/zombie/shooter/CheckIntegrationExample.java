/*
 * Plays the host app under Robolectric: starts the SDK in debug mode with the appId and secret
 * from system properties, sets a user id, then runs the integration check and prints its status
 * and details.
 */
package games.my.zombie.shooter;

import static java.util.concurrent.TimeUnit.SECONDS;

import games.my.mrgs.MRGSIntegrationCheckResult;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;

/**
 * Does the host's part, as the game engine would: starts the SDK with the appId and secret of the
 * system properties, then prints the integration check's report. See README, "Start".
 */
@RunWith(RobolectricTestRunner.class)
public class CheckIntegrationExample {
    @Test
    public void run() throws Exception {
        // The secret falls back to an empty string when its property is unset, but appId has no
        // default and is then passed as null.
        MRGServiceParams params = new MRGServiceParams(System.getProperty("appId"), System.getProperty("secret", ""), MRGSPlatform.ANDROID);
        params.setDebuggable(true);
        MRGService.service(RuntimeEnvironment.getApplication(), params);
        MRGService.getInstance().onStart();
        MRGSUsers.getInstance().setUserId("player-1");

        CompletableFuture<MRGSIntegrationCheckResult> result = new CompletableFuture<>();
        MRGService.getInstance().checkIntegration(result::complete);
        // Blocks until the callback completes the future, or throws TimeoutException after 30
        // seconds.
        MRGSIntegrationCheckResult report = result.get(30, SECONDS);
        System.out.println(report.getStatus() + "\n" + report.getCheckResult());
    }
}
