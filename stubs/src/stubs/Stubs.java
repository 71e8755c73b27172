/*
 * Stand-ins for the servers the app talks to, for tests and the README's start: not part of the app.
 * Brings up on 127.0.0.1 the NAS device (NasStub, http :80 and https :443, announced over mDNS),
 * the cloud account service (CloudStub), the device catalog (CatalogStub) and the movie database
 * (MovieStub), all on one https server whose host names reach 127.0.0.1 through stubs/hosts.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Stubs {
    public static final File DIR = new File(System.getProperty("stubs.dir", "stubs"));
    public static final String EMAIL = "owner@example.com";
    public static final String PASSWORD = "open sesame";
    private static JmDNS mdns;

    // starts the servers once a JVM (the flag is a system property: tests run in several class loaders)
    public static synchronized void start() throws Exception {
        if (System.getProperty("stubs.up") != null) {
            return;
        }
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        NasStub nas = new NasStub(new File(DIR, "share"));
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/api/", nas);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
        try (FileInputStream in = new FileInputStream(new File(DIR, "stubs.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/api/", nas);
        https.createContext("/api/2.0/rest/device_users", new CloudStub());
        https.createContext("/catalog/", new CatalogStub());
        https.createContext("/icons/", CatalogStub.files());
        https.createContext("/3/search/movie", new MovieStub());
        https.createContext("/t/p/", CatalogStub.files());
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        }
        mdns = JmDNS.create(loopback, "nas-stub");
        System.setProperty("stubs.up", "true");
    }

    // announces the NAS on the local network (mDNS on loopback), or withdraws it
    public static synchronized void announce(boolean on) throws IOException {
        if (on) {
            mdns.registerService(NasStub.serviceInfo());
        } else {
            mdns.unregisterAllServices();
        }
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
        }
        return values;
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void send(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, status == 200 ? "application/json" : "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }
}
