/*
 * The host's part, not a test: it stands in for the phone that runs the app. It starts the
 * stand-in servers of stubs/, then the app under Robolectric from the launcher activity that the
 * manifest names, lets the main looper run, prints each screen's visible texts, saves a PNG of it
 * (target/walk/NN.png) and walks on through the steps given in -Dwalk, separated by ';':
 *   tap:NAME        a tap on the view whose id name or visible text is NAME (a touch where it takes no clicks)
 *   type:NAME=TEXT  types TEXT into the field NAME
 *   ime:NAME        the keyboard's Done key in the field NAME
 *   pull:NAME       pulls the refresh view NAME down (a pull-to-refresh gesture)
 *   grant:PERMISSION  the user allows a permission at the system's prompt
 *   relaunch        the user leaves the app and opens it again from the launcher
 *   network:wifi:NAME or network:mobile  the phone moves to another network (-Dnetwork=... at start)
 *   back            the Back key, pressed and released on the topmost window
 *   wait:MS         lets the app run MS milliseconds more
 *   addvideo:TITLE or addvideo:{JSON}  adds a video to the backend stand-in's catalogue (as its
 *                   operators would), e.g. {"title":"New","rId":100,"cId":11}
 *   broadcast:ACTION|KEY=VALUE|...  sends a system broadcast with string extras
 *   notification:N[:ID]  taps notification N as listed under each screen, or its button ID
 *   js:NAME.METHOD|ARG|...  the page's script calls METHOD of the object that the front screen's web
 *                   view registered as NAME, on a bridge thread; each ARG is percent-decoded (%3B is ';')
 * The screen is a phone's of the app's day (1080x1920 px, xxhdpi); the front screen has window focus.
 * Services the app starts are run as the system would (onStartCommand on one instance each), and so
 * are the system's downloads; video surfaces are given to the players once laid out. A finished
 * screen's result goes back to the screen that started it for a result. Pictures saved to the
 * gallery go to the phone's media store (target/walk/gallery/).
 * It asserts nothing and no test calls it.
 */
