/*
 * Collects integration-health flags reported by the rest of the SDK into one process-wide instance
 * and turns them into a readable report with a pass, fail or disabled status. Other code calls the
 * notifier methods as initialization, lifecycle, user and network events happen, and per-module
 * DiagnosticInfo objects are created lazily by class and cached in a concurrent map.
 * checkIntegration is the entry point: it builds the report at once when the server check request
 * has already succeeded, and otherwise registers a transfer-manager delegate, queues a check
 * request and builds the report from that delegate's success or failure callback. Each report
 * joins getIntegrationCheck's state dump, getRecommendations' status and advice, the service
 * params and each module's settings.
 */
package games.my.mrgs.internal.integration;

import static games.my.mrgs.MRGSIntegrationCheckResult.Status.DISABLED;
import static games.my.mrgs.MRGSIntegrationCheckResult.Status.FAILED;
import static games.my.mrgs.MRGSIntegrationCheckResult.Status.PASSED;

import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSApplication;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSIntegrationCheckResult;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGSModulesManager;
import games.my.mrgs.internal.MRGSReflection;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.utils.DeviceUtils;
import games.my.mrgs.utils.MRGSJson;
import games.my.mrgs.utils.MRGSStringUtils;
import games.my.mrgs.utils.optional.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Boolean flags start false and the notifier methods only ever set them to true, while
 * allExternalSdkInitialized only ever goes from true to false; nothing resets them, so each report
 * reflects everything recorded since the instance was created.
 */
public final class MRGSIntegrationCheck {

    private static final String TAG = "checkIntegration";

    private boolean mrgsStartedInitialization;
    private boolean mrgsInitialized;
    private boolean initializationMethodCalledMoreThanOnce;
    private boolean onStartCalled;
    private boolean onStopCalled;
    private boolean userAuthorizationSuccessful;
    private boolean networkRequestCompletedSuccessfully;
    private boolean atLeastOneNetworkRequestCompleted;
    private boolean integrationCheckNetworkRequestCompleted;
    /**
     * Starts true so a run with no failing SDK passes; a single setSomeSdkWasNotInitialized call
     * makes it false for the rest of the process.
     */
    private boolean allExternalSdkInitialized = true;
    /**
     * One DiagnosticInfo per requested class, created by getDiagnosticInfo; both the state dump
     * and the recommendations iterate it, so registering a module here is enough for it to appear
     * in reports.
     */
    @NonNull private final Map<Class<?>, DiagnosticInfo> diagnostics = new ConcurrentHashMap<>();
    /**
     * Empty means no failure recorded. Both uploadFailed and setNetworkRequestFailReason overwrite
     * it, and a non-empty value makes the report show the network as failed even when the success
     * flag is set.
     */
    @NonNull private String networkRequestFailReason = "";
    /**
     * Stays null until a success response contains a map under "response"; only then are the
     * server checks printed and the server-based recommendations evaluated.
     */
    @Nullable private CheckIntegrationResult integrationResult;
    /**
     * Compared with the id returned by the server; if setApplicationId was never called, the empty
     * default mismatches any non-empty server id and produces a bundle-id recommendation.
     */
    @NonNull private String applicationId = "";
    /**
     * Printed only when allExternalSdkInitialized is false, one indented line per entry in the
     * order added.
     */
    @NonNull private final List<String> initialisationProblems = new ArrayList<>();

    /**
     * Double-checked lookup: the first call for a class builds an instance reflectively from the
     * class name, casts it to DiagnosticInfo and caches it, so every later call for that key
     * returns the same object. A key whose instances are not DiagnosticInfo fails with
     * ClassCastException at the cast.
     */
    public static <T> T getDiagnosticInfo(@NonNull Class<T> key) {
        MRGSIntegrationCheck checkInstance = MRGSIntegrationCheck.getInstance();
        DiagnosticInfo info = checkInstance.diagnostics.get(key);
        if(info == null) {
            // The second lookup under the class lock stops two threads that both missed the same
            // key from creating and storing two different instances.
            synchronized (MRGSIntegrationCheck.class) {
                info = checkInstance.diagnostics.get(key);
                if(info == null) {
                    info = (DiagnosticInfo) MRGSReflection.createDeclaredInstance(key.getName()).getOriginalInstance();
                    checkInstance.diagnostics.put(key, info);
                }
            }
        }
        return (T) info;
    }

    public void mrgsInitialized() {
        this.mrgsInitialized = true;
    }

    public void setApplicationId(@NonNull String appId) {
        this.applicationId = appId;
    }

