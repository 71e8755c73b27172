/*
 * Downloads one file from the cloud server into external storage and hands it to another app to
 * view. onCreate builds the file_contents URL from the intent's filename and the shared connection
 * fields, using https unless isLocal is set, and then asks for storage permission. showPdf runs
 * only once write permission is held, either straight from onCreate or from the permission
 * callback. It downloads on a background thread, then on the UI thread starts a viewer or shows a
 * toast, and this activity finishes either way.
 */
package com.cyleto.easycloudwd.cloud;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyleto.easycloudwd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DocumentTablet extends AppCompatActivity {
    WebView webview;
    private ImageView img;
    private Button next;
    private Button previous;
    private int currentpage = 0;

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together, though only the write permission is ever checked.
     */
    private static String[] PERMISSIONS_STORAGE = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    String download_file_url = "";
    String dest_file_path = "";
    /**
     * Progress counters updated during the copy. per is the percentage of the length the server
     * reported.
     */
    int downloadedSize = 0;
    float per=0;
    int totalsize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_tablet);

        // Spaces become %20 for the URL, and the same encoded string is used as the local file
        // name.
        dest_file_path = getIntent().getStringExtra("filename").replace(" ", "%20");

        if(ServiceInformationCls.isLocal){

            download_file_url = "http:/"+ ServiceInformationCls.IpAddress +"/api/2.1/rest/file_contents" + ServiceInformationCls.Directory
                    + "/"+ dest_file_path + "?format=json&device_user_id="+ ServiceInformationCls.device_user_id + "&device_user_auth_code="+ ServiceInformationCls.device_user_auth_code;

        }else{

            download_file_url = "https://"+ ServiceInformationCls.IpAddress +"/api/2.1/rest/file_contents" + ServiceInformationCls.Directory
                    + "/"+ dest_file_path + "?format=json&device_user_id="+ ServiceInformationCls.device_user_id + "&device_user_auth_code="+ ServiceInformationCls.device_user_auth_code;
        }

        verifyStoragePermissions(this);

        // without the write permission the download waits for the user's answer
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showPdf();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission state is checked again instead of reading grantResults. A refusal closes
        // the activity.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showPdf();
        } else {
            finish();
        }
    }

    /**
     * This only makes the request. The answer arrives later in onRequestPermissionsResult, under
     * REQUEST_EXTERNAL_STORAGE.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only the write permission decides whether to ask
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }

    public void showPdf()
    {
        // the download runs off the UI thread; the viewer is started back on it
        new Thread() {
            @Override
            public void run() {
                final File file = downloadFile(download_file_url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (file == null) {
                            Toast.makeText(DocumentTablet.this, "The document could not be opened", Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        Uri path = Uri.fromFile(file);

                        try {

                            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                            // The viewing app is chosen by the declared type given here, not by
                            // the file's extension.
                            pdfIntent.setDataAndType(path, "application/msword");
                            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(pdfIntent);
                            // Finishing right after the launch takes this screen off the back
                            // stack.
                            finish();

                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(DocumentTablet.this, "No app here can open this document", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
            }
        }.start();
    }


    /**
     * Returns the saved file, or null when any step throws. Every exception is swallowed, so the
     * caller sees only null.
     */
    File downloadFile(String dwnload_file_path) {

        File file = null;

        try {
            URL url = new URL(dwnload_file_path);
            URLConnection ucon = url.openConnection();
            InputStream is = null;
            try {
                is = ucon.getInputStream();
            } catch (IOException e) {
                // An IOException is rethrown unless the connection is HTTP and reports status 200.
                if (ucon instanceof HttpURLConnection) {
                    HttpURLConnection httpConn = (HttpURLConnection) ucon;
                    if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw e;
                    }
                }
            }

            File SDCardRoot = Environment.getExternalStorageDirectory();

            // The target is the storage root plus the requested name. The canonical-path check
            // throws for names that resolve outside that root, such as "../x", before anything is
            // written.
            File target = new File(SDCardRoot ,dest_file_path);
            if (!target.getCanonicalPath().startsWith(SDCardRoot.getCanonicalPath() + File.separator)) {
                if (is != null) {
                    is.close();
                }
                throw new IOException("Invalid file name: " + dest_file_path);
            }
            //Output stream
            FileOutputStream fos = new FileOutputStream(target);

            // getContentLength returns -1 when the length is unknown, which makes per negative.
            totalsize = ucon.getContentLength();

            final int BUFFER_SIZE = 1024 * 1024;

            byte[] buf = new byte[BUFFER_SIZE];
            int len1 = 0;
            try {
                while ((len1 = is.read(buf)) > 0) {
                    fos.write(buf, 0, len1);
                    downloadedSize += len1;
                    per = ((float)downloadedSize/totalsize) * 100;
                }
            } finally {
                // The finally block closes both streams even when a read or write throws.
                fos.close();
                if (is != null) {
                    is.close();
                }
            }
            file = target;
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } catch (Exception e) {
        }
        return file;
    }
}
