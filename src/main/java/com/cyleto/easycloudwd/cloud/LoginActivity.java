/*
 * Reads the e-mail and password, rejects empty fields with a toast, and checks them against the
 * cloud on a worker thread through TvBrowseActivity.remoteDevices. On success, back on the UI
 * thread, it stores the login through DatabaseHelper, copies it into ServiceInformationCls, and
 * starts the device list Intent that remoteDevices returned.
 */
package com.cyleto.easycloudwd.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyleto.easycloudwd.R;
import com.cyleto.easycloudwd.ui.tv.TvBrowseActivity;

import java.io.IOException;

// Signs in to the cloud account, saves the login and lists the account's devices
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText email = (EditText) findViewById(R.id.txtEmail);
        final EditText password = (EditText) findViewById(R.id.txtPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The e-mail is trimmed, but the password is kept exactly as typed.
                final String user = email.getText().toString().trim();
                final String pass = password.getText().toString();
                if (user.equals("") || pass.equals("")) {
                    Toast.makeText(LoginActivity.this, "Please enter your e-mail and password", Toast.LENGTH_LONG).show();
                    return;
                }
                // remoteDevices waits on the network, so it runs off the UI thread; its results
                // come back through runOnUiThread in signIn.
                new Thread() {
                    @Override
                    public void run() {
                        signIn(user, pass);
                    }
                }.start();
            }
        });
    }

    /**
     * Runs on the worker thread. A null Intent from remoteDevices is read as rejected credentials
     * and an IOException as no answer; only a non-null Intent counts as success.
     */
    private void signIn(final String user, final String pass) {
        Intent devices = null;
        String message = "Wrong e-mail or password";
        try {
            devices = TvBrowseActivity.remoteDevices(this, user, pass);
        } catch (IOException e) {
            message = "The cloud service did not answer";
        }
        // Copied into final locals so that the Runnable can capture them.
        final Intent found = devices;
        final String error = message;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (found == null) {
                    Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
                    return;
                }
                // The login is stored only after a success, and the helper is closed at once. A
                // repeated login adds another row.
                DatabaseHelper db = new DatabaseHelper(getApplicationContext());
                db.addLogin(new LoginClass(user, pass, DatabaseHelper.TYPE_REMOTE));
                db.close();
                // These shared static fields keep the cloud login for the screens that follow.
                ServiceInformationCls.UserId = user;
                ServiceInformationCls.password = pass;
                startActivity(found);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }
}