    public void atLeastOneNetworkRequestCompleted() {
        this.atLeastOneNetworkRequestCompleted = true;
    }

    public void setSomeSdkWasNotInitialized() {
        this.allExternalSdkInitialized = false;
    }

    /**
     * Stores "sdkName: reason", for example "Ads: missing key"; the lock serializes appends to the
     * plain ArrayList.
     */
    public synchronized void addProblems(@NonNull String sdkName, String reason) {
        initialisationProblems.add(sdkName + ": " + reason);
    }

    public void mrgsStartedInitialization() {
        this.mrgsStartedInitialization = true;
    }

    public void initializationMethodCalledMoreThanOnce() {
        this.initializationMethodCalledMoreThanOnce = true;
    }

    public void onStartCalled() {
        this.onStartCalled = true;
    }

    public void onStopCalled() {
        this.onStopCalled = true;
    }

    public void userAuthorizationSuccessful() {
        this.userAuthorizationSuccessful = true;
    }

    public void networkRequestCompletedSuccessfully() {
        this.networkRequestCompletedSuccessfully = true;
    }

    /**
     * Overwrites any earlier reason; passing an empty string makes later reports treat the network
     * as not failed.
     */
    public void setNetworkRequestFailReason(@NonNull String error) {
        this.networkRequestFailReason = error;
    }

    /**
     * Lazy singleton with double-checked locking; the volatile field below makes the instance
     * built inside the lock visible to threads that read it without the lock.
     */
    public static MRGSIntegrationCheck getInstance() {
        if(instance == null) {
            synchronized (MRGSIntegrationCheck.class) {
                if(instance == null) {
                    instance = new MRGSIntegrationCheck();
                }
            }
        }
        return instance;
    }

    private static volatile MRGSIntegrationCheck instance;

    /**
     * Three outcomes: a DISABLED result for non-debuggable builds, a report from cached data once
     * the check request has succeeded, or an asynchronous request whose delegate delivers the
     * report later. A null callback means the result is only logged.
     */
    public void checkIntegration(MRGServiceParams serviceParams, final MRGSModulesManager modulesManager, @Nullable final Consumer<MRGSIntegrationCheckResult> callback) {
        // This branch touches no flags and sends nothing, and it logs through android.util.Log
        // rather than MRGSLog.
        if(!serviceParams.isDebuggable()) {
            String result = "checkIntegration failed. Please enable debug mode";
            Log.d("MRGService", result);
            if(callback != null) {
                callback.accept(IntegrationCheckResult.newInstance(DISABLED, result));
            }
        } else if(integrationCheckNetworkRequestCompleted) {
            MRGSIntegrationCheckResult checkIntegrationResult = getCheckIntegrationResult(serviceParams);
            MRGSLog.d(checkIntegrationResult.getCheckResult());
            if(callback != null) {
                callback.accept(checkIntegrationResult);
            }
        } else {
            loadIntegrationData(serviceParams, modulesManager, callback);
        }
    }

    private void loadIntegrationData(final MRGServiceParams serviceParams, final MRGSModulesManager modulesManager, final @Nullable Consumer<MRGSIntegrationCheckResult> callback) {

        // Both callbacks unregister the delegate under TAG, so it handles a single outcome;
        // registration comes before the request is queued, so the delegate is already in place
        // when the request finishes.
        MRGSTransferManager.MRGSTransferManagerDelegate delegate = new MRGSTransferManager.MRGSTransferManagerDelegate() {
            @Override
            public void uploadFinished(@NonNull String key, @NonNull MRGSMap data) {
                // Setting both flags here is what makes later checkIntegration calls take the
                // cached branch.
                networkRequestCompletedSuccessfully = true;
                integrationCheckNetworkRequestCompleted = true;
                ((MRGServiceImpl) MRGService.getInstance()).unregisterTransferManagerDelegate(TAG, this);
                // The response body arrives in key and is parsed as JSON; if parsing yields null
                // or "response" is not a map, integrationResult keeps its previous value and no
                // server checks are added.
                MRGSMap resultMap = MRGSJson.mapWithString(key);

                if(resultMap != null) {
                    Object response = resultMap.get("response");
                    if(response instanceof MRGSMap) {
                        integrationResult = CheckIntegrationResult.fromMap((MRGSMap) response);
                        // Modules receive the parsed server result before the report is built.
                        modulesManager.onIntegrationResult(integrationResult);
                    } else {
                        MRGSLog.error("MRGSIntegrationCheck request failed, cause response invalid: " + key);
                    }

                }

                // The report is built and delivered even when the response was invalid;
                // getRecommendations then adds the check-request-failed advice if no server result
                // exists.
                MRGSIntegrationCheckResult checkIntegrationResult = getCheckIntegrationResult(serviceParams);
                MRGSLog.d(checkIntegrationResult.getCheckResult());
                if(callback != null) {
                    callback.accept(checkIntegrationResult);
                }
            }

            @Override
            public void uploadFailed(@NonNull MRGSMap parameters, @NonNull String errorDescription, @NonNull MRGSMap extendedInfo) {
                // The failure path does not set integrationCheckNetworkRequestCompleted, so the
                // "Failed to connect" text is skipped and the report instead asks to call again
                // later and says the check request failed.
                networkRequestFailReason = errorDescription;
                ((MRGServiceImpl) MRGService.getInstance()).unregisterTransferManagerDelegate(TAG, this);
                MRGSIntegrationCheckResult checkIntegrationResult = getCheckIntegrationResult(serviceParams);
                MRGSLog.d(checkIntegrationResult.getCheckResult());
                if(callback != null) {
                    callback.accept(checkIntegrationResult);
                }
            }
        };
        ((MRGServiceImpl) MRGService.getInstance()).registerTransferManagerDelegate(TAG, delegate);
        requestIntegrationData(serviceParams, modulesManager);
    }

