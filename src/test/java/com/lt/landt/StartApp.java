package com.lt.landt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lt.landt.model.IsoLoginModel;
import com.lt.landt.tab_fragment.TabMainActivity;

import io.paperdb.Paper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, the way its host (Robolectric) runs it, against the server at url_api:
 *   mvn -q test -Dtest=StartApp [-Dactivity=com.lt.landt.delete.AddGiftStatus]
 * It starts the server stand-in (stubs/server) unless something listens on url_api's port, signs
 * in the first ISO of the stand-in's data (in place of the sign-in screen, which this part of the
 * program lacks), opens TabMainActivity or the given activity, lets the replies arrive, prints what
 * the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        URL api = new URL(app.getString(R.string.url_api));
        Process server = null;
        // A server that is already listening is used and left running; only one started here gets
        // destroyed.
        if (!listening(api)) {
            // The server is launched as a single source file, which needs Java 11 or later, with
            // its output going to target/server.log.
            server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/server/ApiServer.java", "" + api.getPort()).redirectErrorStream(true)
                    .redirectOutput(new File("target/server.log")).start();
            // Waits up to 100 × 200 ms = 20 s, then carries on even if nothing listens.
            for (int i = 0; i < 100 && !listening(api); i++) {
                Thread.sleep(200);
            }
        }
        try {
            signIn(app);
            Class<? extends Activity> screen = Class.forName(System.getProperty("activity",
                    TabMainActivity.class.getName())).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // About 3 s of real time and 3 s of looper time for the replies to reach the screen.
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            View root = activity.getWindow().getDecorView();
            List<String> shown = new ArrayList<>();
            texts(root, shown);
            System.out.println(String.join("\n", shown));
            // With w360dp at xhdpi (2×), the screen is 720 px wide; a root of zero size would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            if (server != null) {
                server.destroy();
            }
        }
    }

    /** Stores the first ISO of the stand-in's data as the signed-in one. */
    private static void signIn(Context app) throws Exception {
        // The first line whose first field is "iso" gives the ISO's id and office; with no such
        // line, nobody is signed in.
        for (String line : Files.readAllLines(Paths.get("stubs/server/data.tsv"))) {
            String[] iso = line.split("\t");
            if (iso[0].equals("iso")) {
                Paper.init(app);
                Paper.book().write("isologinmodel", new ObjectMapper().readValue(
                        "{\"id\":\"" + iso[1] + "\",\"localOffice\":\"" + iso[2] + "\"}", IsoLoginModel.class));
                System.out.println("Signed in as ISO " + iso[1] + " of " + iso[2]);
                return;
            }
        }
    }

    private static boolean listening(URL api) {
        // Any failure to connect counts as nothing listening.
        try (Socket socket = new Socket(api.getHost(), api.getPort())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Collects the texts shown on screen; a list row's texts make one line. */
    private static void texts(View view, List<String> out) {
        // A hidden view or one outside the window is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getId() == R.id.row) {
                List<String> row = new ArrayList<>();
                texts(child, row);
                // A row prints indented on one line, e.g. "  Arjun Mehta | 9876500001".
                out.add("  " + String.join(" | ", row));
            } else {
                texts(child, out);
            }
        }
    }
}
