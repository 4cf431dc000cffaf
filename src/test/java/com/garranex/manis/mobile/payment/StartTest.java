/*
 * Tests of the launcher activity: both start it with the inherited launch helper and wait through
 * next for the login activity it opens. One prints every visible text of the login window through
 * the recursive print walk and saves a screenshot, and the other waits until no thread started
 * after launch still runs launcher code.
 */
package com.garranex.manis.mobile.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_cek;
import com.garranex.manis.mobile.payment.activities.activities_login;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The start (README): opens the launcher against the stand-in backend, follows it to the screen
 * it opens, prints that screen's texts and saves its screenshot under target/screenshots/.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensLogin() throws Exception {
        activities_cek cek = launch();
        // Only the start of the label is checked, so whatever follows Loading, such as dots,
        // cannot fail it.
        assertTrue(((TextView) cek.findViewById(R.id.loading)).getText().toString().startsWith("Loading"));

        activities_login login = next(activities_login.class);
        assertEquals("Payment Agen", ((TextView) login.findViewById(R.id.toolbarTitle)).getText().toString());
        System.out.println("Screen: " + login.getClass().getSimpleName());
        print(login.getWindow().getDecorView());
        System.out.println("Screenshot: " + screenshot(login, "start").getAbsolutePath());
    }

    private static void print(View view) {
        // Returning here skips the whole subtree, since the recursion comes later.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // An empty text falls back to the hint, so an empty field still prints its
            // placeholder.
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void launcherStopsItsLoadingDotsOnceItOpensLogin() {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        launch();
        next(activities_login.class);
        // Passes once no thread missing from the snapshot has activities_cek anywhere in its stack
        // trace.
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> !before.contains(t) && Arrays.toString(t.getStackTrace()).contains(activities_cek.class.getName())));
    }
}
