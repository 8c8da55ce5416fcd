/*
 * Public side of the SDK: one lazily built MRGServiceImpl, set up by service() and fed lifecycle
 * events, with each step reported to MRGSIntegrationCheck. service() stores the params that
 * checkIntegration and DeviceUtils later read, and a later call only records the repeat.
 */
package games.my.mrgs;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;
import games.my.mrgs.utils.optional.Consumer;

/**
 * The SDK's start. The host calls service() once, then onStart() and onStop() from its activity.
 */
public abstract class MRGService {
    private static MRGServiceImpl instance;

    /**
     * Synchronized on the class like service(), so concurrent first calls still build only one
     * instance.
     */
    public static synchronized MRGService getInstance() {
        if(instance == null) {
            instance = new MRGServiceImpl();
        }
        return instance;
    }

    public static synchronized void service(@NonNull Context context, @NonNull MRGServiceParams params) {
        MRGSIntegrationCheck check = MRGSIntegrationCheck.getInstance();
        // Marked before the repeat test, so a repeated call also counts as a start.
        check.mrgsStartedInitialization();
        MRGServiceImpl service = (MRGServiceImpl) getInstance();
        // A second call keeps the first params and only tells the check, which the report shows as
        // initializationMethodCalledOnlyOnce: false.
        if(service.getParams() != null) {
            check.initializationMethodCalledMoreThanOnce();
            return;
        }
        // Params are stored first, so DeviceUtils.isTestDevice and checkIntegration see them from
        // here on.
        service.setParams(params);
        MRGSApplication.getInstance().init(params);
        MRGSDevice.getInstance().collectAdvertisingId(context);
        check.setApplicationId(context.getPackageName());
        // Reported last, once the app data, advertising id and package name are in place.
        check.mrgsInitialized();
    }

    public void onStart() {
        MRGSIntegrationCheck.getInstance().onStartCalled();
    }

    public void onStop() {
        MRGSIntegrationCheck.getInstance().onStopCalled();
    }

    public abstract void checkIntegration(@Nullable Consumer<MRGSIntegrationCheckResult> callback);
}
