/*
 * Checks that a module's DiagnosticInfo is built once through its private constructor and then
 * reused. It also checks that the module's result, recommendations and settings each land in their
 * place in the report. A user id is set first, so the report carries no not-authorized
 * recommendation of its own.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import games.my.mrgs.internal.integration.DiagnosticInfo;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiagnosticInfoTest {
    static final class AdsDiagnostic implements DiagnosticInfo {
        /**
         * Private, so the check has to reach it through the declared constructor.
         */
        private AdsDiagnostic() {}

        @Override
        public String getIntegrationResult() {
            return "Ads:\n\tstarted: true";
        }

        @Override
        public String getRecommendations() {
            return "Ads: add the ads key.\n";
        }

        @Override
        public boolean hasSettings() {
            return true;
        }

        @Override
        public String getSettingsInfo() {
            return "Ads{key=none}";
        }
    }

    @Test
    public void moduleDiagnosticsShowInTheReport() throws Exception {
        Checks.startServer(0);
        MRGService.service(RuntimeEnvironment.getApplication(), Checks.params("zombie-shooter"));
        MRGSUsers.getInstance().setUserId("player-1");

        AdsDiagnostic ads = MRGSIntegrationCheck.getDiagnosticInfo(AdsDiagnostic.class);
        // The second call must return the very same object, so the info is kept after its first
        // use.
        assertSame(ads, MRGSIntegrationCheck.getDiagnosticInfo(AdsDiagnostic.class));
        // Integer has no no-arg constructor; the test expects IllegalStateException for it.
        assertThrows(IllegalStateException.class, () -> MRGSIntegrationCheck.getDiagnosticInfo(Integer.class));
        MRGSIntegrationCheckResult result = Checks.check();

        assertEquals(MRGSIntegrationCheckResult.Status.FAILED, result.getStatus());
        // Expects the result text right after the payments line, the recommendations between their
        // heading and the --- divider, and the settings text tab-indented inside brackets.
        Checks.assertReportHas(result, "PaymentsSettingOnWebIsCorrect: true\nAds:\n\tstarted: true\n",
                "MRGS integration recommendations:\nAds: add the ads key.\n---", "MRGS external SDK settings: [\n\tAds{key=none}\n]");
    }
}
