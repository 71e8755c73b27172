/*
 * Takes the chosen device's session values from the launching intent into the shared
 * ServiceInformationCls fields, builds the shares query and asks the device for it without
 * blocking. The JSON answer's shares.share array fills the list through ConnectedBookcaseAdapter,
 * and a failure shows a toast. Later screens read the same static fields, for example through
 * ServiceInformationCls.fileContents, so this activity has to run for a device before they do.
 */
package com.cyleto.easycloudwd.cloud;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.cyleto.easycloudwd.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

// A connected device's shares
public class ConnectedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected);
        // The extra named Session_Username holds the device auth code that DevicesActivity took
        // from cloudAuthCode, not a user name.
        ServiceInformationCls.device_user_auth_code = getIntent().getStringExtra("Session_Username");
        ServiceInformationCls.device_user_id = getIntent().getStringExtra("DeviceId");
        ServiceInformationCls.IpAddress = getIntent().getStringExtra("Session_IpAddress");
        ServiceInformationCls.http_port = getIntent().getStringExtra("Http_port");
        ServiceInformationCls.https_port = getIntent().getStringExtra("Https_port");
        ServiceInformationCls.cloudPortType = getIntent().getStringExtra("cloudDType");
        // Resets the opened folder so that file links start at the root of the newly chosen
        // device.
        ServiceInformationCls.Directory = "";

        String query = "/rest/shares?format=json&device_user_id=" + ServiceInformationCls.device_user_id
                + "&device_user_auth_code=" + ServiceInformationCls.device_user_auth_code;
        String url;
        if (ServiceInformationCls.isLocal) {
            url = "http:/" + ServiceInformationCls.IpAddress + "/api/2.7" + query;
        } else if (ServiceInformationCls.cloudPortType.equals("2") || ServiceInformationCls.cloudPortType.equals("3")) {
            url = "https://" + ServiceInformationCls.IpAddress + "/api/1.0" + query;
        } else {
            url = "https://" + ServiceInformationCls.IpAddress + ":" + ServiceInformationCls.https_port + "/api/2.7" + query;
        }
        final ListView list = (ListView) findViewById(R.id.share_list);
        // The callback runs after onCreate has returned, which is why list is final and the
        // anonymous handler can reach it.
        RESTServiceCls.getJson(url, new RequestParams(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // An answer without shares.share throws JSONException, which is only logged
                    // and leaves the list empty.
                    list.setAdapter(new ConnectedBookcaseAdapter(ConnectedActivity.this, getLayoutInflater(),
                            R.layout.bookshelf_row, R.id.bookshelf_header, R.id.bookshelf_item_holder, 0,
                            response.getJSONObject("shares").getJSONArray("share"), true));
                } catch (JSONException e) {
                    Log.e("ConnectedActivity", "shares", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Toast.makeText(ConnectedActivity.this, "The device did not answer", Toast.LENGTH_LONG).show();
            }
        });
    }
}
