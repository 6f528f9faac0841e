/*
 * serve and create record every server and screen they start in static lists. cleanUp, which tests
 * call after each test, destroys those screens and stops those servers. A test typically writes
 * files with wav, publishes them with serve, starts a screen with launch and then waits with
 * idleUntil. The other waiting helpers are built on idleUntil.
 */
package testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.fenvozo.livestore.models.AppInfoModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

/**
 * Test fixtures: the portal stand-in serving a temporary folder, WAV streams, servers that refuse
 * or never answer, screens started with Intent extras, app info and a bounded wait on the main
 * looper.
 */
public final class TestMedia {
    /**
     * These are WAV format tags written into the fmt chunk: 1 is integer PCM and 6 is A-law.
     */
    public static final int PCM = 1;
    public static final int ALAW = 6;

    private static final List<HttpServer> servers = new ArrayList<>();
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /** Serves folder, and logins for the users given as "user:pass", on 127.0.0.1; returns its base URL. */
    public static String serve(Path folder, String user) throws IOException {
        // Overwrites users.txt in the served folder with one line, so that file can also be
        // fetched through the server.
        Path users = Files.writeString(folder.resolve("users.txt"), user + "\n");
        HttpServer server = PortalServer.start(0, users, folder);
        servers.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A URL on 127.0.0.1 that refuses connections. */
    public static String refusedUrl() throws IOException {
        // Binding a free port and closing it at once leaves a port with no listener. Connections
        // to it are refused as long as nothing else takes the port.
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort() + "/a.wav";
        }
    }

    /** Creates a screen whose Intent has the given extras (name, value, name, value...). */
    public static <T extends Activity> ActivityController<T> create(Class<T> screen, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Extras come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException,
        // and values other than String, Long or Integer are not put.
        for (int i = 0; i < extras.length; i += 2) {
            String name = (String) extras[i];
            Object value = extras[i + 1];
            if (value instanceof String) intent.putExtra(name, (String) value);
            // Unboxing selects the primitive long and int overloads of putExtra rather than the
            // Serializable one.
            if (value instanceof Long) intent.putExtra(name, (long) (Long) value);
            if (value instanceof Integer) intent.putExtra(name, (int) (Integer) value);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).create();
        screens.add(controller);
        return controller;
    }

    /** Brings a created screen to the front. */
    public static <T extends Activity> T show(ActivityController<T> controller) {
        return controller.start().postCreate(null).resume().visible().get();
    }

    public static <T extends Activity> T launch(Class<T> screen, Object... extras) {
        return show(create(screen, extras));
    }

    /** Closes the screens and stops the servers that a test started. */
    public static void cleanUp() {
        // Each recorded screen is paused, stopped and destroyed, in that order.
        screens.forEach(c -> c.pause().stop().destroy());
        screens.clear();
        servers.forEach(s -> s.stop(0));
        servers.clear();
    }

    /** Writes a mono 8 kHz WAV of the given format tag (PCM 16-bit or a-law 8-bit). */
    public static void wav(Path file, int format, int seconds) throws IOException {
        // All files are mono 8000 Hz. One second of PCM is 8000 × 2 = 16000 data bytes; thirty
        // seconds of a-law is 8000 × 30 = 240000.
        int bytesPerSample = format == PCM ? 2 : 1;
        int data = 8000 * seconds * bytesPerSample;
        // 44 header bytes precede the samples, which stay the zero bytes that allocate gives.
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + data, the file size minus 8. The 16-byte fmt chunk holds format,
        // one channel, 8000 Hz, byte rate, block align and bits per sample.
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) format).putShort((short) 1).putInt(8000).putInt(8000 * bytesPerSample)
                .putShort((short) bytesPerSample).putShort((short) (8 * bytesPerSample))
                .put("data".getBytes()).putInt(data);
        Files.write(file, b.array());
    }

    /** A server that accepts connections and never answers; counts them in accepted. */
    public static ServerSocket silentServer(List<Socket> accepted) throws IOException {
        ServerSocket socket = new ServerSocket(0);
        // The daemon thread cannot keep the JVM alive. Closing the socket makes accept throw,
        // which ends the loop.
        Thread t = new Thread(() -> {
            try {
                while (true) accepted.add(socket.accept());
            } catch (IOException closed) {
            }
        });
        t.setDaemon(true);
        t.start();
        return socket;
    }

    /** Asserts that the player opens one connection, and a second only after quietMs more. */
    public static void assertReconnectsAfter(List<Socket> accepted, long quietMs) throws InterruptedException {
        // Example with quietMs 4500: the first connection must arrive within 2000 ms, no second
        // one during the next 4500 ms, and the second within 1000 ms after that.
        assertTrue(idleUntil(() -> accepted.size() == 1, 2000));
        idleUntil(() -> false, quietMs);
        assertEquals(1, accepted.size());
        assertTrue(idleUntil(() -> accepted.size() == 2, 1000));
    }

    /** Collects the player's errors with the looper time each came at. */
    public static List<Long> errorTimes(Player player) {
        List<Long> times = new ArrayList<>();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                // Under Robolectric, uptimeMillis is the main looper's clock, which idleUntil
                // advances.
                times.add(SystemClock.uptimeMillis());
            }
        });
        return times;
    }

    /** Waits until the player reports an error; says whether one came. */
    public static boolean failed(Player player) throws InterruptedException {
        List<Long> errors = errorTimes(player);
        // Waits up to 8000 ms for an error, then 20 ms more so the screen's own reactions to it
        // run before the caller checks.
        boolean failed = idleUntil(() -> !errors.isEmpty(), 8000);
        idleUntil(() -> false, 20);
        return failed;
    }

    public static AppInfoModel appInfo(String json) {
        return new Gson().fromJson(json, AppInfoModel.class);
    }

    public static AppInfoModel.UrlModel entry(String name, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("url", url);
        return new Gson().fromJson(o, AppInfoModel.UrlModel.class);
    }

    /** Idles the main looper 10 ms at a time until done holds, for at most maxMs of looper time. */
    public static boolean idleUntil(BooleanSupplier done, long maxMs) throws InterruptedException {
        // Each step idles 10 ms of looper time and sleeps 2 ms of real time, so threads outside
        // the looper can progress. A maxMs of 5000 gives at most 500 steps; a maxMs of 0 or less
        // gives one check with no idling.
        for (long t = 0; t < maxMs; t += 10) {
            if (done.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        return done.getAsBoolean();
    }

}
