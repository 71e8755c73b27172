/*
 * Plays the chosen file of the opened folder in a VideoView with standard media controls,
 * streaming it from the device's file_contents link built from the shared session fields.
 */
package com.cyleto.easycloudwd.cloud;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.cyleto.easycloudwd.R;

// Streams a video from the device
public class MyPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_player);
        String filename = getIntent().getStringExtra("filename");
        setTitle(filename);
        VideoView video = (VideoView) findViewById(R.id.video_view);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(video);
        video.setMediaController(controller);
        // Passing no thumbnail type requests the whole file. start can be called before buffering
        // ends, and the VideoView begins playing once it is prepared.
        video.setVideoURI(Uri.parse(ServiceInformationCls.fileContents(filename, null)));
        video.start();
    }
}
