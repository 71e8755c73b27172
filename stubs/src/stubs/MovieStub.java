/*
 * Stand-in for the movie database's search (for tests and the README's start): finds the movies of
 * stubs/movies.json whose title holds every word of the query; no API key is needed.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieStub implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = Stubs.query(exchange).getOrDefault("query", "").toLowerCase(Locale.ROOT).trim();
        try {
            JSONArray movies = new JSONArray(new String(Files.readAllBytes(new File(Stubs.DIR, "movies.json").toPath()), StandardCharsets.UTF_8));
            JSONArray results = new JSONArray();
            for (int i = 0; i < movies.length() && !query.isEmpty(); i++) {
                JSONObject movie = movies.getJSONObject(i);
                String title = " " + movie.getString("title").toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", " ") + " ";
                boolean all = true;
                for (String word : query.split("\\s+")) {
                    all &= title.contains(" " + word + " ");
                }
                if (all) {
                    results.put(movie);
                }
            }
            // Unlike the movie database's search, which pages its results, this stub sends every
            // match as page 1 and ignores any page or key argument.
            Stubs.send(exchange, 200, new JSONObject().put("page", 1).put("results", results)
                    .put("total_results", results.length()).put("total_pages", results.length() == 0 ? 0 : 1).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
