/*
 * Tests that tapping a song opens MusicPlayerActivity, which streams the file from the device
 * through its MediaPlayer, pauses and resumes on the play button, and steps through the folder's
 * songs in their sorted order. ServiceInformationCls.audioFileName follows the current song.
 */
package com.cyleto.easycloudwd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.cyleto.easycloudwd.R;
import com.cyleto.easycloudwd.cloud.Files_Activity;
import com.cyleto.easycloudwd.cloud.Screens;
import com.cyleto.easycloudwd.cloud.ServiceInformationCls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// Play music
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Before
    public void hostPlaysEveryStream() {
        // the host's part: Robolectric's player is told each stream's length
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    @Test
    public void aSongStreamsFromTheDeviceAndStepsThroughTheFolder() throws Exception {
        Files_Activity files = Screens.publicShare();
        Screens.tap(files, R.id.grdAudio, "Blue Sky.mp3");
        final MusicPlayerActivity player = Screens.next(files, MusicPlayerActivity.class);
        TextView title = (TextView) player.findViewById(R.id.song_title);
        assertEquals("Blue Sky.mp3", title.getText().toString());
        assertEquals(DataSource.toDataSource("http://127.0.0.1/api/2.7/rest/file_contents/Public/Blue%20Sky.mp3"
                + "?format=json&device_user_id=&device_user_auth_code="), shadowOf(player.mediaPlayer).getDataSource());
        // Playback starts only after preparing, so the test waits for it; each later tap on the
        // play button toggles between pause and play.
        Screens.until(() -> player.mediaPlayer.isPlaying());
        player.findViewById(R.id.btnPlay).performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        player.findViewById(R.id.btnPlay).performClick();
        assertTrue(player.mediaPlayer.isPlaying());

        // Previous on the first song keeps "Blue Sky.mp3". From there, next goes to "Morning.mp3",
        // then "Night Drive.mp3", and a third next stays on the last song rather than wrapping
        // round.
        player.findViewById(R.id.btnPrevious).performClick();
        assertEquals("Blue Sky.mp3", title.getText().toString());
        player.findViewById(R.id.btnNext).performClick();
        player.findViewById(R.id.btnNext).performClick();
        player.findViewById(R.id.btnNext).performClick();
        assertEquals("Night Drive.mp3", title.getText().toString());
        assertEquals("Night Drive.mp3", ServiceInformationCls.audioFileName);
    }
}
