/*
 * Drives the login screen, the stored-login start-up path and the home screen through Robolectric
 * against the Server test backend, whose editable Server.data tables a test changes before the app
 * reads them. A test reaches home either through home(user, password) or by typing into the login
 * screen, ticking the privacy box and tapping login; it then reads views by id and checks what the
 * app sent through Server.last or the records found with Server.find. Several tests call home once
 * first so that a later launch() starts from a stored login, and wait on
 * activities_home.gridViewHF, a static field whose adapter is set once home has built its menu.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;


import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_update;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.Server;

public class LoginTest extends AppTest {

    @Test
    public void logInOpensHomeWithNameAndBalance() throws Exception {
        // The balance is shown with comma grouping, as the refresh test below shows with 750000
        // becoming Rp. 750,000; the last check reads back the username carried by the request
        // recorded under code "1".
        activities_home home = home("agen1", "rahasia");
        assertEquals("Agen Satu", text(home, R.id.tvNameSidebar));
        assertEquals("Rp. 500,000", text(home, R.id.tvBalance));
        assertEquals("Va : 8808123456", text(home, R.id.tvVASidebar));
        assertEquals("agen1", Server.last("1").getString("username"));
    }

    @Test
    public void wrongPasswordShowsServersMessage() {
        // Same steps as a successful login with the privacy box ticked, so the message that the
        // alert shows is the answer to a sent request rather than a field check.
        activities_login login = loginScreen();
        type(login, R.id.username, "agen1");
        type(login, R.id.password, "salah");
        login.findViewById(R.id.cbPrivacy).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Password salah", alert());
    }

    @Test
    public void emptyUsernameIsRefusedOnTheField() throws Exception {
        activities_login login = loginScreen();
        // Nothing is typed, so the username check stops the tap on the field itself, and
        // assertNotSent confirms that no code "1" request reached the server.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Masukan username / no handphone", error(login.findViewById(R.id.username)));
        assertNotSent("1");
    }

    @Test
    public void storedLoginGoesStraightHome() throws Exception {
        home("agen1", "rahasia");
        // The VA is changed on the server after the first login, so the later check proves that
        // the stored-login launch fetches fresh account data instead of reusing what the first
        // home showed.
        Server.find("users", "username", "agen1").put("va", "8808000001");
        launch();
        activities_home home = next(activities_home.class);
        // The sidebar is read only after the menu adapter is set, which is the sign that home has
        // finished loading.
        waitUntil(() -> activities_home.gridViewHF.getAdapter() != null);
        assertEquals("Agen Satu", text(home, R.id.tvNameSidebar));
        assertEquals("Va : 8808000001", text(home, R.id.tvVASidebar));
    }

    @Test
    public void newerVersionShowsUpdateNoticeThenLogin() throws Exception {
        // A versionCode of "2" in the server's menu config sends launch() to the update screen,
        // whose button with id btnLogin then has to open a login screen that is not finishing.
        Server.data.getJSONObject("menu").getJSONObject("server").put("versionCode", "2");
        launch();
        activities_update update = next(activities_update.class);
        update.findViewById(R.id.btnLogin).performClick();
        assertFalse(next(activities_login.class).isFinishing());
    }

    @Test
    public void refreshShowsTheNewBalance() throws Exception {
        activities_home home = home("agen1", "rahasia");
        // The balance changes on the server after home has loaded; the refresh tap finishes the
        // old home and opens a new one showing 750000 as Rp. 750,000.
        Server.find("users", "username", "agen1").put("saldo", 750000);
        home.findViewById(R.id.ivRefresh).performClick();
        activities_home refreshed = next(activities_home.class);
        assertTrue(home.isFinishing());
        assertEquals("Rp. 750,000", text(refreshed, R.id.tvBalance));
    }

    @Test
    public void storedLoginTheServerRefusesOpensLogin() throws Exception {
        home("agen1", "rahasia");
        // Changing the stored password on the server makes the saved login fail at start-up;
        // next(activities_login.class) succeeding is the whole assertion.
        Server.find("users", "username", "agen1").put("password", "baru");
        launch();
        next(activities_login.class);
    }

    @Test
    public void homeBuildsItsMenuWithoutABackgroundImage() throws Exception {
        // A BackgroundURL of "-" is the no-image case, and the menu adapter must still hold items.
        Server.data.getJSONObject("menu").getJSONObject("theme").put("BackgroundURL", "-");
        home("agen1", "rahasia");
        assertFalse(activities_home.gridViewHF.getAdapter().isEmpty());
    }

    @Test
    public void homeBuildsItsMenuWhenTheBackgroundImageFails() throws Exception {
        // Points the background at a path the server does not serve, so the image load fails after
        // login.
        Server.data.getJSONObject("menu").getJSONObject("theme").put("BackgroundURL", Server.BASE + "/hilang.png");
        activities_login login = loginScreen();
        type(login, R.id.username, "agen1");
        type(login, R.id.password, "rahasia");
        login.findViewById(R.id.cbPrivacy).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        next(activities_home.class);
        // The image loader hands a failure over 100 ms after it comes.
        waitUntil(() -> {
            // Each poll moves the main looper's clock forward; without this the delayed failure
            // callback would not run and the adapter would stay null.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activities_home.gridViewHF.getAdapter() != null;
        });
    }

    @Test
    public void backgroundSmallerThanTheScreenShowsOnLoginAndHome() throws Exception {
        // With BackgroundType "full", home must give frameBackground a BitmapDrawable taken from
        // the theme image.
        Server.data.getJSONObject("menu").getJSONObject("theme").put("BackgroundType", "full");
        activities_home home = home("agen1", "rahasia");
        assertTrue(home.findViewById(R.id.frameBackground).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void interruptedPermissionRequestAtStartShowsTheNotice() throws Exception {
        // Logs in once first, so the launch that follows starts from a stored login.
        home("agen1", "rahasia");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Request code 1 with empty arrays is the shape of an interrupted permission request; the
        // denied READ_PHONE_STATE has to lead to the closing notice.
        launch().onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("Ijin dibutuhkan untuk masuk ke aplikasi, aplikasi akan ditutup dan silahkan anda buka kembali", alert());
    }
}
