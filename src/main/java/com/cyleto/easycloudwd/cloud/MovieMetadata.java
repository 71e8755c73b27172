/*
 * Shows the title, year, overview and poster from the movie JSON passed in the intent, and its
 * play button sends the separate filename extra on to MyPlayerActivity.
 */
package com.cyleto.easycloudwd.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.easycloudwd.R;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

// The movie that the search found for a video, with a button that plays the video
public class MovieMetadata extends AppCompatActivity {
    /**
     * Base address for poster images at width 342; the movie's poster_path is appended to it
     * directly.
     */
    private static final String POSTER_ADDRESS = "https://image.tmdb.org/t/p/w342";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_metadata);
        final String filename = getIntent().getStringExtra("filename");
        try {
            // Malformed JSON or a missing title jumps to the catch, so the views after that point
            // keep their layout defaults.
            JSONObject movie = new JSONObject(getIntent().getStringExtra("movie"));
            setTitle(movie.getString("title"));
            ((TextView) findViewById(R.id.movie_title)).setText(movie.getString("title"));
            // Only the year is shown: a date in the form YYYY-MM-DD gives its first four
            // characters, and a shorter or empty value is shown as it is.
            String date = movie.optString("release_date");
            ((TextView) findViewById(R.id.movie_year)).setText(date.length() >= 4 ? date.substring(0, 4) : date);
            ((TextView) findViewById(R.id.movie_overview)).setText(movie.optString("overview"));
            Picasso.with(this).load(POSTER_ADDRESS + movie.optString("poster_path"))
                    .placeholder(R.drawable.video).into((ImageView) findViewById(R.id.poster));
        } catch (JSONException e) {
            Log.e("MovieMetadata", "movie", e);
        }
        // The play button is set up even when the JSON failed, because filename is read on its
        // own.
        findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MovieMetadata.this, MyPlayerActivity.class);
                intent.putExtra("filename", filename);
                startActivity(intent);
            }
        });
    }
}
