/*
 * Stand-in for the SDK's server: answers the integration check request for the apps that a
 * properties file lists (<appId>.platform, <appId>.bundleId, <appId>.paymentsKey).
 * Run: java stubs/server/IntegrationServer.java <port> stubs/server/apps.properties
 */
package stubs.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public final class IntegrationServer {
    /** How many requests the stand-in has received. */
    public static final AtomicInteger requests = new AtomicInteger();

    public static HttpServer start(int port, Path apps) throws IOException {
        Properties registry = new Properties();
        try (Reader reader = Files.newBufferedReader(apps)) {
            registry.load(reader);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            Map<String, String> request = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                request.put(URLDecoder.decode(keyValue[0], UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8) : "");
            }
            String appId = request.get("appId");
            String platform = registry.getProperty(appId + ".platform");
            int code = 403;
            String body = "unknown appId " + appId;
            if (platform != null) {
                String paymentsKey = registry.getProperty(appId + ".paymentsKey", "");
                code = 200;
                body = String.format("{\"response\":{\"invalidPlatform\":%b,\"emptyPaymentsSecret\":%b,"
                                + "\"invalidPaymentsSettings\":\"%s\",\"applicationId\":\"%s\"}}",
                        !platform.equals(request.get("platform")), paymentsKey.isEmpty(),
                        paymentsSettingsProblem(paymentsKey), registry.getProperty(appId + ".bundleId", ""));
            }
            byte[] bytes = body.getBytes(UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static String paymentsSettingsProblem(String paymentsKey) {
        try {
            Base64.getDecoder().decode(paymentsKey);
            return "";
        } catch (IllegalArgumentException e) {
            return "payments validation key is not valid base64";
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Listening on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
