/*
 * Keeps the registered modules in registration order and calls each one in turn for a check
 * request and for the parsed server result.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.integration.CheckIntegrationResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the integration check's hooks to the modules that the library's callers register.
 */
public final class MRGSModulesManager {

    public interface Module {
        void onInterceptRequest(@NonNull MRGSMap request);

        void onIntegrationResult(@NonNull CheckIntegrationResult result);
    }

    /**
     * Copy-on-write, so a module can register while another call loops; each loop runs over the
     * list as it stood when the loop began, and a module added twice is called twice.
     */
    @NonNull private final List<Module> modules = new CopyOnWriteArrayList<>();

    public void registerModule(@NonNull Module module) {
        modules.add(module);
    }

    public void onInterceptRequest(@NonNull MRGSMap request) {
        for(Module module : modules) {
            module.onInterceptRequest(request);
        }
    }

    public void onIntegrationResult(@NonNull CheckIntegrationResult result) {
        for(Module module : modules) {
            module.onIntegrationResult(result);
        }
    }
}
