// A small working replacement for the rides server, which can't be had here: HTTPS on 127.0.0.1:443.
package example.rides;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * The HTTPS side: the key is the PKCS12 file named by javax.net.ssl.trustStore, which the JVM also
 * trusts; the hosts reach 127.0.0.1 through jdk.net.hosts.file. Each Robolectric sandbox loads its
 * own copy of these classes: the system class loader's copy holds the port, and start() points it
 * at the caller's dispatcher.
 */
public final class RidesServer {
    private static final Dispatcher DISPATCHER = new Dispatcher();
    private static final AtomicReference<HttpHandler> ACTIVE = new AtomicReference<>();
    private static HttpsServer server;

    /** Binds the server if this JVM has none yet, and sends its requests to this copy's dispatcher. */
    public static Dispatcher start() {
        HttpHandler handler = RidesServer::serve;
        try {
            Class<?> root = ClassLoader.getSystemClassLoader().loadClass(RidesServer.class.getName());
            if (root != RidesServer.class) {
                root.getMethod("install", HttpHandler.class).invoke(null, handler);
                return DISPATCHER;
            }
        } catch (ClassNotFoundException e) {
            // not on the system class path: this copy holds the port itself
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("rides server: " + e.getCause(), e);
        }
        install(handler);
        return DISPATCHER;
    }

    /** Binds once, then routes every request to the given handler (called through start()). */
    public static synchronized void install(HttpHandler handler) {
        ACTIVE.set(handler);
        if (server != null) {
            return;
        }
        String file = System.getProperty("javax.net.ssl.trustStore");
        if (file == null) {
            throw new IllegalStateException("javax.net.ssl.trustStore must name target/rides.p12");
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        try (InputStream in = new FileInputStream(file)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            ssl.createSSLEngine(); // a TLS set-up that can't run here fails now, not on a server thread
            HttpsServer https = HttpsServer.create(new InetSocketAddress(
                    InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", exchange -> ACTIVE.get().handle(exchange));
            https.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "rides-server");
                t.setDaemon(true);
                return t;
            }));
            https.start();
            server = https;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("rides server: " + e, e);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try (exchange; InputStream in = exchange.getRequestBody()) {
            byte[] body = in.readAllBytes(), reply = null;
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath().substring(1), method = exchange.getRequestMethod();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if ("GET".equals(method) && "server.example".equals(host)) {
                reply = DISPATCHER.picture(path);
                type = "image/jpeg";
            } else if ("POST".equals(method)) {
                JSONObject request = new JSONObject();
                Map<String, byte[]> files = new HashMap<>();
                try {
                    if (type.startsWith("multipart/form-data")) {
                        multipart(type, body, request, files);
                    } else if (body.length > 0) {
                        request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                    }
                } catch (Exception e) {
                    request = null;
                }
                JSONObject answer = DISPATCHER.post(host, path, request, files.get("pictureData"));
                reply = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json; charset=utf-8";
            }
            if (reply == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
        }
    }

    /** Text parts into fields, parts with a filename into files; Latin-1 keeps each byte as is. */
    static void multipart(String contentType, byte[] body, JSONObject fields, Map<String, byte[]> files)
            throws Exception {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = boundary.find() ? "\r\n--" + boundary.group(1) : null;
        int at = delimiter == null || !text.startsWith(delimiter.substring(2)) ? -1 : delimiter.length() - 2;
        while (at >= 0 && !text.startsWith("--", at)) {
            int start = text.indexOf("\r\n\r\n", at) + 4, end = text.indexOf(delimiter, start);
            String headers = text.substring(at, Math.max(at, start - 4));
            Matcher name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"").matcher(headers);
            if (start < 4 || end < 0 || !name.find()) {
                break;
            }
            if (headers.matches("(?is).*[;\\s]filename=\".*")) {
                files.put(name.group(1), text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(name.group(1), text.substring(start, end));
            }
            at = end + delimiter.length();
        }
        if (at < 0 || !text.startsWith("--", at)) {
            throw new IllegalArgumentException("broken multipart body");
        }
    }
}
