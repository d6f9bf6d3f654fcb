/*
 * Stand-in for the sign-in service: the ESB identity service that LoginActivity posts its form to
 * (https://esb.gateway.example/SBWebApp/service.json; stubs/hosts maps the name to 127.0.0.1). A
 * sign-in service is not rebuilt: this one checks the member number (log:ARG_ADA) and password
 * (log:ARG_PASSWORD) of the form's `data` against its own small list of accounts below and answers
 * in the ESB's form: the member's fields (ADA, CNAME, SPOUSE_CNAME, DST_TYPE_CDE, PIN_LVL_CDE,
 * EXPIRY_DATE) when they match, else {"ARG_ERRCODE": code} with invalid_ada (no such member),
 * invalid_password or account_locked. An expired account still signs in: its past EXPIRY_DATE is
 * what makes the app ask for a new sign-in.
 * It serves HTTPS on 127.0.0.1:443 (-Desb.port) with a self-signed certificate for
 * esb.gateway.example that it makes when it starts (the JDK's keytool, into target/esb/);
 * trust() makes the running JVM trust that certificate. TLS comes from the JVM's first provider
 * (under Robolectric, Conscrypt), so both ends use the same one.
 * Start: java -cp <classes>:<gson> stubs.esb.SignIn   (as root for port 443)
 */
package stubs.esb;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.UTF_8;

public class SignIn {
    public static final String HOST = "esb.gateway.example";

    /** Member number, password, name, spouse's name, member type, level, expiry date, status. */
    private static final String[][] ACCOUNTS = {
            {"12345678", "123456", "Zhang San", "Li Si", "SA", "DD", "2099-12-31", "active"},
            {"23456789", "234567", "Wang Wu", "", "PC", "", "2020-06-30", "active"},
            {"34567890", "345678", "Zhao Liu", "", "SR", "", "2099-12-31", "locked"},
    };

    private static SignIn running;
    private final HttpsServer server;
    private final Certificate certificate;

    private SignIn(int port) throws IOException, GeneralSecurityException {
        char[] pass = UUID.randomUUID().toString().toCharArray();
        KeyStore keys = makeKeyStore(pass);
        certificate = keys.getCertificate("esb");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stubs.ip", "127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/SBWebApp/service.json", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "esb"); t.setDaemon(true); return t; }));
        server.start();
    }

    /** Starts the stand-in once; later calls return the running one. */
    public static synchronized SignIn start() {
        if (running != null) return running;
        try {
            return running = new SignIn(Integer.getInteger("esb.port", 443));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.server.stop(0);
        running = null;
    }

    /**
     * The host's part: makes this JVM's HTTPS connections trust the stand-in's certificate (and
     * only it: runs are offline). Starts the stand-in if it isn't running.
     */
    public static synchronized void trust() {
        try {
            KeyStore trusted = KeyStore.getInstance("PKCS12", "SUN");
            trusted.load(null, null);
            trusted.setCertificateEntry("esb", start().certificate);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(tls);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("sign-in stand-in listening on https://127.0.0.1:" + Integer.getInteger("esb.port", 443));
        Thread.currentThread().join();
    }

    /** A new self-signed key pair for the host name, made with the JDK's keytool. */
    private static KeyStore makeKeyStore(char[] pass) throws IOException, GeneralSecurityException {
        Path dir = Path.of(System.getProperty("esb.dir", "target/esb"));
        Files.createDirectories(dir);
        File file = dir.resolve("esb.p12").toFile();
        Files.deleteIfExists(file.toPath());
        Path keytool = Path.of(System.getProperty("java.home"), "bin", "keytool");
        Process p = new ProcessBuilder(Files.exists(keytool) ? keytool.toString() : "keytool", "-genkeypair",
                "-alias", "esb", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST + ",ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", new String(pass), "-keypass", new String(pass))
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        try {
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, pass);
        }
        return keys;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            JsonObject reply = "login".equals(form.get("operation")) ? login(form.get("data"))
                    : error("invalid_operation");
            byte[] body = reply.toString().getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private static JsonObject login(String data) {
        JsonObject in;
        try {
            in = JsonParser.parseString(data == null ? "" : data).getAsJsonObject();
        } catch (RuntimeException e) {
            return error("invalid_ada");
        }
        String ada = in.has("log:ARG_ADA") ? in.get("log:ARG_ADA").getAsString().trim() : "";
        String password = in.has("log:ARG_PASSWORD") ? in.get("log:ARG_PASSWORD").getAsString() : "";
        for (String[] a : ACCOUNTS) {
            if (!a[0].equals(ada)) continue;
            if (!a[1].equals(password)) return error("invalid_password");
            if ("locked".equals(a[7])) return error("account_locked");
            JsonObject user = new JsonObject();
            user.addProperty("ADA", Long.parseLong(a[0]));
            user.addProperty("CNAME", a[2]);
            user.addProperty("SPOUSE_CNAME", a[3]);
            user.addProperty("DST_TYPE_CDE", a[4]);
            user.addProperty("PIN_LVL_CDE", a[5]);
            user.addProperty("EXPIRY_DATE", a[6]);
            return user;
        }
        return error("invalid_ada");
    }

    private static JsonObject error(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("ARG_ERRCODE", code);
        return o;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return map;
    }
}
