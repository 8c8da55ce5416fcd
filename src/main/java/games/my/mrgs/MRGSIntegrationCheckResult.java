/*
 * What an integration check returns: a status and the report text.
 */
package games.my.mrgs;

public interface MRGSIntegrationCheckResult {

    enum Status { PASSED, FAILED, DISABLED }

    Status getStatus();

    String getCheckResult();
}
