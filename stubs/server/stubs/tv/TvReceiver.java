/*
 * Stand-in for a TV that takes casts from the phone (a device: plain, it shows no picture). It
 * announces itself over mDNS as a _leboremote._tcp service, with the TXT entries that the cast SDK
 * reads by position (entry 1 version, 2-3 screen size, 4-7 ports with 7 the control port, 8 id,
 * 9 mirror port, 10 model, 11 feature bits, 12 extra), and answers the SDK's requests on its
 * control port: GET /server-info, POST /play and /music_play (Content-Location, Start-Position,
 * Content-URLID), /BackgroundPlay, /rate?value=, /scrub?position=, /add_volume, /sub_volume, /stop;
 * a connection that opens with POST /reverse becomes an event channel, on which it pushes
 * POST /event with a plist of state, Duration, Position (seconds), currentvolume, volumemax and
 * urlID: on each change and each second while playing. Playback is a clock: the position moves a
 * second a second up to the duration, then the state is "stoped" with stoptype media_completion.
 * Start: TvReceiver.start() (idempotent), stop with TvReceiver.stop().
 * Settings: -Dtv.bind=ADDRESS (an address of this machine; default the loopback address),
 * -Dtv.name=NAME (service name), -Dtv.port=N (control port, 0 = any), -Dtv.duration=SECONDS.
 * Test hooks: requests() lists the request lines received, url()/position()/volume()/state() the
 * play state; occupy() tells the phone that another phone took the TV and closes the channel.
 */
