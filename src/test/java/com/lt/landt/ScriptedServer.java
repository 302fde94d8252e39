package com.lt.landt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lt.landt.model.IsoLoginModel;
import com.lt.landt.tab_fragment.TabMainActivity;

import io.paperdb.Paper;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a scripted server at url_api's address that keeps what the app sends, an
 * ISO signed in (101 of Pune), and a wait for the replies to reach the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScriptedServer {

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Deque<MockResponse>> replies = new HashMap<>();
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServerAndSignIn() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A request counts as sent once its reply is chosen, so a script set after
                // waiting for it does not answer it.
                synchronized (replies) {
                    Deque<MockResponse> queue = replies.get(endpoint(request));
                    // An endpoint with no script gets a 404, which reaches the app as an error; a
                    // lone reply is peeked, never used up.
                    MockResponse reply = queue == null ? new MockResponse().setResponseCode(404)
                            : queue.size() > 1 ? queue.poll() : queue.peek();
                    requests.add(request);
                    return reply;
                }
            }
        });
        // Binding to url_api's own host and port lets the app's unchanged URLs reach this server.
        URL api = new URL(context().getString(R.string.url_api));
        server.start(InetAddress.getByName(api.getHost()), api.getPort());
        Paper.init(context());
        // The tests expect iso_id=101 and branch=Pune from this sign-in.
        Paper.book().write("isologinmodel", new ObjectMapper().readValue(
                "{\"id\":\"101\",\"localOffice\":\"Pune\"}", IsoLoginModel.class));
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        Thread.sleep(50);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Scripts an endpoint's replies, one a request; the last one answers all that follow. */
    void reply(String endpoint, String... bodies) {
        Deque<MockResponse> queue = new ArrayDeque<>();
        for (String body : bodies) {
            // A body of exactly three digits is taken as a status code, so such a JSON body cannot
            // be scripted.
            queue.add(body.matches("\\d{3}") ? new MockResponse().setResponseCode(Integer.parseInt(body))
                    : new MockResponse().setBody(body));
        }
        synchronized (replies) {
            // Any replies still queued from an earlier script for the endpoint are dropped.
            replies.put(endpoint, queue);
        }
    }

    /** As reply, but the reply to the request numbered late, from 0, arrives half a second late. */
    void reply(int late, String endpoint, String... bodies) {
        reply(endpoint, bodies);
        synchronized (replies) {
            // The deque is copied to reach its item by index; "late" counts from the start of this
            // script.
            new ArrayList<>(replies.get(endpoint)).get(late).setBodyDelay(500, TimeUnit.MILLISECONDS);
        }
    }

    /** The form fields of each request made so far to the endpoint, in order. */
    List<Map<String, String>> sent(String endpoint) throws Exception {
        List<Map<String, String>> forms = new ArrayList<>();
        for (RecordedRequest request : requests) {
            if (endpoint(request).equals(endpoint)) {
                Map<String, String> form = new LinkedHashMap<>();
                // The body is read from a copy so that sent can be called again on the same
                // request.
                for (String pair : request.getBody().clone().readUtf8().split("&")) {
                    String[] kv = pair.split("=", 2);
                    // A pair without "=" is skipped, so an empty body gives an empty map.
                    if (kv.length == 2) {
                        form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
                forms.add(form);
            }
        }
        return forms;
    }

    private static String endpoint(RecordedRequest request) {
        // For example, /api/searchHoElectrician gives searchHoElectrician; the query string is not
        // part of the path.
        return request.getRequestUrl().encodedPath().replaceFirst("^/api/", "");
    }

    /** Lets the app's threads and the main looper run until the condition holds. */
    static void await(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds: about 4 s of real time and 8 s of looper time before the test fails.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            // idleFor only moves the main looper, so this sleep gives the request threads real
            // time to run.
            Thread.sleep(10);
        }
        fail("the screen did not get there");
    }

    /** Lets the replies already on their way arrive. */
    static void settle() throws Exception {
        // About 300 ms of real time, with no condition to cut it short.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** A person row with every key the list models read; email and picture come from the name. */
    static String person(String id, String name, String mobile) {
        String mail = name.toLowerCase().replace(' ', '.') + "@example.com";
        return String.format("{\"id\":\"%s\",\"name\":\"%s\",\"fname\":\"%2$s\",\"mobile\":\"%s\","
                + "\"email\":\"%s\",\"address\":\"12 Station Road\",\"city\":\"Pune\",\"pincode\":\"411001\","
                + "\"intrested\":\"Yes\",\"giftintrested\":\"Torch (1)\",\"couponReceived\":\"No\","
                + "\"giftstatus\":\"0\",\"contacted\":\"Contacted\",\"profilePic\":\"%1$s.png\"}", id, name, mobile, mail);
    }

    static String list(String... rows) {
        return "[" + String.join(",", rows) + "]";
    }

    /** The view of the main screen's tab that shows the fragment of that type. */
    static View tab(TabMainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type + " is not on the main screen");
    }

    /** Taps the list's first row once it shows and gives the intent that the tap starts. */
    static Intent tapFirstRow(Activity screen, RecyclerView rows) throws Exception {
        await(() -> rows.getChildCount() > 0);
        // The click goes to the view with id row inside the first child, not to the child itself.
        rows.getChildAt(0).findViewById(R.id.row).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The text of the view with that id in each row shown. */
    static List<String> column(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only the rows laid out on screen are read, not every item the adapter holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static List<String> texts(String... texts) {
        return Arrays.asList(texts);
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
