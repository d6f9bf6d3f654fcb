package com.pelsavio.amway.boku;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelsavio.amway.boku.logic.data.UserPrefs;
import com.pelsavio.amway.boku.logic.sync.DataSyncer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Lets the app run in a test: its main looper and the background threads that post to it. */
public final class AppRun {
    private AppRun() {
    }

    private static final String[] SINGLETONS = {
            "com.calneren.android.utils.prefs.PrefsHelper", "com.calneren.android.utils.db.SharePrefHelper",
            "com.calneren.android.utils.ui.ResUtil", "com.pelsavio.amway.boku.logic.data.AppPrefs",
            "com.pelsavio.amway.boku.logic.data.UserPrefs", "com.pelsavio.amway.boku.ui.application.Valuepass",
            "com.pelsavio.amway.boku.logic.download.DownloadManager", "com.hpplay.link.HpplayLinkControl",
            "com.hpplay.link.LinkConnectControl", "com.hpplay.util.CastAppManager",
            "com.pelsavio.amway.boku.logic.db.UserDBUtil#userDBUtil"};

    /**
     * Robolectric makes a new application for each test but keeps the classes: the app's
     * singletons would still hold the last test's context and preferences.
     */
    public static void fresh() {
        try {
            for (String name : SINGLETONS) {
                String[] parts = (name + "#instance").split("#");
                Field f = Class.forName(parts[0]).getDeclaredField(parts[1]);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the backend stand-in on the app's own host names (stubs/hosts maps them here). */
    public static void backend() {
        Backend.start();
    }

    /** Saves ada 12345678 (valid until 2099) as the signed-in user, as LoginActivity does. */
    public static void signIn(Context context) {
        UserPrefs.getInstance(context).setUserInfoJson("{\"ADA\":12345678,\"CNAME\":\"Zhang San\","
                + "\"EXPIRY_DATE\":\"2099-12-31\",\"DST_TYPE_CDE\":\"SA\"}");
    }

    /** The phone joins a network, ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; a test starts on mobile data. */
    public static void network(Context context, int type) {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Runs the main looper until the condition holds, its clock keeping pace with real time (the
     * app's timeouts then race its network and threads as on a device); fails after 20 seconds.
     */
    public static void until(BooleanSupplier condition) {
        long start = System.currentTimeMillis();
        long last = start;
        while (true) {
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(Math.max(1, now - last), TimeUnit.MILLISECONDS);
            last = now;
            if (condition.getAsBoolean()) return;
            if (now - start > 20000) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Imports the bundled catalogue (navs, videos 101-108) into the database, as the splash does. */
    public static void catalogue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (InputStream in = activity.getAssets().open("videoInfoJson.txt")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            AtomicBoolean done = new AtomicBoolean();
            DataSyncer.syncInBackground(text, DataSyncer.staticsType, activity, System.currentTimeMillis(), () -> done.set(true));
            until(done::get);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
