package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.garranex.manis.mobile.payment.activities.activities_cek;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_login;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import server.Server;

/**
 * Runs the app against the stand-in backend in this JVM: every test class shares this config, so
 * they share one sandbox and one server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        Server.start();
        Server.reset();
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS, Manifest.permission.CALL_PHONE);
    }

    /** Runs the main looper, where Volley delivers replies, until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** Waits for the app to start a screen of this type and opens it as Android would. */
    public static <T extends Activity> T next(Class<T> type) {
        final Application application = RuntimeEnvironment.getApplication();
        waitUntil(() -> shadowOf(application).peekNextStartedActivity() != null);
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the launcher as Android does. */
    public static activities_cek launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), activities_cek.class.getName());
        return Robolectric.buildActivity(activities_cek.class, intent).setup().get();
    }

    /** From the launcher to the login screen. */
    public static activities_login loginScreen() {
        launch();
        return next(activities_login.class);
    }

    /** Logs in from the login screen as a user does and waits for home with its tiles. */
    public static activities_home home(String username, String password) {
        activities_login login = loginScreen();
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        login.findViewById(R.id.cbPrivacy).performClick();
        login.findViewById(R.id.btnLogin).performClick();
        activities_home home = next(activities_home.class);
        waitUntil(() -> activities_home.gridViewHF.getAdapter() != null);
        return home;
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Saves what the screen shows as target/screenshots/<name>.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