package host;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.srain.cube.views.ptr.PtrFrameLayout;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Walk {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int shot;
    private int startId;
    private int toastsShown;
    private final java.util.Set<View> surfaces = new java.util.HashSet<>();
    private final java.util.Set<Long> downloads = new java.util.HashSet<>();
    private final java.util.Queue<Long> finished = new java.util.concurrent.ConcurrentLinkedQueue<>();
    /** Each screen started for a result: the screen that asked, and its request. */
    private final Map<Activity, Map.Entry<Activity, ShadowActivity.IntentForResult>> asked = new HashMap<>();

    @Test
    public void walk() throws Exception {
        Stands.startAll();
        // The phone's media decoder: any stream or file plays as ten minutes of media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 300));
        // Its storage card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("sd", Environment.getExternalStorageDirectory(), "sd", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        if (System.getProperty("network") != null) joinNetwork(System.getProperty("network"));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        open(launch);
        settle(3000);
        show("start");
        String steps = System.getProperty("walk", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("\n>>> " + step);
            try {
                perform(step);
            } catch (RuntimeException e) {
                System.out.println("!!! " + e);
            }
            settle(step.startsWith("wait:") ? Long.parseLong(step.substring(5)) : 2000);
            show(step);
        }
    }

    private void perform(String step) {
        if (step.equals("back")) {
            View window = windows().get(0);
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // A window that lost focus while the key was down (say, to a dialog) gets the release canceled.
            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            window.dispatchKeyEvent(windows().get(0) == window ? up : KeyEvent.changeFlags(up, KeyEvent.FLAG_CANCELED));
        } else if (step.startsWith("tap:")) {
            View v = find(step.substring(4));
            ViewGroup parent = v.getParent() instanceof ViewGroup ? (ViewGroup) v.getParent() : null;
            View item = v;
            while (parent != null && !(parent instanceof AdapterView)) {
                item = parent;
                parent = parent.getParent() instanceof ViewGroup ? (ViewGroup) parent.getParent() : null;
            }
            if (parent != null && !v.hasOnClickListeners()) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int pos = list.getPositionForView(item);
                list.performItemClick(item, pos, list.getItemIdAtPosition(pos));
            } else if (!v.performClick() && !(v.getParent() instanceof View && ((View) v.getParent()).performClick()) && !v.isClickable()) {
                touch(v); // a view that takes touches rather than clicks, such as a player's surface
            }
        } else if (step.startsWith("type:")) {
            String[] kv = step.substring(5).split("=", 2);
            ((EditText) find(kv[0])).setText(kv.length > 1 ? kv[1] : "");
        } else if (step.equals("relaunch")) {
            for (int i = stack.size() - 1; i >= 0; i--) stack.remove(i).pause().stop().destroy();
            Context context = RuntimeEnvironment.getApplication();
            try {
                open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        } else if (step.startsWith("network:")) {
            joinNetwork(step.substring(8));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        } else if (step.startsWith("grant:")) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(step.substring(6));
        } else if (step.startsWith("ime:")) {
            ((TextView) find(step.substring(4))).onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else if (step.startsWith("pull:")) {
            // The pull's scroll animation re-posts itself at once, which a standing clock would
            // never end: here it takes no time.
            PtrFrameLayout pull = (PtrFrameLayout) find(step.substring(5));
            pull.setDurationToCloseHeader(0);
            pull.autoRefresh(true, 0);
        } else if (step.startsWith("addvideo:")) {
            String arg = step.substring(9);
            JsonObject video = arg.startsWith("{") ? JsonParser.parseString(arg).getAsJsonObject() : new JsonObject();
            if (!arg.startsWith("{")) video.addProperty("title", arg);
            System.out.println("  added " + Backend.start().addVideo(video));
        } else if (step.startsWith("broadcast:")) {
            String[] parts = step.substring(10).split("\\|");
            Intent intent = new Intent(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                String[] kv = parts[i].split("=", 2);
                intent.putExtra(kv[0], kv[1]);
            }
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        } else if (step.startsWith("notification:")) {
            String[] parts = step.split(":");
            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = Shadows.shadowOf(nm).getAllNotifications().get(Integer.parseInt(parts[1]));
            try {
                if (parts.length < 3) {
                    n.contentIntent.send();
                } else {
                    RemoteViews rv = n.bigContentView != null ? n.bigContentView : n.contentView;
                    View v = rv.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
                    v.findViewById(v.getResources().getIdentifier(parts[2], "id", v.getContext().getPackageName())).performClick();
                }
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        } else if (step.startsWith("js:")) {
            String[] parts = step.substring(3).split("\\|");
            String[] call = parts[0].split("\\.", 2);
            Object bridge = Shadows.shadowOf(webView(windows().get(0))).getJavascriptInterface(call[0]);
            Object[] args = new Object[parts.length - 1];
            for (int i = 0; i < args.length; i++) args[i] = java.net.URLDecoder.decode(parts[i + 1].replace("+", "%2B"), java.nio.charset.StandardCharsets.UTF_8);
            try {
                java.lang.reflect.Method method = null;
                for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
                    if (m.getName().equals(call[1]) && m.getParameterCount() == args.length) method = m;
                }
                method.setAccessible(true);
                java.lang.reflect.Method target = method;
                // The page's calls come on the web view's own thread, which has a looper.
                Thread thread = new Thread(() -> {
                    android.os.Looper.prepare();
                    try {
                        target.invoke(bridge, args);
                    } catch (ReflectiveOperationException e) {
                        System.out.println("!!! " + e.getCause());
                    }
                }, "JavaBridge");
                thread.start();
                thread.join(5000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } else if (!step.startsWith("wait:")) {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A finger's tap at the middle of the view, given to its window. */
    private static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The media store of the app's day: it takes a picture's path (_data), which Robolectric's newer
     * one refuses, and keeps each picture saved to the gallery in a file of target/walk/gallery.
     */
    public static class Gallery extends ContentProvider {
        private static long pictures;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri saved = ContentUris.withAppendedId(uri, ++pictures);
            System.out.println("  (the gallery keeps " + values.getAsString(MediaStore.MediaColumns.DATA) + " as " + saved + ")");
            return saved;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            File file = new File("target/walk/gallery", uri.getLastPathSegment());
            file.getParentFile().mkdirs();
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) stack.get(stack.size() - 1).windowFocusChanged(false).pause();
        stack.add(c);
        c.setup().windowFocusChanged(true);
    }

    /** Lets the app run: the main looper, its background threads and the activities it starts or finishes. */
    private void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            // The system keeps one list of starts, each with its request code; each call hands the
            // newest first, and activities started together open oldest first.
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = Shadows.shadowOf(top()).getNextStartedActivityForResult()) != null; ) started.add(0, next);
            Shadows.shadowOf(top()).clearNextStartedActivities();
            Activity opener = top();
            for (ShadowActivity.IntentForResult next : started) {
                if (next.intent.getComponent() == null) continue;
                open(next.intent);
                if (next.requestCode >= 0) asked.put(top(), new java.util.AbstractMap.SimpleEntry<>(opener, next));
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    stack.remove(i);
                    c.pause().stop().destroy();
                    // Its result goes back to the screen that asked for it, before that one resumes.
                    Map.Entry<Activity, ShadowActivity.IntentForResult> ask = asked.remove(c.get());
                    if (ask != null && !ask.getKey().isDestroyed()) {
                        Shadows.shadowOf(ask.getKey()).receiveResult(ask.getValue().intent,
                                Shadows.shadowOf(c.get()).getResultCode(), Shadows.shadowOf(c.get()).getResultIntent());
                    }
                    if (!stack.isEmpty() && i == stack.size()) stack.get(stack.size() - 1).resume().windowFocusChanged(true);
                }
            }
            runServices();
            runDownloads();
            if (!stack.isEmpty()) showSurfaces(top().getWindow().getDecorView());
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
                return;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /** The phone joins a network: "wifi:NAME" or "mobile". */
    private static void joinNetwork(String network) {
        Context context = RuntimeEnvironment.getApplication();
        boolean wifi = network.startsWith("wifi:");
        Shadows.shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        if (wifi) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            Shadows.shadowOf(info).setSSID(network.substring(5));
            Shadows.shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(info);
        }
    }

    /** The system's download service: fetches each queued download to its file, then says it's done. */
    private void runDownloads() {
        ShadowDownloadManager manager = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
        for (long id = 0; id <= manager.getRequestCount(); id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request == null || !downloads.add(id)) continue;
            ShadowDownloadManager.ShadowRequest r = Shadows.shadowOf(request);
            long done = id;
            new Thread(() -> {
                File file = new File(r.getDestination().getPath());
                file.getParentFile().mkdirs();
                r.setStatus(DownloadManager.STATUS_RUNNING);
                try (java.io.InputStream in = new java.net.URL(r.getUri().toString()).openStream();
                     FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        r.setBytesSoFar(r.getBytesSoFar() + n);
                    }
                    r.setTotalSize(r.getBytesSoFar());
                    r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                    System.out.println("  (the system downloaded " + r.getUri() + " to " + file + ")");
                } catch (java.io.IOException e) {
                    System.out.println("  (the system's download failed: " + e + ")");
                    r.setStatus(DownloadManager.STATUS_FAILED);
                }
                finished.add(done);
            }).start();
        }
        for (Long id; (id = finished.poll()) != null; ) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) id));
        }
    }

    /** The compositor's part: a surface view laid out on screen gets its surface. */
    private void showSurfaces(View v) {
        if (v instanceof SurfaceView && v.isShown() && v.getWidth() > 0 && surfaces.add(v)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = Shadows.shadowOf((SurfaceView) v).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                c.surfaceCreated(holder);
                c.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) showSurfaces(((ViewGroup) v).getChildAt(i));
    }

    /**
     * The system's part for services: each started service runs on one instance, stops when stopped
     * or when it stopped itself (before later starts, which a new instance takes).
     */
    private void runServices() throws ClassNotFoundException {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        services.values().removeIf(c -> Shadows.shadowOf(c.get()).isStoppedBySelf() && c.destroy() != null);
        Intent started;
        while ((started = app.getNextStartedService()) != null) {
            String name = started.getComponent() != null ? started.getComponent().getClassName() : serviceFor(started);
            if (name == null) continue;
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                services.put(name, c);
            }
            c.withIntent(started).startCommand(0, ++startId);
        }
        Intent stopped;
        while ((stopped = app.getNextStoppedService()) != null) {
            String name = stopped.getComponent() != null ? stopped.getComponent().getClassName() : serviceFor(stopped);
            ServiceController<? extends Service> c = name == null ? null : services.remove(name);
            if (c != null) c.destroy();
        }
    }

    private static String serviceFor(Intent intent) {
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, 0);
        return found.isEmpty() ? null : found.get(0).serviceInfo.name;
    }

    /** The top screen's window and the windows above it (dialogs, pop-ups, also those it showed while created), topmost first. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        View decor = stack.isEmpty() ? null : top().getWindow().getDecorView();
        int from = Math.max(0, roots.indexOf(decor));
        List<View> shown = new ArrayList<>();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root != decor && root.isShown() && (i > from || ownedByTop(root.getContext()))) shown.add(root);
        }
        if (decor != null && decor.isShown()) shown.add(decor);
        return shown;
    }

    private boolean ownedByTop(Context context) {
        for (; context instanceof android.content.ContextWrapper; context = ((android.content.ContextWrapper) context).getBaseContext()) {
            if (context == top()) return true;
        }
        return false;
    }

    private View find(String name) {
        for (View root : windows()) {
            View v = find(root, name);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no view " + name);
    }

    private View find(View v, String name) {
        if (!v.isShown()) return null;
        if (v.getId() != View.NO_ID && name.equals(idName(v))) return v;
        if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) return v;
        if (v.getContentDescription() != null && name.contentEquals(v.getContentDescription())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), name);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String idName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void show(String step) throws Exception {
        if (stack.isEmpty()) return;
        System.out.println("=== screen " + (shot + 1) + ": " + top().getClass().getName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) texts(roots.get(i), roots.size() > 1 && i == 0 ? "  [over] " : "  ");
        List<Toast> toasts = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast t = toasts.get(toastsShown);
            StringBuilder text = new StringBuilder();
            if (t.getView() != null) collect(t.getView(), text);
            else text.append(toastText(t));
            System.out.println("  [toast] " + text.toString().trim());
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notes = Shadows.shadowOf(nm).getAllNotifications();
        for (int i = 0; i < notes.size(); i++) {
            Notification n = notes.get(i);
            CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
            CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
            StringBuilder shown = new StringBuilder().append(title != null ? title : "").append(text != null ? " - " + text : "");
            if (n.contentView != null) collect(n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication())), shown);
            System.out.println("  [notification " + i + "] " + shown.toString().trim());
        }
        File dir = new File("target/walk");
        dir.mkdirs();
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(0xff000000);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = roots.get(i);
            if (v.getWidth() == 0) {
                v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                v.layout(0, 0, width, height);
            }
            canvas.save();
            canvas.translate((width - v.getWidth()) / 2f, (height - v.getHeight()) / 2f);
            v.draw(canvas);
            canvas.restore();
        }
        File png = new File(dir, String.format("%02d.png", ++shot));
        try (FileOutputStream o = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("  (saved " + png + ")");
    }

    private static String toastText(Toast t) {
        try {
            java.lang.reflect.Field f = ShadowToast.class.getDeclaredField("text");
            f.setAccessible(true);
            return String.valueOf(f.get(Shadows.shadowOf(t)));
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    private static void collect(View v, StringBuilder text) {
        if (v instanceof TextView) text.append(' ').append(((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text);
    }

    private static void texts(View v, String indent) {
        String id = v.getId() != View.NO_ID ? idName(v) : null;
        if (v instanceof WebView && v.isShown()) { // with no page engine here it lays out with no size
            System.out.println(indent + (id != null ? id + ": " : "") + Shadows.shadowOf((WebView) v).getLastLoadedUrl());
            return;
        }
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0 || v instanceof EditText) {
            String state = v instanceof Checkable ? (((Checkable) v).isChecked() ? " [x]" : " [ ]") : "";
            System.out.println(indent + (id != null ? id + ": " : "") + ((TextView) v).getText().toString().replace('\n', ' ') + state);
        } else if (id != null && v.hasOnClickListeners()) {
            System.out.println(indent + "(" + id + ")");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), indent);
        }
    }
}
