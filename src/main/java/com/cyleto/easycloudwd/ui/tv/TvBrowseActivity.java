/*
 * Connects the user to network storage devices. A button press shows a progress dialog and starts
 * a worker thread that browses the local network over multicast DNS for HTTP services, keeps those
 * whose service text carries either vendor marker, and opens DevicesActivity with parallel arrays
 * of names, hosts, types and image links. When none are found, an error dialog offers a remote
 * connection: it reads a saved login from DatabaseHelper and asks the cloud account service for
 * the account's devices, falling back to LoginActivity. Each device image lookup downloads the
 * whole catalog again. onStop closes the DNS browser that the worker opened.
 */
package com.cyleto.easycloudwd.ui.tv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.HttpGet;
import com.cyleto.easycloudwd.R;
import com.cyleto.easycloudwd.cloud.DatabaseHelper;
import com.cyleto.easycloudwd.cloud.DevicesActivity;
import com.cyleto.easycloudwd.cloud.LoginActivity;
import com.cyleto.easycloudwd.cloud.LoginClass;
import com.cyleto.easycloudwd.cloud.ServiceInformationCls;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvBrowseActivity extends AppCompatActivity {
    /**
     * Multicast DNS service type that is browsed; only HTTP services advertised in the local
     * domain are listed.
     */
    private static final String SERVICE_TYPE = "_http._tcp.local.";
    Button btnConnectWithCloud;
    /**
     * Set by startBonjour on the worker thread, and closed and cleared by onStop; the worker also
     * closes the instance it created when it is done.
     */
    private JmDNS jmdns;
    private ServiceListener listener;
    /**
     * Held only while startBonjour runs: it is acquired before browsing and released in the
     * finally block, so multicast packets reach the app during discovery.
     */
    private WifiManager.MulticastLock lock;
    /**
     * Spinner shown during the remote connection path; every path that then opens a device or
     * login screen dismisses it, and the device screen paths do so 1.5 seconds later.
     */
    private ProgressDialog progressBar;
    InetAddress IP;
    private int progressBarStatus = 0;
    private Handler progressBarHandler = new Handler();
    private Handler handler = new Handler();
    private Context mContext = this;
    /**
     * Raw catalog body from the most recent getImage or getImageRemote call. It is static, so all
     * instances and both methods share it, and each call overwrites it.
     */
    static String server_response;
    DatabaseHelper dbHelper;
    /**
     * Non-cancelable Connecting dialog. It is shown on button press and dismissed by startBonjour
     * once browsing ends or creating the browser fails.
     */
    SweetAlertDialog progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones are locked to portrait while tablets keep free rotation. The database is created
        // before any click because the remote path reads saved logins from it; a creation failure
        // is only printed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (!isTablet(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        progressBar = new ProgressDialog(mContext);
        progressBar.setCancelable(true);
        progressBar.setMessage("Loading ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dbHelper = new DatabaseHelper(getApplicationContext());
        try {
            dbHelper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        progress = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        progress.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progress.setTitleText("Connecting");
        progress.setCancelable(false);

        btnConnectWithCloud = (Button) findViewById(R.id.btnConnectWithCloud);
        // Each press shows the Connecting dialog and starts a fresh discovery thread. The
        // non-cancelable dialog covers the button until browsing ends.
        btnConnectWithCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("Button Click...");
                progress.show();
                onViewCreated();
            }
        });

    }

    public static boolean isTablet(Context ctx) {
        // True for large and extra-large screens. The size bits are masked out of screenLayout and
        // compared by value, so LARGE (3) and XLARGE (4) pass while SMALL (1) and NORMAL (2) do
        // not.
        return (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void onViewCreated() {
        // Discovery starts only above API level 8; on API 8 and below nothing runs. The thread
        // policy is set to permit everything first, so disk and network calls on this thread are
        // not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            Thread discoveryThread = new Thread() {
                @Override
                public void run() {
                    // discover devices on the local network off the UI thread
                    startBonjour();
                }
            };
            discoveryThread.start();

        }

    }

    // device image looked up by device type id (remote devices)
    public static String getImageRemote(String type) {
        // The result is an empty string when the catalog answers with anything but 200, cannot be
        // parsed, or has no entry whose orion_device_type_id equals type; otherwise the first
        // match wins. The whole catalog is downloaded on every call, on the calling thread.
        String innerImg = "";
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet("https://catalog.wd2go.com/catalog/deviceList?format=json&local=en&keycode=0");
        try {
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                server_response = EntityUtils.toString(response.getEntity());
                try {
                    JSONArray array = new JSONArray(server_response);
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject arr = array.getJSONObject(i);
                        String typeId = arr.getString("orion_device_type_id");
                        // type must be non-null because equals is called on it. An entry missing a
                        // field before the match throws JSONException, which ends the scan with
                        // the empty result.
                        if (type.equals(typeId)) {
                            JSONObject objs = arr.getJSONObject("icon_link");
                            innerImg = objs.getString("tn128s4");
                            break;
                        } else {
                            Log.d("string ", "ok");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return innerImg;
    }

    /*
     * device image looked up by model number (local network devices)
     */
    public String getImage(String type) {
        // Same download and scan as getImageRemote, but matched on model_number instead of
        // orion_device_type_id. Returns the tn128s4 icon link of the first match, or an empty
        // string.
        String innerImg = "";
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet("https://catalog.wd2go.com/catalog/deviceList?format=json&local=en&keycode=0");
        try {
            HttpResponse response = httpClient.execute(httpGet);
            if (response.getStatusLine().getStatusCode() == 200) {
                server_response = EntityUtils.toString(response.getEntity());
                try {
                    JSONArray array = new JSONArray(server_response);
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject arr = array.getJSONObject(i);
                        String typeId = arr.getString("model_number");
                        if (type.equals(typeId)) {
                            JSONObject objs = arr.getJSONObject("icon_link");
                            innerImg = objs.getString("tn128s4");
                            break;
                        } else {
                            Log.d("string ", "ok");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return innerImg;
    }

    // the account's devices from the cloud account service, for DevicesActivity; null when it refuses the login
    public static Intent remoteDevices(Context context, String email, String password) throws IOException {
        // Email and password are URI-encoded into the query so that characters such as & or = in
        // them stay inside their parameters. A network failure throws IOException to the caller; a
        // non-200 status returns null, which the caller turns into a login screen.
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext localContext = new BasicHttpContext();
        HttpGet httpGet = new HttpGet("https://api.wd2go.com/api/2.0/rest/device_users"
                + "?format=json&email="
                + Uri.encode(email)
                + "&password="
                + Uri.encode(password));
        HttpResponse response = httpClient.execute(
                httpGet, localContext);
        if (response.getStatusLine().getStatusCode() != 200) {
            return null;
        }
        String json = EntityUtils.toString(response.getEntity());
        // Parallel lists in which index i in each belongs to the i-th device_user entry. Every
        // field of an entry is read before any add, so a JSONException on one entry leaves all
        // lists the same length.
        List<String> cloudDeviceName = new ArrayList<>();
        List<String> cloudDeviceHost = new ArrayList<>();
        List<String> cloudDeviceType = new ArrayList<>();
        List<String> cloudDns_Ip = new ArrayList<>();
        List<String> cloudAuthCode = new ArrayList<>();
        List<String> cloudUserDeviceId = new ArrayList<>();
        List<String> cloudDeviceImage = new ArrayList<>();
        try {
            // Parse the string to a JSON Object
            JSONObject jobj = new JSONObject(
                    json);
            // Get the JSONArray that contains the device users
            JSONArray jArr = jobj
                    .getJSONArray("device_user");
            for (int i = 0; i < jArr.length(); i++) {

                JSONObject c = jArr
                        .getJSONObject(i);
                JSONObject device = c
                        .getJSONObject("device");
                String dName = device
                        .getString("name");
                String hostName = device
                        .getString("local_ip");
                String dType = device
                        .getString("serial_no");
                String dns_no = device.getString("dns_name");
                String deviceId = c.getString("device_user_id");
                String authCode = c.getString("device_user_auth_code");
                // Costs one full catalog download per device on the calling thread. A device type
                // with no catalog entry gets an empty image link.
                cloudDeviceImage.add(getImageRemote(device.getString("type")));
                cloudDeviceName.add(dName);
                cloudDeviceHost.add(hostName);
                cloudDeviceType.add(dType);
                cloudAuthCode.add(authCode);
                cloudDns_Ip.add(dns_no);
                cloudUserDeviceId.add(deviceId);
            }
            Log.d("response8", jArr.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // cloudDeviceType carries each device's serial_no, matching the local path, which takes
        // the value after serialNumber. This bundle adds auth codes, DNS names and device user
        // ids, and sets "activity" to "Login" where startBonjour sets "Main".
        Intent DeviceActivity = new Intent(context, DevicesActivity.class);
        Bundle DeviceBundle = new Bundle();
        DeviceBundle.putStringArray("cloudDeviceName",
                cloudDeviceName.toArray(new String[cloudDeviceName.size()]));
        DeviceBundle.putStringArray("cloudDeviceHost",
                cloudDeviceHost.toArray(new String[cloudDeviceHost.size()]));
        DeviceBundle.putStringArray("cloudDeviceType",
                cloudDeviceType.toArray(new String[cloudDeviceType.size()]));
        DeviceBundle.putStringArray("cloudAuthCode",
                cloudAuthCode.toArray(new String[cloudAuthCode.size()]));
        DeviceBundle.putStringArray("cloudDNSName",
                cloudDns_Ip.toArray(new String[cloudDns_Ip.size()]));
        DeviceBundle.putStringArray("Image",
                cloudDeviceImage.toArray(new String[cloudDeviceImage.size()]));
        DeviceBundle.putStringArray("cloudDeviceId",
                cloudUserDeviceId.toArray(new String[cloudUserDeviceId.size()]));
        DeviceBundle.putString("activity", "Login");
        DeviceActivity.putExtras(DeviceBundle);
        DeviceActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return DeviceActivity;
    }

    /**
     * Runs on the discovery thread. While holding the multicast lock, it lists the HTTP services
     * found, keeps the vendor's devices, and hands the result to the UI thread, either as a
     * DevicesActivity launch or as the no-devices dialog.
     */
    private void startBonjour() {
        WifiManager wifi;
        wifi = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        lock = wifi.createMulticastLock("lock");
        // A reference-counted lock needs one release per acquire; the finally block supplies it on
        // every path, including an IOException from JmDNS.create.
        lock.setReferenceCounted(true);
        lock.acquire();
        try {
            // the worker keeps its own reference: onStop may close and clear the field meanwhile
            final JmDNS jmdns = this.jmdns = JmDNS.create();
            // The listener only logs events; the device list comes from the list call below, not
            // from these callbacks.
            jmdns.addServiceListener(SERVICE_TYPE, new ServiceListener() {
                @Override
                public void serviceAdded(ServiceEvent event) {
                    System.out.println("Service added   : " + event.getName() + "."
                            + event.getType());
                }

                @Override
                public void serviceRemoved(ServiceEvent event) {
                    System.out.println("Service removed : " + event.getName() + "."
                            + event.getType());
                }

                @Override
                public void serviceResolved(ServiceEvent event) {
                    System.out.println("Service resolved: " + event.getInfo());
                }
            });
            ServiceInfo[] serviceInfos = jmdns.list(SERVICE_TYPE);
            IP = null;
            // Parallel lists holding one entry per kept service, so index i describes the same
            // device in all four when they are sent.
            final List<String> cloudDeviceName = new ArrayList<>();
            final List<String> cloudDeviceHost = new ArrayList<>();
            final List<String> cloudDeviceType = new ArrayList<>();
            final List<String> cloudImage = new ArrayList<>();
            for (ServiceInfo info : serviceInfos) {
                System.out.println("## resolve service " + info.getName() + " : "
                        + info.getURL());
                System.out.println("## resolve service " + info.getTextString());
                String serviceText = info.toString();
                // Matching runs against ServiceInfo.toString, which includes the service's text
                // properties; either marker is enough to keep a service.
                if (serviceText.contains("Vendor: WDC") || serviceText.contains("manufacturer: Western Digital Corporation")) {
                    cloudDeviceName.add(info.getName());
                    // InetAddress.toString gives "hostname/address", or "/address" when no host
                    // name is known, and the value is stored as is.
                    cloudDeviceHost.add(info.getAddress().toString());
                    // Splitting on colons makes each segment end with the next key, so a key's
                    // value starts the segment after the one naming it. For example,
                    // "serialNumber: S1\nmodelNumber: M1\n..." splits into "serialNumber", "
                    // S1\nmodelNumber", " M1\n...", and cutting each at its newline gives " S1"
                    // and " M1". A value that contains a colon is cut short at it.
                    String[] DeviceInformation = info.toString().split(":");
                    boolean check = false;
                    boolean checkImg = false;
                    // the value following the "serialNumber" key is taken as the device type
                    for (int l = 0; l < DeviceInformation.length; l++) {
                        if (!DeviceInformation[l].equals("") && !DeviceInformation.equals(null)) {
                            if (check) {
                                // Only the first segment after the key is used, up to its first
                                // newline and untrimmed, so the stored type keeps its leading
                                // space.
                                cloudDeviceType.add(DeviceInformation[l].split("\n")[0]);
                                break;
                            } else if (DeviceInformation[l].trim().contains("serialNumber")) {
                                check = true;
                            }

                        }
                    }
                    // the value following the "modelNumber" key is used to look up the image
                    for (int m = 0; m < DeviceInformation.length; m++) {
                        if (!DeviceInformation[m].equals("") && !DeviceInformation.equals(null)) {
                            if (checkImg) {
                                // The value is trimmed before lookup because getImage compares it
                                // with equals against model_number. Each matching device costs one
                                // more catalog download.
                                cloudImage.add(getImage(DeviceInformation[m].split("\n")[0].trim()));
                                break;
                            }
                            if (DeviceInformation[m].trim().contains("modelNumber")) {
                                checkImg = true;
                            }
                        }
                    }
                    // a device without the key still gets its entry, so the arrays stay aligned
                    if (cloudDeviceType.size() < cloudDeviceName.size()) {
                        cloudDeviceType.add("");
                    }
                    if (cloudImage.size() < cloudDeviceName.size()) {
                        cloudImage.add("");
                    }
                }

            }
            Log.d("cloudDeviceName :", Arrays.toString(cloudDeviceName.toArray()));
            Log.d("cloudDeviceHost :", Arrays.toString(cloudDeviceHost.toArray()));
            Log.d("cloudDeviceType :", Arrays.toString(cloudDeviceType.toArray()));
            // Dismissed on every path that reaches this point; the catch below covers failures
            // earlier in browsing.
            progress.dismiss();
            // The lists are final locals captured by the runnables, and this thread no longer
            // changes them after this point.
            if (cloudDeviceName.size() != 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent DeviceActivity = new Intent(mContext,
                                DevicesActivity.class);
                        Bundle DeviceBundle = new Bundle();
                        DeviceBundle.putStringArray("cloudDeviceName",
                                cloudDeviceName.toArray(new String[cloudDeviceName.size()]));
                        DeviceBundle.putStringArray("cloudDeviceHost",
                                cloudDeviceHost.toArray(new String[cloudDeviceHost.size()]));
                        DeviceBundle.putString("activity", "Main");
                        DeviceBundle.putStringArray("cloudDeviceType",
                                cloudDeviceType.toArray(new String[cloudDeviceType.size()]));
                        DeviceBundle.putStringArray("Image",
                                cloudImage.toArray(new String[cloudImage.size()]));
                        DeviceActivity.putExtras(DeviceBundle);
                        DeviceActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(DeviceActivity);
                        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                        // Dismissal waits 1.5 seconds, after the move to the device screen has
                        // started.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.dismiss();
                            }
                        }, 1500);

                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final SweetAlertDialog pro = new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE);
                        // Only the cancel button, relabeled "Connect Remotely", gets an action: it
                        // starts the remote connection flow.
                        pro.setTitleText("Oops...").setContentText("There is no devices found").setCancelText("Connect Remotely").showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                Log.d("this99", "error33333");
                                pro.dismiss();
                                progressBar.show();
                                List<LoginClass> listLogin;
                                // Only the first saved remote login is used. It is copied into the
                                // static ServiceInformationCls.UserId and password fields before
                                // the request is made.
                                listLogin = dbHelper.getRemote();

                                if (listLogin.size() > 0) {
                                    ServiceInformationCls.UserId = listLogin.get(0).getUName();
                                    ServiceInformationCls.password = listLogin.get(0).getPass();
                                    final LoginClass login = listLogin.get(0);
                                    // the account service is asked off the UI thread
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                final Intent DeviceActivity = remoteDevices(mContext, login.getUName(), login.getPass());
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // a saved login that the account service refuses is asked for again
                                                        startActivity(DeviceActivity != null ? DeviceActivity : new Intent(mContext, LoginActivity.class));
                                                        overridePendingTransition(
                                                                R.anim.fade_in,
                                                                R.anim.fade_out);
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                progressBar.dismiss();
                                                            }
                                                        }, 1500);
                                                    }
                                                });
                                            } catch (IOException e) {
                                                // Only a network failure reaches here; a refused
                                                // login comes back as null and is handled above.
                                                e.printStackTrace();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progressBar.dismiss();
                                                        Toast.makeText(mContext, "The cloud service did not answer", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                            }
                                        }
                                    }.start();

                                } else {
                                    // With no saved login the user goes straight to LoginActivity,
                                    // and the spinner shown just before is dismissed at once.
                                    Intent intent = new Intent(mContext, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    progressBar.dismiss();

                                }
                            }
                        }).show();
                    }
                });
            }
            // Runs once the UI work has been posted, not once it finishes. If browsing throws,
            // this is skipped and only the lock release in finally happens.
            jmdns.close();

        } catch (IOException e) {
            // Covers failures in creating or listing with JmDNS: the Connecting dialog is
            // dismissed and no further screen or message appears.
            e.printStackTrace();
            progress.dismiss();
        } finally {
            lock.release();
        }

    }

    @Override
    protected void onStop() {
        // Shuts the browser whenever the activity leaves the screen, for example after
        // DevicesActivity opens. A close failure is only printed, and the field is cleared either
        // way, so the next discovery creates a fresh instance.
        if (jmdns != null) {
            if (listener != null) {
                jmdns.removeServiceListener(SERVICE_TYPE, listener);
                listener = null;
            }
            try {
                jmdns.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            jmdns = null;
        }
        super.onStop();
    }
}
