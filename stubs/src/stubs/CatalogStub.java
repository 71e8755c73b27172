/*
 * Stand-in for the device catalog (for tests and the README's start): the device models of
 * stubs/catalog.json, each with its icon's link; files() serves the icons and movie posters of stubs/www.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CatalogStub implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Stubs.send(exchange, 200, "application/json", Files.readAllBytes(new File(Stubs.DIR, "catalog.json").toPath()));
    }

    static HttpHandler files() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                File file = new File(new File(Stubs.DIR, "www"), path.substring(path.lastIndexOf('/') + 1));
                if (file.isFile()) {
                    Stubs.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    Stubs.send(exchange, 404, "no such image");
                }
            }
        };
    }
}
