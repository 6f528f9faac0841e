package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import java.util.List;
import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * Test fixtures: the portal stand-in serving a temporary folder, WAV streams, a server that never
 * answers, app info and a bounded wait on the main looper.
 */
public final class TestMedia {
    public static final int PCM = 1;
    public static final int ALAW = 6;

    /** Serves folder, and logins for the users given as "user:pass", on 127.0.0.1; returns its base URL. */
    public static String serve(Path folder, String user, List<HttpServer> started) throws IOException {
        Path users = Files.writeString(folder.resolve("users.txt"), user + "\n");
        HttpServer server = PortalServer.start(0, users, folder);
        started.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Writes a mono 8 kHz WAV of the given format tag (PCM 16-bit or a-law 8-bit). */
    public static void wav(Path file, int format, int seconds) throws IOException {
        int bytesPerSample = format == PCM ? 2 : 1;
        int data = 8000 * seconds * bytesPerSample;
        ByteBuffer b = ByteBuffer.allocate(44 + data).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + data).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) format).putShort((short) 1).putInt(8000).putInt(8000 * bytesPerSample)
                .putShort((short) bytesPerSample).putShort((short) (8 * bytesPerSample))
                .put("data".getBytes()).putInt(data);
        Files.write(file, b.array());
    }

    /** A server that accepts connections and never answers; counts them in accepted. */
    public static ServerSocket silentServer(List<Socket> accepted) throws IOException {
        ServerSocket socket = new ServerSocket(0);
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
        for (long t = 0; t < maxMs; t += 10) {
            if (done.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(2);
        }
        return done.getAsBoolean();
    }

}