    /**
     * The request carries the platform name and the external SDK versions under "sdks"; modules
     * may change it in onInterceptRequest before it goes into the transfer manager's sending
     * buffer.
     */
    private void requestIntegrationData(MRGServiceParams serviceParams, MRGSModulesManager modulesManager) {
        CheckIntegrationRequest checkIntegrationRequest = CheckIntegrationRequest.createRequest(serviceParams.getPlatform().platformName);
        checkIntegrationRequest.addPostParam("sdks", ExternalSDKVersionsInfo.getInstance().getExternalSdkVersions());

        // intercepting
        modulesManager.onInterceptRequest(checkIntegrationRequest);
        MRGSTransferManager.addToSendingBuffer(checkIntegrationRequest);
    }

    private MRGSIntegrationCheckResult getCheckIntegrationResult(MRGServiceParams mrgServiceParams) {
        // Recommendations are computed first because they decide the status of the returned
        // result.
        Pair<MRGSIntegrationCheckResult.Status, String> statusAndRecommendations = getRecommendations();
        StringBuilder info = new StringBuilder();
        info.append(TAG).append("\n");
        info.append("---------------------------------------------------------------------------\n");
        info.append("---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n");
        info.append("---------------------------------------------------------------------------\n");
        info.append("MRGS integration check results: \n");
        info.append(getIntegrationCheck()).append("\n");
        info.append("\n");
        info.append("---------------------------------------------------------------------------\n");
        info.append("MRGS integration recommendations:\n");
        // Each recommendation already ends with a newline, so none is added here.
        info.append(statusAndRecommendations.second);
        info.append("---------------------------------------------------------------------------\n");
        info.append("\n");
        info.append("MRGS settings: \n");
        // Relies on the params object's toString for its content.
        info.append("\t").append(mrgServiceParams).append("\n");
        info.append("\n");
        info.append("MRGS external SDK settings: [\n\t");
        info.append(getModulesParams());
        info.append("\n]").append("\n");
        info.append("---------------------------------------------------------------------------\n");
        info.append("---------------------- [MRGS INTEGRATION CHECK] ---------------------------\n");
        info.append("---------------------------------------------------------------------------\n");
        return IntegrationCheckResult.newInstance(statusAndRecommendations.first, info.toString());
    }

