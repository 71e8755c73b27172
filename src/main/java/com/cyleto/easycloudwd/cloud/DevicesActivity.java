/*
 * Lists the devices passed as parallel string arrays in the launching intent, one row per name
 * with its image, and opens ConnectedActivity for the tapped row. The arrays are matched by index:
 * entry i of cloudDeviceName, Image, cloudAuthCode, cloudDeviceId, cloudDeviceType and the host
 * array all describe the same device. The click also sets the shared
 * ServiceInformationCls.isLocal, which ConnectedActivity and every later file link read.
 */
package com.cyleto.easycloudwd.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.easycloudwd.R;
import com.squareup.picasso.Picasso;

// The found devices: local ones ("activity" = "Main") or a cloud account's ("Login")
public class DevicesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        final Bundle extras = getIntent().getExtras();
        final String[] names = extras.getStringArray("cloudDeviceName");
        final String[] images = extras.getStringArray("Image");
        ListView list = (ListView) findViewById(R.id.device_list);
        // The stock ArrayAdapter puts names[position] into the title view, and getView only adds
        // the picture.
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.document_item, R.id.bookItem_title, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ImageView iv = (ImageView) v.findViewById(R.id.imageview_cover_art);
                // An image array shorter than names, or an empty entry, falls back to the gradient
                // drawable. The else branch is needed because a recycled row still holds the
                // previous row's picture.
                if (position < images.length && !images[position].equals("")) {
                    Picasso.with(DevicesActivity.this).load(images[position]).placeholder(R.drawable.gradients).into(iv);
                } else {
                    iv.setImageResource(R.drawable.gradients);
                }
                return v;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Decided at click time from the activity extra: "Main" means local devices, and
                // any other value means the cloud list.
                ServiceInformationCls.isLocal = "Main".equals(extras.getString("activity"));
                // Local devices are reached through cloudDeviceHost and cloud ones through
                // cloudDNSName. This host becomes ServiceInformationCls.IpAddress in
                // ConnectedActivity.
                String[] hosts = extras.getStringArray(ServiceInformationCls.isLocal ? "cloudDeviceHost" : "cloudDNSName");
                Intent intent = new Intent(DevicesActivity.this, ConnectedActivity.class);
                intent.putExtra("Task", extras.getString("activity"));
                intent.putExtra("Session_Username", item(extras.getStringArray("cloudAuthCode"), position));
                intent.putExtra("DeviceId", item(extras.getStringArray("cloudDeviceId"), position));
                intent.putExtra("Session_IpAddress", hosts[position]);
                // Both ports are passed on from the shared state as it stands now; they are not
                // chosen per device.
                intent.putExtra("Http_port", ServiceInformationCls.http_port);
                intent.putExtra("Https_port", ServiceInformationCls.https_port);
                intent.putExtra("cloudDType", item(extras.getStringArray("cloudDeviceType"), position));
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    /**
     * Returns the value at position, or an empty string when the array is missing or too short, so
     * the optional per-device arrays never throw; a 2-entry array at position 3 gives "".
     */
    private static String item(String[] values, int position) {
        return values != null && position < values.length ? values[position] : "";
    }
}
