/*
 * addToSendingBuffer queues a request map on one background thread. That thread form-encodes it
 * with the app id, posts it to the address in the mrgs.server system property and reads the reply.
 * The outcome goes two ways: MRGSIntegrationCheck learns of success or of the failure reason, and
 * every delegate registered on MRGServiceImpl is called on that thread with the reply body or the
 * error.
 */
package games.my.mrgs.internal;

import static java.nio.charset.StandardCharsets.UTF_8;

import androidx.annotation.NonNull;

import games.my.mrgs.MRGSApplication;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.integration.MRGSIntegrationCheck;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends requests to the server, one at a time on a background thread, and tells the delegates
 * of MRGServiceImpl how each one ended.
 */
public final class MRGSTransferManager {

    /**
     * Callbacks run on the sending thread, not on the caller's.
     */
    public interface MRGSTransferManagerDelegate {
        /**
         * key carries the reply body and data the request as it was queued.
         */
        void uploadFinished(@NonNull String key, @NonNull MRGSMap data);

        /**
         * extendedInfo holds code after an HTTP error and is empty after a connection error.
         */
        void uploadFailed(@NonNull MRGSMap parameters, @NonNull String errorDescription, @NonNull MRGSMap extendedInfo);
    }

    /**
     * One thread, so requests go out one at a time in the order they were queued.
     */
    private static final Executor sendingBuffer = Executors.newSingleThreadExecutor();

    private MRGSTransferManager() {}

    public static void addToSendingBuffer(@NonNull MRGSMap request) {
        // Returns at once; the outcome reaches callers only through the check and the delegates.
        sendingBuffer.execute(() -> send(request));
    }

    private static void send(@NonNull MRGSMap request) {
        MRGSIntegrationCheck check = MRGSIntegrationCheck.getInstance();
        MRGServiceImpl service = (MRGServiceImpl) MRGService.getInstance();
        MRGSMap extendedInfo = new MRGSMap();
        String reason;
        try {
            // The property is read on each send, so a change takes effect from the next request
            // on; when it is unset, a local default address is used.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("mrgs.server", "http://localhost:8080/")).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(formEncode(request).getBytes(UTF_8));
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up carry their body on the error stream, and getInputStream would
            // throw for them.
            String body = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
            // Only 2xx counts as success; a 3xx reply is read from the normal stream but still
            // takes the failure path below.
            if(code / 100 == 2) {
                check.atLeastOneNetworkRequestCompleted();
                check.networkRequestCompletedSuccessfully();
                for(MRGSTransferManagerDelegate delegate : service.getTransferManagerDelegates()) {
                    delegate.uploadFinished(body, request);
                }
                return;
            }
            // Example: a 403 with the body unknown appId nobody gives code 403 and the reason HTTP
            // 403: unknown appId nobody.
            extendedInfo.put("code", code);
            reason = "HTTP " + code + ": " + body;
        } catch (IOException e) {
            // String.valueOf turns a missing message into the text null, never a null reason.
            reason = String.valueOf(e.getMessage());
        }
        // Reached by both HTTP errors and IOExceptions; the check records the reason before the
        // delegates run.
        check.setNetworkRequestFailReason(reason);
        for(MRGSTransferManagerDelegate delegate : service.getTransferManagerDelegates()) {
            delegate.uploadFailed(request, reason, extendedInfo);
        }
    }

    /**
     * The request's entries and the appId, form-encoded; values that are not text go as JSON.
     */
    private static String formEncode(@NonNull MRGSMap request) {
        // Copied so the appId added below never lands in the caller's map; it also replaces any
        // appId entry the request had.
        MRGSMap params = new MRGSMap();
        params.putAll(request);
        params.put("appId", MRGSApplication.getInstance().getAppId());
        StringBuilder form = new StringBuilder();
        for(Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // Text goes as is; other values go through JSONObject.wrap, so a map becomes JSON
            // object text and a number or boolean its plain text. Example: platform android with
            // appId abc gives platform=android and appId=abc joined by &, in HashMap order.
            String text = value instanceof String ? (String) value : String.valueOf(JSONObject.wrap(value));
            if(form.length() > 0) {
                form.append('&');
            }
            // Keys and values are URL-encoded separately, so a space becomes + and an & or =
            // inside a value cannot split a pair.
            form.append(URLEncoder.encode(entry.getKey(), UTF_8)).append('=').append(URLEncoder.encode(text, UTF_8));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream gives null when the reply has no body, which reads as an empty string.
        if(in == null) {
            return "";
        }
        // The stream is closed whether reading ends normally or throws.
        try (InputStream stream = in) {
            return new String(stream.readAllBytes(), UTF_8);
        }
    }
}
