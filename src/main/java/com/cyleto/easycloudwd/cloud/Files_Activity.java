/*
 * Shows the contents of one remote folder as six grids (folders, documents, images, audio, video,
 * other), or opens an image slideshow when the tapped entry is an image. onCreate reads the
 * "filename" extra. For every other entry it builds a listing URL from the shared path in
 * ServiceInformationCls.Directory and passes it to GetFiles. GetFiles' JSON handler sorts the
 * entries into per-category name arrays, fills each grid and wires its tap action. Folder taps
 * extend Directory through addedDirectory and start a new instance of this activity, and
 * onBackPressed trims the path through removeDirectory, so the activity stack and the shared path
 * must stay in step. Video taps turn the file name into a title and send it to getMovie, which
 * opens either the metadata screen or the player.
 */
package com.cyleto.easycloudwd.cloud;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyleto.easycloudwd.R;
import com.cyleto.easycloudwd.ui.MusicPlayerActivity;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Files_Activity extends AppCompatActivity {
    /**
     * The grids pair by number with txt1 to txt6: 1 is folders, 2 documents, 3 images, 4 audio, 5
     * video and 6 other. Each grid and its header are shown only when that category receives at
     * least one entry from the listing.
     */
    NonScrollableGridView grid1, grid2,grid3, grid4,grid5, grid6;
    String title;String IpAddress;
    /**
     * Static, so every instance of this activity and both the GetFiles and getMovie handlers share
     * one copy. Each request clears it in onStart and overwrites it with the response text on
     * success.
     */
    private  static String json = "";
    TextView txt1, txt2,txt3, txt4,txt5, txt6;
    /**
     * progress is shown before a listing request and closed on failure, on a parsing exception, or
     * one second after the request finishes. warning is shown when a listing comes back with no
     * entries, and its Back button leaves the folder.
     */
    SweetAlertDialog progress,warning;
    MediaPlayer mediaPlayer;
    Boolean isMedia= false;
    AlertDialog ad;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain every grid and text id looked up below, or the later
        // setVisibility calls throw on null views.
        setContentView(R.layout.activity_files_gridview);
        // Name of the opened entry
        String text = getIntent().getStringExtra("filename");

        //initializing the toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // The title is only the tapped entry's name, not the full path held in Directory.
        toolbar.setTitle(text);
        toolbar.setTitleTextColor(Color.WHITE);
        Log.d("directory",ServiceInformationCls.Directory);
        //Setting the actionbar to the  toolbar
        setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and is routed to
        // onBackPressed, so it also trims the shared Directory.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Setting the grid ids
        grid1 = (NonScrollableGridView) findViewById(R.id.grdFolder);
        grid2 = (NonScrollableGridView) findViewById(R.id.grdDocument);
        grid3 = (NonScrollableGridView) findViewById(R.id.grdImage);
        grid4 = (NonScrollableGridView) findViewById(R.id.grdAudio);
        grid5 = (NonScrollableGridView) findViewById(R.id.grdVideo);
        grid6 = (NonScrollableGridView) findViewById(R.id.grdOther);


        // Must run after the six grids are found, because it sets the column count on every one of
        // them.
        getScreenOrientation();


        //Setting the Text views
        txt1 = (TextView) findViewById(R.id.txtFolder);
        txt2 = (TextView) findViewById(R.id.txtDocument);
        txt3 = (TextView) findViewById(R.id.txtImage);
        txt4 = (TextView) findViewById(R.id.txtAudio);
        txt5 = (TextView) findViewById(R.id.txtVideo);
        txt6 = (TextView) findViewById(R.id.txtOther);

        //Hiding the grids until entries are loaded
        grid1.setVisibility(View.GONE);
        grid2.setVisibility(View.GONE);
        grid3.setVisibility(View.GONE);
        grid4.setVisibility(View.GONE);
        grid5.setVisibility(View.GONE);
        grid6.setVisibility(View.GONE);

        //Hiding the section titles
        txt1.setVisibility(View.GONE);
        txt2.setVisibility(View.GONE);
        txt3.setVisibility(View.GONE);
        txt4.setVisibility(View.GONE);
        txt5.setVisibility(View.GONE);
        txt6.setVisibility(View.GONE);

        //Initializing the progress Bar
        progress = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        progress.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progress.setTitleText("Loading");
        progress.setCancelable(false);
        //Initializing the Warning Dialog
        warning =  new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        warning.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        warning.setTitleText("Empty");
        warning.setCancelable(true);
        warning.setCancelText("Back");
        // Closing the dialog and then going back removes the last Directory segment, which returns
        // to the parent folder's screen.
        warning.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                warning.dismiss();
                onBackPressed();
            }
        });
        // FilenameUtils.getExtension returns an empty string for a name without a dot, so such
        // entries (folders, for example) skip the image test and go straight to the listing branch
        // below.
        String ext = FilenameUtils.getExtension(text);
        isMedia=false;
        if(!ext.equals("")) {
            // getExtension lowercases, so "Photo.PNG" gives ".png" and opens the slideshow. Any
            // other extension, such as ".pdf", falls through to a folder listing.
            if(getExtension(text).equals(".jpg") || getExtension(text).equals(".jpeg") || getExtension(text).equals(".png") ){

                Bundle bundle = new Bundle();
                // The position defaults to 1 when the extra is missing. The position and the
                // "images" array are handed unchanged to SlideshowDialogFragment.
                int position = getIntent().getIntExtra("position", 1);
                bundle.putInt("position", position);
                bundle.putStringArray("images", getIntent().getStringArrayExtra("images"));
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                newFragment.setArguments(bundle);

                // show(ft, tag) adds the fragment and commits the transaction itself, so no
                // separate commit is needed.
                newFragment.show(ft, "slideshow");

            }else{

                //Creating request params
                RequestParams params = new RequestParams();

                try {

                    String FileName = "";

                    try {

                        // The whole path is encoded, including its slashes. For example
                        // "/Public/My Docs" becomes "%2FPublic%2FMy+Docs". If encoding throws,
                        // FileName stays empty and the request targets the bare dir endpoint.
                        FileName = URLEncoder.encode(ServiceInformationCls.Directory, "UTF-8");

                    } catch (Exception e) {
                    }

                    // The dialog is shown before GetFiles so that it is already up when any
                    // callback tries to dismiss it.
                    progress.show();
                    // The log line masks the auth code. The real request URL below carries it.
                    Log.d("getfile", "https:///" + ServiceInformationCls.IpAddress + "/api/2.7/rest/dir" + FileName + "?format=json&device_user_id=" + ServiceInformationCls.device_user_id + "&device_user_auth_code=***");
                    // There are three URL shapes. A local connection uses plain http with api 2.7.
                    // A remote connection with cloudPortType "2" or "3" uses https on the default
                    // port with api 1.0. Any other remote type adds https_port and uses api 2.7.
                    if(ServiceInformationCls.isLocal) {
                        GetFiles(params, "http:/" + ServiceInformationCls.IpAddress + "/api/2.7/rest/dir" + FileName + "?format=json&device_user_id=" + ServiceInformationCls.device_user_id + "&device_user_auth_code=" + ServiceInformationCls.device_user_auth_code);
                    }else{
                        if(ServiceInformationCls.cloudPortType.equals("2") || ServiceInformationCls.cloudPortType.equals("3")){
                            GetFiles(params, "https://" + ServiceInformationCls.IpAddress + "/api/1.0/rest/dir" + FileName + "?format=json&device_user_id=" + ServiceInformationCls.device_user_id + "&device_user_auth_code=" + ServiceInformationCls.device_user_auth_code);
                        }else {
                            GetFiles(params, "https://" + ServiceInformationCls.IpAddress + ":" + ServiceInformationCls.https_port + "/api/2.7/rest/dir" + FileName + "?format=json&device_user_id=" + ServiceInformationCls.device_user_id + "&device_user_auth_code=" + ServiceInformationCls.device_user_auth_code);
                        }
                    }

                } catch (JSONException e) {

                    // GetFiles declares JSONException. Dismissing here keeps the non-cancelable
                    // dialog from staying on screen if that is ever thrown.
                    progress.dismiss();
                }

            }

        }else{
            //Folders: fetching the directory listing


            //Creating request params
            RequestParams params = new RequestParams();

            try {

                // This builds the same listing request as the non-image file branch above. Names
                // without an extension always arrive here.
                String FileName = "";

                try {

                    FileName = URLEncoder.encode(ServiceInformationCls.Directory, "UTF-8");

                } catch (Exception e) {
                }

                progress.show();
                Log.d("getfile", "https:/" + ServiceInformationCls.IpAddress + "/api/2.7/rest/dir" + FileName + "?format=json&device_user_id=" + ServiceInformationCls.device_user_id + "&device_user_auth_code=***");
                if(ServiceInformationCls.isLocal) {
                    GetFiles(params, "http:/" + ServiceInformationCls.IpAddress + "/api/2.7/rest/dir" + FileName + "?format=json&device_user_id=" + ServiceInformationCls.device_user_id + "&device_user_auth_code=" + ServiceInformationCls.device_user_auth_code);
                }else{
                    if(ServiceInformationCls.cloudPortType.equals("2") || ServiceInformationCls.cloudPortType.equals("3")){
                        // The log line for the cloudPortType "2" or "3" case masks the auth code,
                        // as the other logs do.
                        Log.d("getFiles MybookLive", "https://" + ServiceInformationCls.IpAddress + "/api/1.0/rest/dir" + FileName + "?format=json&device_user_id=" + ServiceInformationCls.device_user_id + "&device_user_auth_code=***");
                        GetFiles(params, "https://" + ServiceInformationCls.IpAddress + "/api/1.0/rest/dir" + FileName + "?format=json&device_user_id=" + ServiceInformationCls.device_user_id + "&device_user_auth_code=" + ServiceInformationCls.device_user_auth_code);
                    }else {
                        GetFiles(params, "https://" + ServiceInformationCls.IpAddress + ":" + ServiceInformationCls.https_port + "/api/2.7/rest/dir" + FileName + "?format=json&device_user_id=" + ServiceInformationCls.device_user_id + "&device_user_auth_code=" + ServiceInformationCls.device_user_auth_code);
                    }
                }

            } catch (JSONException e) {

                progress.dismiss();
            }

        }



    }
    //True for large and extra large screens
    public static boolean isTablet(Context ctx) {
        // Masks the size bits of screenLayout and compares them with LARGE, so LARGE (3) and
        // XLARGE (4) count as tablets while SMALL and NORMAL do not.
        return (ctx.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
    /**
     * Sets the column count for all six grids from the current display size rather than from the
     * configuration. Tablets get 4 columns in portrait and 6 in landscape; phones get 3 and 4. A
     * square display counts as landscape. For example, a 1080x1920 phone has width below height,
     * so it gets 3 columns.
     */
    protected int getScreenOrientation() {
        int orientation = 0;
        boolean chk = isTablet(getApplicationContext());
        if(chk) {

            Display getOrient = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            // getSize reports the display size in pixels for the current rotation, so width and
            // height swap when the device turns, and comparing them tells the orientation.
            getOrient.getSize(size);

            int width = size.x;
            int height = size.y;

            if( width < height ){
                orientation = Configuration.ORIENTATION_PORTRAIT;
                grid1.setNumColumns(4);
                grid2.setNumColumns(4);
                grid3.setNumColumns(4);
                grid4.setNumColumns(4);
                grid5.setNumColumns(4);
                grid6.setNumColumns(4);
            }else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
                grid1.setNumColumns(6);
                grid2.setNumColumns(6);
                grid3.setNumColumns(6);
                grid4.setNumColumns(6);
                grid5.setNumColumns(6);
                grid6.setNumColumns(6);
            }
        }else {

            Display getOrient = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            getOrient.getSize(size);

            int width = size.x;
            int height = size.y;

            if( width < height ){
                orientation = Configuration.ORIENTATION_PORTRAIT;
                grid1.setNumColumns(3);
                grid2.setNumColumns(3);
                grid3.setNumColumns(3);
                grid4.setNumColumns(3);
                grid5.setNumColumns(3);
                grid6.setNumColumns(3);
            }else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
                grid1.setNumColumns(4);
                grid2.setNumColumns(4);
                grid3.setNumColumns(4);
                grid4.setNumColumns(4);
                grid5.setNumColumns(4);
                grid6.setNumColumns(4);
            }
        }
        return orientation;
    }
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        // Android calls this instead of recreating the activity only for changes the activity
        // declares it handles. In that case the loaded grids stay in place and only their column
        // counts are recomputed.
        getScreenOrientation();
    }

    public String getExtension(String file) {
        // Always returns a dot followed by the lowercased extension. "Song.MP3" gives ".mp3", and
        // a name without an extension, such as "README", gives just ".".
        return "." + FilenameUtils.getExtension(file).toLowerCase();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.home_menu, menu);
        // Returning true lets the inflated home_menu appear in the toolbar.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.setting_btn:

                //Clearing the directory before returning to the main screen
                ServiceInformationCls.Directory = "";
                // Clears Directory first, so the next listing starts from the root. Then it passes
                // the current session values from ServiceInformationCls along as extras; note that
                // "Session_Username" carries the auth code and "DeviceId" the device user id.
                Intent intent = new Intent(this, ConnectedActivity.class);
                intent.putExtra("Task", "Main");
                intent.putExtra("Session_Username", ServiceInformationCls.device_user_auth_code);
                intent.putExtra("DeviceId", ServiceInformationCls.device_user_id);
                intent.putExtra("Session_IpAddress", ServiceInformationCls.IpAddress);
                intent.putExtra("Http_port", ServiceInformationCls.http_port);
                intent.putExtra("Https_port", ServiceInformationCls.https_port);
                intent.putExtra("cloudDType",ServiceInformationCls.cloudPortType);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }






    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        //access the menu item
        MenuItem settingsItem = menu.findItem(R.id.setting_btn);
        //retrieve the drawable of the item
        Drawable f = settingsItem.getIcon();
        //get the bitmap of the drawable
        Bitmap bitmap = ((BitmapDrawable)f).getBitmap();
        //create a drawable from the bitmap with a new, scaled bitmap
        Drawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(bitmap, 40, 40, true));
        //set the icon
        settingsItem.setIcon(d);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Sends a GET for the listing URL through RESTServiceCls.getJson and does all the screen work
     * in the handler's callbacks. An object response fills the grids, an array response is only
     * stored, a failure closes the progress dialog, and every request ends with a delayed dismiss
     * in onFinish.
     */
    public void GetFiles(RequestParams params, String url) throws JSONException {

        RESTServiceCls.getJson(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Any exception while parsing the response or building the grids closes progress
                // at once and is logged. Grids already revealed stay as they are.
                try {

                    // JsonObject is our main data here

                    json = response.toString();
                    Log.d("JSONOUTPUT00", json);

                    if (!json.equals("")) {

                        Log.d("JSONOUTPUT 1", json);
                        JSONObject result = new JSONObject(json);
                        // The response must have the shape {"dir":{"entry":[...]}}. A missing key,
                        // or an "entry" that is not an array, throws JSONException and lands in
                        // the outer catch.
                        JSONArray share = result.getJSONObject("dir").getJSONArray("entry");

                        Log.d("entry", share.toString());

                        // A non-empty array fills the grids. An empty one shows the warning dialog
                        // after a delay instead.
                        if (share.length() > 0) {

                            //Iteration starts here

                            try {

                                Log.d("Files log in condition", share.toString());

                                List<String> Folders_Names = new ArrayList<String>();
                                List<String> Documents_Names = new ArrayList<String>();
                                List<String> Images_Names = new ArrayList<String>();
                                List<String> Audios_Names = new ArrayList<String>();
                                List<String> Videos_Names = new ArrayList<String>();
                                List<String> Others_Names = new ArrayList<String>();

                                //Hiding all sections before filling them
                                grid1.setVisibility(View.GONE);
                                grid2.setVisibility(View.GONE);
                                grid3.setVisibility(View.GONE);
                                grid4.setVisibility(View.GONE);
                                grid5.setVisibility(View.GONE);
                                grid6.setVisibility(View.GONE);

                                txt1.setVisibility(View.GONE);
                                txt2.setVisibility(View.GONE);
                                txt3.setVisibility(View.GONE);
                                txt4.setVisibility(View.GONE);
                                txt5.setVisibility(View.GONE);
                                txt6.setVisibility(View.GONE);
                                final String[] ss = new String[share.length()];
                                // A single pass classifies each entry by its is_dir flag and then
                                // by extension. Each entry goes into exactly one of the six name
                                // lists.
                                for (int i = 0; i < share.length(); i++) {
                                    JSONObject obj = share.getJSONObject(i);
                                    Log.d("In Condition Array", obj.toString());
                                    //Extracting information from is_dir

                                    String is_dir = obj.getString("is_dir");

                                    // Compares the flag's text form with "true". Any other value,
                                    // including a missing flag (which throws), is not treated as a
                                    // folder.
                                    if (is_dir.equals("true")) {
                                        // Folder names are kept exactly as the server sends them,
                                        // because addedDirectory appends them to the request path.
                                        String name = obj.getString("name");
                                        Folders_Names.add(name);
                                        grid1.setVisibility(View.VISIBLE);
                                        txt1.setVisibility(View.VISIBLE);
                                    } else {
                                        // Builds a placeholder name so that getExtension
                                        // classifies by extension alone. For example "Trip.MP4"
                                        // becomes "abc.MP4", which gives ".mp4" and puts the entry
                                        // in the video list.
                                        String name = "abc." + FilenameUtils.getExtension(obj.getString("name"));
                                        //Replacing characters not allowed in file names
                                        String findPat = obj.getString("name");
                                        // The character class is $ / : * ? " < > |, each replaced
                                        // by a space. For example "a:b?.pdf" becomes "a b .pdf".
                                        // This cleaned name is what documents, images, videos and
                                        // others display.
                                        String pat = "[$\\/:*?\"<>|]";
                                        String finalName = findPat.replaceAll(pat, " ");

                                        Log.d("File Name: ", name);

                                        if (getExtension(name).equals(".rtf")
                                                || getExtension(name).equals(".pdf")
                                                || getExtension(name).equals(".txt")
                                                || getExtension(name).equals(".docx")) {
                                            Documents_Names.add(finalName);
                                            grid2.setVisibility(View.VISIBLE);
                                            txt2.setVisibility(View.VISIBLE);
                                        } else if (getExtension(name).equals(".jpeg")
                                                || getExtension(name).equals(".png")
                                                || getExtension(name).equals(".jpg")
                                                || getExtension(name).equals(".gif")
                                                || getExtension(name).equals(".bmp")) {
                                            Images_Names.add(finalName);
                                            grid3.setVisibility(View.VISIBLE);
                                            txt3.setVisibility(View.VISIBLE);
                                        } else if (getExtension(name).equals(".mp3")) {
                                            // Audio entries keep the unmodified server name
                                            // instead of the cleaned finalName, and that name is
                                            // what the player later receives through
                                            // ServiceInformationCls.audioFileName.
                                            Audios_Names.add(obj.getString("name"));
                                            grid4.setVisibility(View.VISIBLE);
                                            txt4.setVisibility(View.VISIBLE);
                                        } else if (getExtension(name).equals(".webm")
                                                || getExtension(name).equals(".mkv")
                                                || getExtension(name).equals(".flv")
                                                || getExtension(name).equals(".vob")
                                                || getExtension(name).equals(".avi")
                                                || getExtension(name).equals(".mov")
                                                || getExtension(name).equals(".wmv")
                                                || getExtension(name).equals(".mp4")
                                                ) {
                                            Videos_Names.add(finalName);
                                            grid5.setVisibility(View.VISIBLE);
                                            txt5.setVisibility(View.VISIBLE);
                                        } else {
                                            // Everything not matched above ends up here, including
                                            // files whose names have no extension.
                                            Others_Names.add(finalName);
                                            grid6.setVisibility(View.VISIBLE);
                                            txt6.setVisibility(View.VISIBLE);
                                        }

                                    }

                                }

                                Log.d("Folders_Names", Arrays.toString(Folders_Names.toArray()));
                                Log.d("Documents_Names", Arrays.toString(Documents_Names.toArray()));
                                Log.d("Images_Names", Arrays.toString(Images_Names.toArray()));
                                Log.d("Audios_Names", Arrays.toString(Audios_Names.toArray()));
                                Log.d("Videos_Names", Arrays.toString(Videos_Names.toArray()));
                                Log.d("Others_Names", Arrays.toString(Others_Names.toArray()));

                                //Filling up folders
                                final LayoutInflater li = getLayoutInflater();

                                // The arrays are final so that the click listeners can capture
                                // them. Each grid's adapter and its listener share the same sorted
                                // array, so a tapped position maps to the name shown in that cell.
                                final String[] Folders_Names_arr = Folders_Names.toArray(new String[Folders_Names.size()]);
                                final String[] Documents_Names_arr = Documents_Names.toArray(new String[Documents_Names.size()]);
                                final String[] Images_Names_arr = Images_Names.toArray(new String[Images_Names.size()]);
                                final String[] Audios_Names_arr = Audios_Names.toArray(new String[Audios_Names.size()]);
                                final String[] Videos_Names_arr = Videos_Names.toArray(new String[Videos_Names.size()]);
                                final String[] Other_Names_arr = Others_Names.toArray(new String[Others_Names.size()]);

                                // Arrays.sort uses case-sensitive String order, so uppercase names
                                // come first. For example "Zoo" sorts before "apple".
                                Arrays.sort(Folders_Names_arr);
                                Arrays.sort(Documents_Names_arr);
                                Arrays.sort(Images_Names_arr);
                                Arrays.sort(Audios_Names_arr);
                                Arrays.sort(Videos_Names_arr);
                                Arrays.sort(Other_Names_arr);
                                //Folder Handler
                                FolderAdapterInner FolAdapter = new FolderAdapterInner(Files_Activity.this, Folders_Names_arr, li);
                                grid1.setAdapter(FolAdapter);
                                grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        String text = Folders_Names_arr[position];
                                        Intent myIntent = new Intent(Files_Activity.this, Files_Activity.class);
                                        myIntent.putExtra("filename", text);
                                        // Directory must be extended before startActivity, because
                                        // the new instance reads it in onCreate to build its
                                        // listing URL.
                                        addedDirectory(text);
                                        startActivity(myIntent);
                                        // Applies the fade animations to this transition instead
                                        // of the default one.
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                                    }
                                });

                                //Document Handler

                                DocumentAdapter DocAdapter = new DocumentAdapter(Files_Activity.this, Documents_Names_arr, li);
                                grid2.setAdapter(DocAdapter);
                                grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        String text = Documents_Names_arr[position];

                                        // Tapping an ".rtf" document does nothing. Every other
                                        // document opens MyPdfViewActivity.
                                        if (!getExtension(text).equals(".rtf")) {
                                            //Handling space and other special characters
                                            String FileName = "";

                                            try {

                                                // URLEncoder turns spaces into "+", which is then
                                                // rewritten to %20. For example "My File.pdf"
                                                // becomes "My+File.pdf" and then "My%20File.pdf". A
                                                // literal "+" in a name is encoded as %2B first, so
                                                // this replace does not affect it.
                                                FileName = URLEncoder.encode(text, "UTF-8");
                                                FileName = FileName.replace("+", "%20");
                                                FileName = FileName.replace(" ", "%20");

                                            } catch (Exception e) {
                                            }
                                            String DocFile = "";
                                            if (ServiceInformationCls.isLocal) {
                                                DocFile = "http:/" + ServiceInformationCls.IpAddress + "/api/2.7/rest/file_contents" + ServiceInformationCls.Directory + "/" + FileName + "?format=json&device_user_id=" + ServiceInformationCls.device_user_id + "&device_user_auth_code=" + ServiceInformationCls.device_user_auth_code;
                                                // Logs the URL only up to the auth code parameter.
                                                Log.d("Doc File URL: ", DocFile.substring(0, DocFile.indexOf("&device_user_auth_code=")));
                                            } else {
                                                DocFile = "https://" + ServiceInformationCls.IpAddress + "/api/2.7/rest/file_contents" + ServiceInformationCls.Directory + "/" + FileName + "?format=json&device_user_id=" + ServiceInformationCls.device_user_id + "&device_user_auth_code=" + ServiceInformationCls.device_user_auth_code;

                                            }
                                            Intent myIntent = new Intent(Files_Activity.this, MyPdfViewActivity.class);
                                            // The viewer receives only the tapped document's name
                                            // through the "filename" extra.
                                            myIntent.putExtra("filename", text);
                                            startActivity(myIntent);
                                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        }


                                    }
                                });
                                //Setting the image view

                                ImageAdapter ImgAdapter = new ImageAdapter(Files_Activity.this, Images_Names_arr, li);
                                grid3.setAdapter(ImgAdapter);

                                //Setting Actions on the images while click

                                grid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        Bundle bundle = new Bundle();
                                        // The slideshow gets the sorted image names and the tapped
                                        // position, so it opens on the same image in the same
                                        // order as the grid.
                                        bundle.putInt("position", position);
                                        bundle.putStringArray("images", Images_Names_arr);
                                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                        SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
                                        newFragment.setArguments(bundle);

                                        newFragment.show(ft, "slideshow");


                                    }
                                });

                                //Audio Handler

                                AudioAdapter AudAdapter = new AudioAdapter(Files_Activity.this, Audios_Names_arr, li);
                                grid4.setAdapter(AudAdapter);
                                grid4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        String text = Audios_Names_arr[position];

                                        Intent myIntent = new Intent(Files_Activity.this, MusicPlayerActivity.class);
                                        // The chosen song is shared through ServiceInformationCls
                                        // rather than intent extras.
                                        ServiceInformationCls.audioFileName = text;
                                        startActivity(myIntent);
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                        // AudioSongs receives the list in listing order, not the
                                        // sorted order shown in the grid, so an index into it need
                                        // not match the tapped position.
                                        ServiceInformationCls.AudioSongs = Audios_Names;

                                    }
                                });


                                //Video Handler
                                VideoAdapter VidAdapter = new VideoAdapter(Files_Activity.this, Videos_Names_arr, li);
                                grid5.setAdapter(VidAdapter);
                                grid5.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        final String text = Videos_Names_arr[position];

                                        // The "VOB" comparison is case-sensitive. Only names
                                        // ending exactly in ".VOB" skip the movie lookup; ".vob"
                                        // and every other video go through it.
                                        String[] filenameArray = text.split("\\.");
                                        if (!filenameArray[filenameArray.length - 1].equals("VOB")) {
                                            // Turns the file name into a search title. Example:
                                            // "Inception.2010.1080p.x264.mkv" loses "x264" and
                                            // "1080p" and has its dots turned into spaces.
                                            // Stripping digits then leaves "inception   mkv".
                                            // Collapsing double spaces gives "inception mkv", and
                                            // removing "mkv" gives "inception " with a trailing
                                            // space, which is sent as "inception%20".
                                            String MovieTitle = text.toLowerCase().replace("x264", "").replace("1080p", "").replace("720p", "").replace(".", " ").replace("unrated", "");

                                            MovieTitle = removeExtension(MovieTitle.replaceAll("\\d", "")).replaceAll("[-+.^:,]", "").replace("rated", "").replace("mp","").replace("brrip","").replace("yify","").replace("xrg","").replace("bluray","").trim().replace("  ", "").replace("[","").replace("]","").replace("hindi","").replace("dvdrip","").replace("sam","").replace("avi","").replace("mkv","").replace("!","").replace("xrg","");

                                            Log.d("MovieTitle: ", MovieTitle);

                                            //Searching the movie database by title
                                            RequestParams params = new RequestParams();
                                            try {
                                                MovieTitle = MovieTitle.replace(" ", "%20");
                                                Log.d("Movie Query URL:", ServiceInformationCls.web_address+"/"+ServiceInformationCls.version_num+"/search/movie?query=" + MovieTitle + "&api_key=***");
                                                // The original file name travels with the request,
                                                // so the metadata screen or the player receives the
                                                // real file name rather than the cleaned title.
                                                getMovie(params, ServiceInformationCls.web_address+"/"+ServiceInformationCls.version_num+"/search/movie?query=" + MovieTitle + "&api_key=" + ServiceInformationCls.api_key, text);
                                            } catch (Exception e) {
                                            }
                                        }


                                    }
                                });


                                //Other Handler
                                OtherAdapter OthAdapter = new OtherAdapter(Files_Activity.this, Other_Names_arr, li);
                                grid6.setAdapter(OthAdapter);
                                grid6.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                                        String text = Other_Names_arr[position];

                                    }
                                });

                            } catch (Exception ex) {
                                // An exception while classifying entries or setting adapters is
                                // only logged. Sections revealed before the error stay visible.
                                Log.e("MYAPP", "exception", ex);
                            }
                            //Iteration ends here


                        } else {
                            //if share.length is <= 0
                            final Handler handler = new Handler();
                            // The 1500 ms delay outlasts the 1000 ms dismissal that onFinish
                            // posts, so the warning appears only after the loading dialog has
                            // closed.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    warning.show();
                                }
                            }, 1500);

                        }
                    }

                } catch (Exception e) {
                    // A parsing failure closes the dialog at once instead of waiting for onFinish.
                    progress.dismiss();
                    Log.d("Exception:", e.getMessage());
                    Log.e("MYAPP", "exception", e);
                }

            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                // A top-level array response is only stored. No grid is filled, and the dialog
                // closes through onFinish.
                json = response.toString();

                Log.d("JSONOUTPUT 2", json);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // This overload handles text failure bodies. Failures with a JSON error body reach
                // overloads not overridden here, so for those the dialog closes only through
                // onFinish's delayed dismiss.
                progress.dismiss();
            }

            @Override
            public void onStart() {
                // called before request is started

                json = "";

            }

            @Override
            public void onFinish() {
                // Completed the request (either success or failure)


                final Handler handler = new Handler();
                // Delaying the dismiss by a second keeps the dialog up briefly after every
                // request, successful or not. The null check guards the posted callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            progress.dismiss();


                        }

                    }
                }, 1000);
            }


        });

    }


    public void onBackPressed()
    {
        // The path is trimmed before finishing, so the previous screen, which keeps its already
        // loaded grids, and any later request both see the parent path.
        removeDirectory();
        super.onBackPressed();
        // Called after super.onBackPressed so that the fade animations apply to the closing
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }
    public void removeDirectory(){
        String text = ServiceInformationCls.Directory;
        // Cuts the path at its last slash. "/Public/Photos" becomes "/Public", and "/Public"
        // becomes an empty string. A path with no slash stays unchanged.
        int indexofLast = text.lastIndexOf('/');
        String replace = text.substring(indexofLast+1, text.length());
        ServiceInformationCls.Directory = indexofLast < 0 ? text : text.substring(0, indexofLast);
        Log.d("Removed is 1:",ServiceInformationCls.Directory);
        // A leftover single "/" becomes an empty path, while any other one-character path is kept.
        if(ServiceInformationCls.Directory.length() == 1) {
            ServiceInformationCls.Directory = ServiceInformationCls.Directory.replace("/", "");
        }
        Log.d("Removed is 2:",ServiceInformationCls.Directory);
    }

    public void addedDirectory(String text){
        if(ServiceInformationCls.Directory.contains(text)){
            ServiceInformationCls.Directory.replace("/"+text,"");
        }
        // Appends one segment each time. Starting from an empty path, opening "Public" and then
        // "Photos" gives "/Public" and then "/Public/Photos".
        ServiceInformationCls.Directory =  ServiceInformationCls.Directory+"/"+text;
        Log.d("Directory Path:",ServiceInformationCls.Directory);

    }

    /**
     * Sends the movie search request. If it reports at least one result, the first one is passed
     * as a JSON string to MovieMetadata along with the file name. Zero results, a parsing error or
     * a request failure all open MyPlayerActivity with only the file name.
     */
    public void getMovie(RequestParams params, String url, final String fileName) throws JSONException {

        RESTServiceCls.getJson(url, params, new JsonHttpResponseHandler() {

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // JsonObject is our main data here

                    json = response.toString();

                    if (!json.equals("")) {

                        Log.d("Json-:", json);
                        JSONObject object = new JSONObject(json);
                        // getInt throws when "total_results" is missing or not numeric, which
                        // sends control to the catch and on to the player.
                        Integer total_Results = object.getInt("total_results");

                        if (!total_Results.equals(0)) {
                            Intent myIntent = new Intent(Files_Activity.this, MovieMetadata.class);
                            myIntent.putExtra("filename", fileName);
                            // Only the first search result is used, even when several are
                            // returned.
                            myIntent.putExtra("movie", object.getJSONArray("results").getJSONObject(0).toString());
                            startActivity(myIntent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else {

                            Intent myIntent = new Intent(Files_Activity.this, MyPlayerActivity.class);
                            myIntent.putExtra("filename", fileName);
                            startActivity(myIntent);

                        }

                    }
                } catch (Exception e) {

                    Log.d("Exception:", e.getMessage());
                    Log.e("MYAPP", "exception", e);
                    // without the movie's details the video still plays
                    onFailure(statusCode, headers, e, response);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Every failure path ends here, so the video can always be played even when no
                // metadata is found.
                Intent myIntent = new Intent(Files_Activity.this, MyPlayerActivity.class);
                myIntent.putExtra("filename", fileName);
                startActivity(myIntent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The cast picks the JSONObject overload above; a bare null would be ambiguous
                // between the JSONObject and JSONArray overloads.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {

                // An array response is only stored, so no screen opens for it.
                json = response.toString();

                Log.d("JSONOUTPUT 2", json);
            }

            @Override
            public void onStart() {
                // called before request is started

                json = "";

            }

            @Override
            public void onFinish() {
                // Completed the request (either success or failure)
            }


        });

    }

    public String removeExtension(String s) {

        String filename = s;

        int lastSeparatorIndex = s.lastIndexOf(".");
        if (lastSeparatorIndex == -1) {
            filename = s;
        }

        return filename;
    }
}
