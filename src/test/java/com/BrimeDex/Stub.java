package com.BrimeDex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BrimeDex.common.Shaved_shared_preferences;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

// Test helper: runs the stub API server (stubs/server) in its own JVM and talks to it.
public final class Stub {
    /**
     * Relative path, so tests must run with the project directory as the working directory.
     */
    private static final String DATA = "stubs/server/data.json";
    private static String ip;

    public static JSONObject data() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
    }

    /** Starts the server once and gives it a fresh state (the data file, or the given records). */
    public static void reset(JSONObject state) throws Exception {
        // The first whitespace-separated token of stubs/hosts is the address the server is started
        // on and probed at.
        ip = new String(Files.readAllBytes(Paths.get("stubs/hosts")), StandardCharsets.UTF_8).split("\\s")[0];
        // A server already listening on that address and port 443 is reused, whoever started it.
        if (!running()) {
            Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "-cp", "target/classes", "server.ApiServer", "443", "target/stub-server.p12", "changeit", DATA, ip)
                    .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
            // Stops the server when the test JVM exits, so one server serves every test in that
            // JVM.
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            // Waits at most 100 × 100 ms = 10 s for the port; if it never opens, the reset post
            // below fails.
            for (int i = 0; i < 100 && !running(); i++) Thread.sleep(100);
        }
        // Runs on every call, so a reused server still starts each test from the given state.
        post("/stub/reset", state.toString());
    }

    public static void reset() throws Exception {
        reset(data());
    }

    private static boolean running() {
        try (Socket s = new Socket(ip, 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static JSONObject state() throws Exception {
        return new JSONObject(post("/stub/state", "{}"));
    }

    /** Calls an app endpoint directly with form fields ("k=v&..."). */
    public static JSONObject call(String tail, String form) throws Exception {
        return new JSONObject(post("/apis/1/user/" + tail, form));
    }

    private static String post(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // A body starting with "{" is sent as JSON and any other as form fields, so form bodies
        // must not begin with "{".
        c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw, which fails the calling test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Signs the data file's member in on the server and stores the session as the app does after login. */
    public static Shaved_shared_preferences signIn(String email, String password) throws Exception {
        // Fields are joined without URL encoding, so an email or password holding "&" or "=" would
        // be split.
        JSONObject user = call("login", "Email=" + email + "&Password=" + password).getJSONObject("UserDetail");
        Shaved_shared_preferences prefs = new Shaved_shared_preferences(RuntimeEnvironment.getApplication());
        prefs.set_EncryptedUserId(user.getString("EncryptedUserId"));
        prefs.set_EncryptedSessionToken(user.getString("EncryptedSessionToken"));
        prefs.set_Email(email);
        prefs.set_user_login(1);
        return prefs;
    }

    /** The text of a TextView looked up in a view or a screen. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** A list row, created and bound by the list's adapter as the list does. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Asks for the view type at that position so rows with other layouts get a holder of their
        // own.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Waits until the app starts the given activity (skipping other starts) and returns its intent. */
    public static Intent waitForStart(Class<?> activity) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains every start queued so far; starts of other classes are dropped, and the last
            // matching start wins.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Runs the main looper until the condition holds (Volley answers on it), failing after 15 s. */
    public interface Check {
        boolean holds() throws Exception;
    }

    public static void waitFor(Check condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            // Advancing the looper clock delivers posted responses, and the real sleep gives
            // network threads time. 300 × 50 ms is 15 s of real sleep, while the looper clock
            // moves 30 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.holds()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting");
    }
}
