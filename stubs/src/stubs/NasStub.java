/*
 * Stand-in for the NAS device's REST API (for tests and the README's start): the shares, folder
 * listings and file contents of a real folder, each folder in it a share. Over https it checks the
 * device user id and auth code that the cloud account service (CloudStub) hands out.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.jmdns.ServiceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NasStub implements HttpHandler {
    static final String NAME = "MyCloud";
    static final String SERIAL = "WCC4M1234567";
    static final String MODEL = "WDMyCloud";
    static final String DNS_NAME = "device1.wd2go.com";
    private final File root;

    NasStub(File root) {
        this.root = root;
        new File(root, "Public/Empty").mkdirs();
    }

    static ServiceInfo serviceInfo() {
        Map<String, String> text = new HashMap<>();
        text.put("Vendor", "WDC");
        text.put("serialNumber", SERIAL);
        text.put("modelNumber", MODEL);
        text.put("path", "/");
        return ServiceInfo.create("_http._tcp.local.", NAME, 80, 0, 0, text);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = Stubs.query(exchange);
        if (exchange instanceof HttpsExchange && !CloudStub.authorized(query.get("device_user_id"), query.get("device_user_auth_code"))) {
            Stubs.send(exchange, 401, "device user not authorized");
            return;
        }
        // /api/{version}/rest/{call}{path}; the path may come URL-encoded
        String rest = exchange.getRequestURI().getRawPath().replaceFirst("^/api/[^/]+/rest/", "");
        try {
            if (rest.equals("shares")) {
                Stubs.send(exchange, 200, new JSONObject().put("shares", new JSONObject().put("share", list(root, true))).toString());
            } else if (rest.startsWith("dir")) {
                File dir = file(rest.substring(3));
                if (dir.isDirectory()) {
                    Stubs.send(exchange, 200, new JSONObject().put("dir", new JSONObject().put("entry", list(dir, false))).toString());
                } else {
                    Stubs.send(exchange, 404, "no such folder");
                }
            } else if (rest.startsWith("file_contents")) {
                File file = file(rest.substring("file_contents".length()));
                if (file.isFile()) {
                    // thumbnails (tn_type) are the file itself
                    String type = Files.probeContentType(file.toPath());
                    Stubs.send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
                } else {
                    Stubs.send(exchange, 404, "no such file");
                }
            } else {
                Stubs.send(exchange, 404, "no such call");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private File file(String rawPath) throws IOException {
        File file = new File(root, Stubs.decode(rawPath));
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            throw new IOException("outside the shares: " + rawPath);
        }
        return file;
    }

    private static JSONArray list(File dir, boolean shares) throws JSONException {
        JSONArray entries = new JSONArray();
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File f : files) {
            if (shares && f.isDirectory()) {
                entries.put(new JSONObject().put("share_name", f.getName()));
            } else if (!shares) {
                entries.put(new JSONObject().put("name", f.getName()).put("is_dir", String.valueOf(f.isDirectory()))
                        .put("size", String.valueOf(f.length())).put("mtime", String.valueOf(f.lastModified() / 1000)));
            }
        }
        return entries;
    }
}
