package com.cyleto.easycloudwd.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.cyleto.easycloudwd.R;
import com.cyleto.easycloudwd.ui.tv.TvBrowseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;

// No device on the local network, then the cloud account's devices; cloud sign-in
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

    // "Connect with cloud" finds nothing; the dialog's "Connect Remotely" opens the next screen
    private static TvBrowseActivity connectRemotely() throws Exception {
        Screens.stubs(false);
        TvBrowseActivity start = Robolectric.buildActivity(TvBrowseActivity.class).setup().get();
        start.findViewById(R.id.btnConnectWithCloud).performClick();
        // Both checks are needed: the latest dialog may be of another type, and the content text
        // is set only on the finished "no devices" dialog.
        Screens.until(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText() != null);
        SweetAlertDialog none = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("There is no devices found", none.getContentText());
        none.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        return start;
    }

    /**
     * Fills both fields and taps sign-in. If the sign-in never starts DevicesActivity, next()
     * fails the test after its wait.
     */
    private static DevicesActivity signIn(LoginActivity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return Screens.next(login, DevicesActivity.class);
    }

    @Test
    public void withNoSavedLoginConnectRemotelyOpensTheSignIn() throws Exception {
        Screens.next(connectRemotely(), LoginActivity.class);
    }

    @Test
    public void aSavedLoginListsTheAccountsDevices() throws Exception {
        // The login is saved before the start screen is built, so the connect flow finds it.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addLogin(new LoginClass(Stubs.EMAIL, Stubs.PASSWORD, "Remote"));
        TvBrowseActivity start = connectRemotely();
        // the account service is asked off the UI thread: nothing is started before the answer
        assertNull(shadowOf(start).peekNextStartedActivity());
        DevicesActivity devices = Screens.next(start, DevicesActivity.class);
        assertEquals("Login", devices.getIntent().getStringExtra("activity"));
        assertEquals("device1.wd2go.com", devices.getIntent().getStringArrayExtra("cloudDNSName")[0]);
        assertEquals("https://catalog.wd2go.com/icons/mycloud.png", devices.getIntent().getStringArrayExtra("Image")[0]);
        // After sign-in, UserId holds the account's e-mail.
        assertEquals(Stubs.EMAIL, ServiceInformationCls.UserId);
    }

    @Test
    public void aSavedLoginThatIsRefusedAsksToSignInAgain() throws Exception {
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addLogin(new LoginClass(Stubs.EMAIL, "changed", "Remote"));
        Screens.next(connectRemotely(), LoginActivity.class);
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPasswordAndSavesAGoodOne() throws Exception {
        Screens.stubs(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtEmail)).setText(Stubs.EMAIL);
        login.findViewById(R.id.btnLogin).performClick();
        // With only the e-mail filled in, the toast appears at once, with no wait.
        assertEquals("Please enter your e-mail and password", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.txtPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // The wrong-password toast comes after the refused request, so the test waits for it, and
        // nothing is saved.
        Screens.until(() -> "Wrong e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        DatabaseHelper db = new DatabaseHelper(login);
        assertTrue(db.getRemote().isEmpty());

        DevicesActivity devices = signIn(login, Stubs.EMAIL, Stubs.PASSWORD);
        assertEquals(Stubs.EMAIL, db.getRemote().get(0).getUName());
        // The good login is saved with type "Remote", the type the connect flow looks for.
        assertEquals("Remote", db.getRemote().get(0).getType());
        ListView list = (ListView) devices.findViewById(R.id.device_list);
        assertEquals("MyCloud", list.getAdapter().getItem(0));
    }

    @Test
    public void aCloudDeviceIsBrowsedOverHttpsWithItsAuthCode() throws Exception {
        Screens.stubs(false);
        DevicesActivity devices = signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), Stubs.EMAIL, Stubs.PASSWORD);
        ListView list = (ListView) devices.findViewById(R.id.device_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ConnectedActivity connected = Screens.next(devices, ConnectedActivity.class);
        // A cloud device switches off local mode and uses the device's DNS name as IpAddress, with
        // the auth code taken from the device list's "cloudAuthCode" extra.
        assertFalse(ServiceInformationCls.isLocal);
        assertEquals("device1.wd2go.com", ServiceInformationCls.IpAddress);
        assertEquals(devices.getIntent().getStringArrayExtra("cloudAuthCode")[0], ServiceInformationCls.device_user_auth_code);
        Files_Activity files = Screens.share(connected);
        assertEquals(3, Screens.names(files, R.id.grdDocument).length);
    }
}
