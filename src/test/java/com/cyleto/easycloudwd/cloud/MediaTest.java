package com.cyleto.easycloudwd.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.VideoView;

import com.cyleto.easycloudwd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Play a video after the movie search
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Test
    public void aVideoFoundInTheMovieDatabaseShowsTheMovieThenPlays() throws Exception {
        Files_Activity files = Screens.publicShare();
        Screens.tap(files, R.id.grdVideo, "The Matrix 1999 720p.mp4");
        MovieMetadata movie = Screens.next(files, MovieMetadata.class);
        assertEquals("The Matrix", ((TextView) movie.findViewById(R.id.movie_title)).getText().toString());
        assertEquals("1999", ((TextView) movie.findViewById(R.id.movie_year)).getText().toString());
        assertTrue(((TextView) movie.findViewById(R.id.movie_overview)).getText().toString().startsWith("A hacker"));
        movie.findViewById(R.id.btnPlay).performClick();
        MyPlayerActivity player = Screens.next(movie, MyPlayerActivity.class);
        VideoView video = (VideoView) player.findViewById(R.id.video_view);
        // The stream link is built from IpAddress without its leading slash, the API path, the
        // share path and the percent-encoded name, with spaces as %20. The device user id and auth
        // code are empty because the device is local.
        assertEquals("http://127.0.0.1/api/2.7/rest/file_contents/Public/The%20Matrix%201999%20720p.mp4?format=json&device_user_id=&device_user_auth_code=",
                shadowOf(video).getVideoURIString());
    }

    @Test
    public void aVideoNotFoundPlaysAtOnceAndAVobIsNotOpened() throws Exception {
        Files_Activity files = Screens.publicShare();
        Screens.tap(files, R.id.grdVideo, "holiday.mp4");
        MyPlayerActivity player = Screens.next(files, MyPlayerActivity.class);
        assertEquals("holiday.mp4", player.getIntent().getStringExtra("filename"));

        Screens.tap(files, R.id.grdVideo, "DISC.VOB");
        // A one-second wait and a looper turn give a late start time to appear before the test
        // checks that no screen was started.
        Thread.sleep(1000);
        Screens.until(() -> true);
        assertNull(shadowOf(files).getNextStartedActivity());
    }
}