    // MRGS integration checks
    private String getIntegrationCheck() {
        // Builds the state dump as a "section:" line followed by tab-indented "name: value" lines,
        // in the fixed order below.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("\n").append("MRGService").append(":");
        stringBuilder.append("\n\t").append("versionName: ").append("6.17.3");
        stringBuilder.append("\n\t").append("versionCode: ").append("11408");

        stringBuilder.append("\n").append("BaseSettings:");
        stringBuilder.append("\n\t").append("appID: ").append(MRGSApplication.getInstance().getAppId());
        // The secret goes through cutCredentials instead of being printed as stored.
        stringBuilder.append("\n\t").append("appSecret: ").append(MRGSStringUtils.cutCredentials(MRGSApplication.getInstance().getAppSecret()));
        stringBuilder.append("\n\t").append("isTestDevice: ").append(DeviceUtils.isTestDevice());
        // The device line is left out when the advertising id is empty.
        if(!MRGSStringUtils.isEmpty(MRGSDevice.getInstance().getAdvertisingId())) {
            stringBuilder.append("\n\t").append("deviceID: ").append(MRGSDevice.getInstance().getAdvertisingId());
        }
        stringBuilder.append("\n\t").append("bundleId: ").append(applicationId);

        stringBuilder.append("\n").append("InitialisationProcess:");
        stringBuilder.append("\n\t").append("mrgsStartedInitialization: ").append(mrgsStartedInitialization);
        stringBuilder.append("\n\t").append("mrgsInitialized: ").append(mrgsInitialized);
        // Printed inverted so that true means the expected state, like the other lines.
        stringBuilder.append("\n\t").append("initializationMethodCalledOnlyOnce: ").append(!initializationMethodCalledMoreThanOnce);
        stringBuilder.append("\n\t").append("onStartCalled: ").append(onStartCalled);
        stringBuilder.append("\n\t").append("onStopCalled: ").append(onStopCalled);
        stringBuilder.append("\n\t").append("advertisingIdentifierCollected: ").append(DeviceUtils.hasAdvertisingId());
        stringBuilder.append("\n\t").append("allExternalSDKStarted: ").append(allExternalSdkInitialized);

        stringBuilder.append("\n").append("Network:");
        boolean hasNetworkError = networkRequestFailReason != null && networkRequestFailReason.length() > 0;
        // Shows true only if a success was recorded and no failure reason is set; for example,
        // success followed by setNetworkRequestFailReason("timeout") prints false.
        stringBuilder.append("\n\t").append("networkRequestCompletedSuccessfully: ").append(!hasNetworkError && networkRequestCompletedSuccessfully);
        stringBuilder.append("\n\t").append("atLeastOneNetworkRequestCompleted: ").append(atLeastOneNetworkRequestCompleted);
        stringBuilder.append("\n\t").append("integrationCheckNetworkRequestCompleted: ").append(integrationCheckNetworkRequestCompleted);

        stringBuilder.append("\n").append("Users:");
        stringBuilder.append("\n\t").append("userAuthorizationSuccessful: ").append(userAuthorizationSuccessful);

        // The server section appears only after a parsed server response.
        if(integrationResult != null) {
            stringBuilder.append("\n").append("MRGSServerChecks:");
            stringBuilder.append("\n\t").append("MRGSAppIdPlatformIsValid: ").append(!integrationResult.isInvalidPlatform());
            stringBuilder.append("\n\t").append("PaymentsSecretAreUpToDate: ").append(!integrationResult.isEmptyPaymentsSecret());
            // True when the invalid-settings string is empty.
            stringBuilder.append("\n\t").append("PaymentsSettingOnWebIsCorrect: ").append(integrationResult.getInvalidPaymentsSettings().length() == 0);
        }

        // Modules that return an empty result add no line. The map gives no fixed order between
        // modules.
        for (DiagnosticInfo info : diagnostics.values()) {
            // This local hides the integrationResult field inside the loop.
            String integrationResult = info.getIntegrationResult();
            if(MRGSStringUtils.isNotEmpty(integrationResult)) {
                stringBuilder.append("\n").append(integrationResult);
            }
        }

        return stringBuilder.toString();
    }

