/*
 * The one concrete service. It holds the params from the first MRGService.service call, the module
 * manager and the transfer-manager delegates by key, and runs the integration check with them.
 * MRGSTransferManager reads the delegates from its background thread, so access to them is
 * synchronized and they are handed out as a copy.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSIntegrationCheckResult;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.utils.optional.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MRGServiceImpl extends MRGService {
    /**
     * Volatile so other threads see the params as soon as service() sets them; null before that.
     */
    @Nullable private volatile MRGServiceParams params;
    @NonNull private final MRGSModulesManager modulesManager = new MRGSModulesManager();
    /**
     * One delegate per key: registering again under the same key replaces the earlier one.
     */
    @NonNull private final Map<String, MRGSTransferManager.MRGSTransferManagerDelegate> delegates = new HashMap<>();

    @Nullable
    public MRGServiceParams getParams() {
        return params;
    }

    public void setParams(@NonNull MRGServiceParams params) {
        this.params = params;
    }

    @NonNull
    public MRGSModulesManager getModulesManager() {
        return modulesManager;
    }

    public synchronized void registerTransferManagerDelegate(@NonNull String key, @NonNull MRGSTransferManager.MRGSTransferManagerDelegate delegate) {
        delegates.put(key, delegate);
    }

    public synchronized void unregisterTransferManagerDelegate(@NonNull String key, @NonNull MRGSTransferManager.MRGSTransferManagerDelegate delegate) {
        // Removes only if the key still maps to this very delegate, so an unregister with an old
        // delegate leaves a newer one in place.
        delegates.remove(key, delegate);
    }

    /**
     * A copy, since delegates unregister themselves while they are being called.
     */
    synchronized List<MRGSTransferManager.MRGSTransferManagerDelegate> getTransferManagerDelegates() {
        return new ArrayList<>(delegates.values());
    }

    @Override
    public void checkIntegration(@Nullable Consumer<MRGSIntegrationCheckResult> callback) {
        // Before service() this passes null params.
        MRGSIntegrationCheck.getInstance().checkIntegration(params, modulesManager, callback);
    }
}
