/*
 * Streams the current song from the opened folder with a MediaPlayer, and its buttons pause,
 * resume and step through the names in ServiceInformationCls.AudioSongs. The shared audioFileName
 * always names the song being played, and step uses it to find the neighbours. Each song gets a
 * new player that starts itself once prepared.
 */
package com.cyleto.easycloudwd.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyleto.easycloudwd.R;
import com.cyleto.easycloudwd.cloud.ServiceInformationCls;

import java.io.IOException;

// Streams ServiceInformationCls.audioFileName from the device; steps through ServiceInformationCls.AudioSongs
public class MusicPlayerActivity extends AppCompatActivity {
    MediaPlayer mediaPlayer;
    TextView title;
    Button play;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        title = (TextView) findViewById(R.id.song_title);
        play = (Button) findViewById(R.id.btnPlay);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mediaPlayer is set by playSong in onCreate before any button can be clicked.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    play.setText(R.string.play);
                } else {
                    mediaPlayer.start();
                    play.setText(R.string.pause);
                }
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                step(1);
            }
        });
        findViewById(R.id.btnPrevious).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                step(-1);
            }
        });
        playSong(ServiceInformationCls.audioFileName);
    }

    // the next (1) or previous (-1) song of the folder; nothing past either end
    void step(int direction) {
        // The position is looked up by name each time. With songs [a, b, c] and c playing, +1
        // gives 3, which is out of range, so nothing happens. A name missing from the list gives
        // -1 + direction, so next starts the first song.
        int index = ServiceInformationCls.AudioSongs.indexOf(ServiceInformationCls.audioFileName) + direction;
        if (index >= 0 && index < ServiceInformationCls.AudioSongs.size()) {
            playSong(ServiceInformationCls.AudioSongs.get(index));
        }
    }

    /**
     * Replaces the player for every song: the old one is released, and a new one prepares
     * asynchronously and starts itself in onPrepared.
     */
    void playSong(String song) {
        // Set first so that step finds this song even if preparing fails.
        ServiceInformationCls.audioFileName = song;
        title.setText(song);
        // The button shows pause straight away because playback starts on its own once prepared.
        play.setText(R.string.pause);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                player.start();
            }
        });
        try {
            mediaPlayer.setDataSource(ServiceInformationCls.fileContents(song, null));
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("MusicPlayerActivity", song, e);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the current player and its stream.
        mediaPlayer.release();
        super.onDestroy();
    }
}