    // Recommendations
    private Pair<MRGSIntegrationCheckResult.Status, String> getRecommendations() {
        // Two early returns give FAILED with a single message when MRGS never started or never
        // finished initializing; past them every problem is appended, and the status is PASSED
        // only if nothing was appended.
        StringBuilder recommendations = new StringBuilder();
        if(!mrgsStartedInitialization) {
            recommendations.append("MRGS was not initialized at all. You should call method MRGService.service() to start MRGS.\n");
            return new Pair<>(FAILED, recommendations.toString());
        }

        if(!mrgsInitialized) {
            recommendations.append("MRGS initialization was not finished. Please, look for some exceptions in log.\n");
            return new Pair<>(FAILED, recommendations.toString());
        }

        // A test-device setting alone is enough to make the result FAILED.
        if(DeviceUtils.isTestDevice()) {
            recommendations.append("Turn off testDevice setting in MRGService.xml or in mrgs initialization params.\n");
        }

        if(initializationMethodCalledMoreThanOnce) {
            recommendations.append("Initialization method called more than once - you should call init method only once\n");
        }

        // If no request has completed, one message asks to retry later; if some did but not the
        // check request, a different one says a check request was just queued. A
        // connection-failure message appears only after the check request completed, either with
        // the recorded reason or, if none, as unknown.
        if(atLeastOneNetworkRequestCompleted) {
            if(integrationCheckNetworkRequestCompleted) {
                if(!networkRequestCompletedSuccessfully || MRGSStringUtils.isNotEmpty(networkRequestFailReason)) {
                    recommendations.append("Failed to connect to MRGS server. ");
                    if(MRGSStringUtils.isNotEmpty(networkRequestFailReason)) {
                        recommendations.append(String.format("Network failure reason: %s. Maybe, did you initialize MRGService with wrong appId or secret?\n", networkRequestFailReason));
                    } else {
                        recommendations.append("Unknown reason. Please, contact us.\n");
                    }
                }
            } else {
                recommendations.append("No response-based network requests was completed to MRGS server. Just now we've added a special response-based request to server. Please, call this method later, to see, if networking is correct.\n");
            }
        } else {
            recommendations.append("No network requests was completed to MRGS server, please, call this method later, to see, if networking is correct.\n");
        }

        if(!userAuthorizationSuccessful) {
            recommendations.append("User was not authorized! You MUST to authorize user by calling MRGSUsers#setUserId(<USER_ID>);.\n");
        }

        // Module recommendations are appended as is, so any non-empty text from a module fails the
        // check and must bring its own newline.
        for (DiagnosticInfo info : diagnostics.values()) {
            recommendations.append(info.getRecommendations());
        }

        // The else branch also runs when the check request completed but its response could not be
        // parsed, since integrationResult is then still null.
        if(integrationCheckNetworkRequestCompleted && integrationResult != null) {
            if(integrationResult.isInvalidPlatform()) {
                recommendations.append("MRGS appId is incorrect. Maybe you took it from IOS application. Please get valid appId from https://mrgs.my.games. Learn more: https://mrgs.my.games/Doc/ru/install/\n");
            }
            if(integrationResult.isEmptyPaymentsSecret()) {
                recommendations.append("Payments validation key was not added to https://mrgs.my.games. We can't track payments without it. Please add a valid payments validation key in app settings at https://mrgs.my.games. Learn more: https://mrgs.my.games/Doc/ru/payments/environment-setting/#android\n");
            }
            if(MRGSStringUtils.isNotEmpty(integrationResult.getInvalidPaymentsSettings())) {
                recommendations.append("Payments settings of application at mrgs.my.games are incorrect: ").append(integrationResult.getInvalidPaymentsSettings()).append("\n");
            }
            // A mismatch is reported only when the server returned a non-empty id; for example,
            // client "a.b" against server "a.c" prints both values.
            if(MRGSStringUtils.isNotEmpty(integrationResult.getApplicationId()) && !integrationResult.getApplicationId().equals(applicationId)) {
                recommendations.append(String.format("BundleId doesn't match with MRGS console. Client has %s, but MRGS console has %s.", applicationId, integrationResult.getApplicationId())).append("\n");
            }
        } else {
            recommendations.append("Check integration request failed. Please check initialization params: MRGS APP_ID and MRGS SIGNATURE\n");
        }

        if(!allExternalSdkInitialized) {
            recommendations.append("Failed to start all external SDKs. Check linking of all external SDKs, which are enabled in MRGS settings.\n");
            if(!initialisationProblems.isEmpty()) {
                recommendations.append("SDKs problems:").append("\n");
                for (String problem : initialisationProblems) {
                    recommendations.append("\t- ").append(problem).append("\n");
                }
            }
        }

        // The status is fixed before the success sentence is appended, so that sentence never
        // turns a FAILED result into PASSED.
        MRGSIntegrationCheckResult.Status checkStatus = recommendations.length() == 0 ? PASSED : FAILED;
        if(recommendations.length() == 0) {
            recommendations.append("All checks have passed correctly.\n");
        }

        return new Pair<>(checkStatus, recommendations.toString());
    }

    /**
     * Returns "<empty>" only when no diagnostics exist; if every module lacks settings it returns
     * "", and the report shows empty brackets.
     */
    private String getModulesParams() {
        Collection<DiagnosticInfo> infoCollection = diagnostics.values();
        if(infoCollection.isEmpty()) {
            return "<empty>";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for(DiagnosticInfo info: infoCollection) {
            if(!info.hasSettings()) {
                continue;
            }
            // The separator depends on the builder's length, so the first listed module gets none,
            // and skipped modules add none.
            if(stringBuilder.length() > 0) {
                stringBuilder.append(",").append("\n\t");
            }
            stringBuilder.append(info.getSettingsInfo());
        }
        return stringBuilder.toString();
    }
}