package stubs.tv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class TvReceiver {
    public static final String TYPE = "_leboremote._tcp.local.";
    private static final int VOLUME_MAX = 15;
    private static TvReceiver running;

    private final ServerSocket server;
    private final JmDNS jmdns;
    private final String id = UUID.randomUUID().toString();
    private final int duration = Integer.getInteger("tv.duration", 600);
    private final List<Socket> channels = new CopyOnWriteArrayList<>();
    private final List<Socket> connections = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "tv-clock");
        t.setDaemon(true);
        return t;
    });
    private String url;
    private String urlId;
    private String state = "stoped";
    private boolean completed;
    private int position;
    private int volume = 5;

    TvReceiver() throws IOException {
        String bind = System.getProperty("tv.bind");
        InetAddress address = bind == null || bind.isEmpty() ? InetAddress.getLoopbackAddress() : InetAddress.getByName(bind);
        server = new ServerSocket(Integer.getInteger("tv.port", 0), 50, address);
        Thread accept = new Thread(this::accept, "tv-accept");
        accept.setDaemon(true);
        accept.start();
        int port = server.getLocalPort();
        jmdns = JmDNS.create(address, "tv-" + address.getHostAddress().replace('.', '-'));
        jmdns.registerService(ServiceInfo.create(TYPE, System.getProperty("tv.name", "Living-room TV"), port, 0, 0, txt(
                "txtvers=1", "version=5.0", "width=1920", "height=1080", "control=" + port, "airplay=0", "http=0",
                "link=" + port, "id=" + id, "mirror=0", "model=receiver APK", "features=255", "extra=")));
        clock.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
    }

    public static synchronized TvReceiver start() {
        if (running == null) {
            try {
                running = new TvReceiver();
            } catch (IOException e) {
                throw new IllegalStateException("TV receiver stand-in did not start", e);
            }
        }
        return running;
    }

    public static synchronized void stop() {
        if (running == null) {
            return;
        }
        TvReceiver tv = running;
        running = null;
        tv.clock.shutdownNow();
        tv.jmdns.unregisterAllServices();
        try {
            tv.jmdns.close();
            tv.server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : tv.connections) {
            close(s);
        }
    }

    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized String url() {
        return url;
    }

    public synchronized int position() {
        return position;
    }

    public synchronized int volume() {
        return volume;
    }

    public synchronized String state() {
        return state;
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Another phone took the TV: the event channels are told and closed. */
    public void occupy() {
        for (Socket s : channels) {
            send(s, "POST /occupy HTTP/1.1\r\nContent-Length: 0\r\n\r\n");
            channels.remove(s);
            close(s);
        }
    }

    /** Length-prefixed TXT entries, in the order given. */
    private static byte[] txt(String... entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String e : entries) {
            byte[] b = e.getBytes(StandardCharsets.UTF_8);
            out.write(b.length);
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                connections.add(s);
                Thread t = new Thread(() -> serve(s), "tv-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One connection: requests answered in order, until the phone closes it. */
    private void serve(Socket s) {
        try (InputStream in = s.getInputStream()) {
            String line;
            while ((line = readLine(in)) != null) {
                if (line.isEmpty()) {
                    continue;
                }
                Map<String, String> headers = new HashMap<>();
                boolean reverse = line.startsWith("POST /reverse");
                String h;
                while ((h = readLine(in)) != null && !h.isEmpty()) {
                    int colon = h.indexOf(':');
                    if (colon > 0) {
                        headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                    }
                }
                String body = readBody(in, Integer.parseInt(headers.getOrDefault("content-length", "0")));
                requests.add(line);
                if (reverse) {
                    channels.add(s);
                    send(s, "HTTP/1.1 101 Switching Protocols\r\nUpgrade: PTTH/1.0\r\nConnection: Upgrade\r\n\r\n");
                } else if (!channels.contains(s)) {
                    send(s, answer(line.split(" ")[1], headers, body));
                }
            }
        } catch (IOException ignored) {
        } finally {
            channels.remove(s);
            connections.remove(s);
            close(s);
        }
    }

    private String answer(String target, Map<String, String> headers, String body) {
        String path = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        String query = target.contains("?") ? target.substring(target.indexOf('?') + 1) : "";
        String extra = "";
        synchronized (this) {
            switch (path) {
                case "/server-info":
                    break;
                case "/play":
                case "/music_play":
                    Map<String, String> params = new HashMap<>();
                    for (String l : body.split("\r\n")) {
                        int colon = l.indexOf(':');
                        if (colon > 0) {
                            params.put(l.substring(0, colon).trim(), l.substring(colon + 1).trim());
                        }
                    }
                    url = params.get("Content-Location");
                    urlId = params.get("Content-URLID");
                    position = Math.min(duration, Math.max(0, intOf(params.get("Start-Position"), 0)));
                    completed = false;
                    state = "playing";
                    break;
                case "/BackgroundPlay":
                    extra = "BackgroundPlay: " + headers.getOrDefault("backgroundplay", "Yes") + "\r\n";
                    break;
                case "/rate":
                    if (url != null && !completed) {
                        state = query.contains("value=0") ? "paused" : "playing";
                    }
                    break;
                case "/scrub":
                    position = Math.min(duration, Math.max(0, intOf(query.replace("position=", ""), 0)));
                    break;
                case "/add_volume":
                    volume = Math.min(VOLUME_MAX, volume + 1);
                    break;
                case "/sub_volume":
                    volume = Math.max(0, volume - 1);
                    break;
                case "/stop":
                    state = "stoped";
                    break;
                default:
                    return "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n";
            }
        }
        if (!path.equals("/server-info") && !path.equals("/BackgroundPlay")) {
            clock.execute(this::pushEvent);
        }
        return "HTTP/1.1 200 OK\r\n" + extra + "Content-Length: 0\r\n\r\n";
    }

    private void tick() {
        boolean push;
        synchronized (this) {
            push = state.equals("playing");
            if (push && ++position >= duration) {
                position = duration;
                state = "stoped";
                completed = true;
            }
        }
        if (push) {
            pushEvent();
        }
    }

    /** The play state as the SDK's event: a plist dict, one key and value a line. */
    private void pushEvent() {
        StringBuilder dict = new StringBuilder();
        synchronized (this) {
            if (url == null) {
                return;
            }
            dict.append(entry("category", "string", "video")).append(entry("state", "string", state))
                    .append(entry("Duration", "integer", duration)).append(entry("Position", "integer", position))
                    .append(entry("currentvolume", "integer", volume)).append(entry("volumemax", "integer", VOLUME_MAX))
                    .append(entry("urlID", "string", urlId));
            if (completed) {
                dict.append(entry("stoptype", "string", "media_completion"));
            }
        }
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<plist version=\"1.0\">\r\n<dict>\r\n" + dict
                + "</dict>\r\n</plist>\r\n";
        String message = "POST /event HTTP/1.1\r\nContent-Type: text/x-apple-plist+xml\r\nContent-Length: "
                + body.getBytes(StandardCharsets.UTF_8).length + "\r\nX-LeLink-Purpose: event\r\n\r\n" + body;
        for (Socket s : channels) {
            send(s, message);
        }
    }

    private static String entry(String key, String type, Object value) {
        return "<key>" + key + "</key>\r\n<" + type + ">" + value + "</" + type + ">\r\n";
    }

    private static int intOf(String s, int fallback) {
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Each message goes out in one write, as the phone reads one block per message. */
    private static void send(Socket s, String message) {
        try {
            synchronized (s) {
                OutputStream out = s.getOutputStream();
                out.write(message.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
    }

    /** Reads the body's Content-Length bytes. */
    private static String readBody(InputStream in, int length) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (body.size() < length) {
            int c = in.read();
            if (c == -1) {
                break;
            }
            body.write(c);
        }
        return body.toString(StandardCharsets.UTF_8);
    }
}
