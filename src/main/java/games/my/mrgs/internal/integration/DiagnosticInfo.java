/*
 * Contract for a module's part of the integration report: its result text, recommendations and
 * optional settings text.
 */
package games.my.mrgs.internal.integration;

import androidx.annotation.NonNull;

/**
 * What a module adds to the integration check report. Modules make it through a no-arg
 * constructor, which may be private, and fetch it with MRGSIntegrationCheck.getDiagnosticInfo.
 */
public interface DiagnosticInfo {
    String getIntegrationResult();

    /**
     * Empty, never null, when all is well: any text turns the check FAILED.
     */
    @NonNull
    String getRecommendations();

    /**
     * In DiagnosticInfoTest, a module that returns true has its settings text listed in the
     * report's external SDK settings block.
     */
    boolean hasSettings();

    String getSettingsInfo();
}
