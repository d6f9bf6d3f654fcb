package com.hpplay.link;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hpplay.callback.DeviceListCallback;
import com.hpplay.callback.IndexedCallback;
import com.hpplay.callback.StateCallback;
import com.hpplay.model.DeviceInfo;
import com.hpplay.model.PlaybackInfo;
import com.hpplay.statistic.Statistic;
import com.pelsavio.amway.boku.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.tv.TvReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HpplayLinkControlTest {
    /** The players' key; the SDK takes only a licensed one. */
    private static final String APP_KEY = "YOUR_HPPLAY_APP_KEY";
    private static final String TV_NAME = "Test TV " + UUID.randomUUID().toString().substring(0, 8);
    private static final String URL = "http://media.example/video/101.mp4";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<DeviceInfo> found = new CopyOnWriteArrayList<>();
    private final AtomicBoolean none = new AtomicBoolean();
    private final List<PlaybackInfo> status = new CopyOnWriteArrayList<>();
    private final Map<Integer, Object> results = new ConcurrentHashMap<>();
    private final IndexedCallback record = (result, code) -> results.put(code, result);
    private final DeviceListCallback search = new DeviceListCallback() {
        @Override
        public void onDevicesChanged(List<DeviceInfo> list) {
            found.addAll(list);
        }

        @Override
        public void onNoDevices() {
            none.set(true);
        }
    };
    private HpplayLinkControl link;

    @Before
    public void setUp() {
        AppRun.fresh();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        System.setProperty("tv.name", TV_NAME);
        link = HpplayLinkControl.getInstance();
        link.init(app, APP_KEY);
    }

    @After
    public void tearDown() {
        link.stopDeviceService();
        link.disconnect();
        TvReceiver.stop();
        System.clearProperty("tv.name");
    }

    /** The state that init leaves for a key that matches: enabled, statistics started. No key is made. */
    private void behindTheLicence() throws ReflectiveOperationException {
        Field disabled = HpplayLinkControl.class.getDeclaredField("disabled");
        disabled.setAccessible(true);
        disabled.set(link, false);
        Statistic.init(app, APP_KEY);
    }

    private DeviceInfo named(String name) {
        return found.stream().filter(d -> name.equals(d.getDeviceName())).findFirst().orElse(null);
    }

    /** As the player: search, and stop searching once the TV is listed. */
    private DeviceInfo discover() {
        link.searchDevices(app, search);
        AppRun.until(() -> named(TV_NAME) != null);
        link.stopDeviceService();
        return named(TV_NAME);
    }

    private void untilResult(int code) {
        AppRun.until(() -> results.containsKey(code));
        assertEquals("result " + code, Boolean.TRUE, results.get(code));
    }

    /** As the player: connect (its stop opens the link), then listen for status and push the video. */
    private TvReceiver cast() throws ReflectiveOperationException {
        behindTheLicence();
        TvReceiver tv = TvReceiver.start();
        AtomicBoolean connected = new AtomicBoolean();
        link.connectDevice(discover(), new StateCallback() {
            @Override
            public void onPreempted() {
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onConnected() {
                connected.set(true);
            }

            @Override
            public void onConnectFailed() {
            }
        });
        link.stopVideo(null, 0);
        AppRun.until(connected::get);
        link.setCastCallback(info -> status.add((PlaybackInfo) info));
        link.pushMedia(record, 1, URL, 4);
        untilResult(1);
        return tv;
    }

    @Test
    public void discoveryFindsTheReceiverWithItsName() throws ReflectiveOperationException {
        behindTheLicence();
        TvReceiver tv = TvReceiver.start();

        DeviceInfo device = discover();

        assertEquals(tv.port(), device.getLinkPort());
        // The stopped search leaves no receiver behind to restart it on the next network change.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.broadcastReceiver.getClass().getSimpleName().equals("ControlReceiver")));
    }

    @Test
    public void castPlaysTheUrlAndTheReceiverReportsPlaying() throws ReflectiveOperationException {
        TvReceiver tv = cast();

        assertEquals(URL, tv.url());
        assertTrue(tv.requests().contains("POST /play HTTP/1.1"));
        AppRun.until(() -> !status.isEmpty());
        PlaybackInfo info = status.get(status.size() - 1);
        assertEquals("playing", info.getState());
        assertEquals(600, info.getDuration());
        assertEquals(15, info.getMaxVolume());
    }

    @Test
    public void pauseSeekVolumeAndStopReachTheReceiver() throws ReflectiveOperationException {
        TvReceiver tv = cast();

        link.setPlaying(record, 2, false);
        untilResult(2);
        assertEquals("paused", tv.state());
        link.seek(record, 3, 120);
        untilResult(3);
        assertEquals(120, tv.position());
        link.changeVolume(record, 4, true);
        untilResult(4);
        assertEquals(6, tv.volume());
        link.stopVideo(record, 5);
        untilResult(5);
        assertEquals("stoped", tv.state());
    }

    @Test
    public void discoveryWithoutReceiverReportsNoneAfterTheTimeout() throws Exception {
        behindTheLicence();

        link.searchDevices(app, search);
        Thread.sleep(1500); // the browse runs in real time; the timeout runs on the main looper's clock
        ShadowLooper.idleMainLooper(5900, TimeUnit.MILLISECONDS);
        assertFalse(none.get());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertTrue(none.get());
        assertTrue(found.isEmpty());
    }

    @Test
    public void theAppsOwnKeyLeavesTheSdkDisabled() {
        TvReceiver tv = TvReceiver.start();
        DeviceInfo device = new DeviceInfo();
        device.setDeviceName(TV_NAME);
        device.setIpAddress("127.0.0.1");
        device.setLinkPort(tv.port());

        link.searchDevices(app, search);
        link.connectDevice(device, null);
        link.pushMedia(record, 1, URL, 4);
        long end = System.currentTimeMillis() + 2000;
        AppRun.until(() -> System.currentTimeMillis() > end);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);

        assertTrue(found.isEmpty());
        assertFalse(none.get());
        assertTrue(results.isEmpty());
        assertTrue(tv.requests().isEmpty());
    }
}
