/*
 * Launches the app from its launcher intent and optionally logs in from system properties. It then
 * keeps following the activities the app starts until things settle, and reports the final screen
 * as text and as a PNG. launch builds an activity from an intent's component, and the loop in
 * start feeds it each next intent started by the current screen. print walks the final view tree
 * recursively, so the output follows the layout order.
 */
package com.syvalix.vtigercrm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): the host launches the manifest's launcher activity; given -Dstart.url,
 * -Dstart.user and -Dstart.password it types them into the login form and taps Login. It follows
 * the screens the app opens, waits for the background work, prints the screen it ends on and
 * writes a PNG of it (-Dstart.png, default start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage supplies an intent with a component, which launch needs.
        Activity screen = launch(launch);
        // the login form fades in after the intro animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        String url = System.getProperty("start.url");
        // Login is skipped when no URL property is given, or when the launcher already finished,
        // for instance after forwarding to another screen.
        if (url != null && !screen.isFinishing()) {
            ((EditText) screen.findViewById(R.id.urlInput)).setText(url);
            ((EditText) screen.findViewById(R.id.userInput)).setText(System.getProperty("start.user", ""));
            ((EditText) screen.findViewById(R.id.passInput)).setText(System.getProperty("start.password", ""));
            screen.findViewById(R.id.login).performClick();
        }
        // The loop ends after 60 seconds in all, or after 2 seconds with no new screen and no
        // showing progress dialog. Either event resets quietSince. For example, a screen change at
        // 5 s followed by nothing ends the loop at about 7 s.
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 60000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 2000) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the current screen's started intents are checked; after a new activity is
            // launched, later intents are read from that one.
            Intent next = shadowOf(screen).getNextStartedActivity();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Intents without a component are not followed, since launch needs a class name.
            if (next != null && next.getComponent() != null) {
                screen = launch(next);
                quietSince = System.currentTimeMillis();
            } else if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                quietSince = System.currentTimeMillis();
            }
            // The sleep gives background threads real time to post their results between idles.
            Thread.sleep(100);
        }
        System.out.println("== Screen: " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        print(root);
        // The last toast is printed only if one was shown during the run.
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== Last message: " + ShadowToast.getTextOfLatestToast());
        }
        // The decor view was laid out by setup, so its size gives the bitmap size. The NATIVE
        // graphics mode on the class lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative name, so the file is written in the working directory of the test run.
        String png = System.getProperty("start.png", "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Picture: " + png);
    }

    /** Visible texts in tree order; an empty field shows its hint in brackets, a password as dots. */
    private static void print(View view) {
        // Views that are not visible are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                // Password fields print a fixed mask instead of their text.
                boolean secret = text.getTransformationMethod() instanceof PasswordTransformationMethod;
                System.out.println("   " + (secret ? "••••" : text.getText()));
            } else if (text.getHint() != null) {
                System.out.println("   [" + text.getHint() + "]");
            }
        }
        // The instanceof check in the loop condition gives leaf views zero iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        // A class that is not an Activity throws ClassCastException, and an unknown name throws
        // ClassNotFoundException. setup drives the activity through create, start and resume.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
