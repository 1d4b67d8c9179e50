/*
 * Covers Util's helpers against Robolectric's application context after a shared reset. Channel
 * JSON objects are built from pairs or a map and folded back into a name-to-number map. Parsers
 * return null on a shape mismatch or bad syntax. Hidden channels are returned only with their
 * validity flag set. Resources are looked up by name. A profile post is captured by a local HTTP
 * server, and its reply is awaited through the main looper.
 */
package smart.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        FreshState.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void channelJsonObjectsMapNamesToNumbers() {
        HashMap<String, String> selected = new HashMap<>();
        selected.put("Goal TV", "233");
        JSONArray channels = new JSONArray();
        channels.put(Util.createChannelJsonObject("City News", "101"));
        channels.put(Util.createChannelJsonObject(selected));

        // Each object is folded back into one name-to-number entry, so two objects give a map of
        // size 2.
        Map<String, String> map = Util.jsonArrayToMap(channels);
        assertEquals(2, map.size());
        assertEquals("101", map.get("City News"));
        assertEquals("233", map.get("Goal TV"));
        // A number containing spaces is rejected, so no object is created.
        assertNull(Util.createChannelJsonObject("City News", "1 0 1"));
    }

    @Test
    public void jsonTextParsesOrGivesNull() {
        assertEquals(2, Util.readJsonArrayFromString("[1,2]").length());
        // "{}" is valid JSON but not an array, so it gives null just as the malformed "[1" does.
        assertNull(Util.readJsonArrayFromString("{}"));
        assertEquals("Box", Util.readJsonObjectFromString("{\"stb_name\":\"Box\"}").optString("stb_name"));
        assertNull(Util.readJsonObjectFromString("[1"));
    }

    @Test
    public void hiddenChannelsNeedTheValidFlag() {
        PreferenceUtility preferences = PreferenceUtility.getInstance(context);
        preferences.saveString("hiddenChannels", "[\"Goal TV\",\"Jazz Lounge\"]");
        // The stored list alone is ignored; the hiddenChannelsValid flag must also be true.
        assertNull(Util.getHiddenChannels(context));
        preferences.saveBoolean("hiddenChannelsValid", true);
        assertArrayEquals(new String[]{"Goal TV", "Jazz Lounge"}, Util.getHiddenChannels(context));
    }

    @Test
    public void resourceIdsByName() {
        assertEquals(R.array.digit_7, Util.getResId("digit_7", R.array.class));
        // The class-based and one-argument lookups signal a miss with -1, while the context-based
        // one returns 0 from Resources.getIdentifier.
        assertEquals(-1, Util.getResId("digit_x", R.array.class));
        assertEquals(R.drawable.empty_photo, Util.getResId("empty_photo"));
        assertEquals(-1, Util.getResId("no_such_photo"));
        assertEquals(R.drawable.empty_photo, Util.getResId("empty_photo", context));
        assertEquals(0, Util.getResId("no_such_photo", context));
    }

    @Test
    public void userProfileIsPostedThroughTheRequestQueue() throws Exception {
        // The handler runs on the server's thread, so the test hands its capture over through this
        // one-slot queue and waits with poll.
        BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        // Port 0 lets the system pick a free port; getAddress later reports the real one.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + body.toString(StandardCharsets.UTF_8));
            }
            byte[] reply = "{\"saved\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // The code names its server; a proxy setting points its requests at this machine.
        ProxySelector previous = ProxySelector.getDefault();
        // Routing HTTP through this proxy sends an absolute URI in the request line, which is why
        // request[1] is the full address.
        ProxySelector.setDefault(ProxySelector.of(server.getAddress()));
        try {
            Util.createUserProfile("ann", "Harbor Digital");

            // A limit of 3 keeps spaces inside the JSON body; if nothing arrives within 10 s, poll
            // returns null and the split fails the test.
            String[] request = received.poll(10, TimeUnit.SECONDS).split(" ", 3);
            assertEquals("POST", request[0]);
            assertEquals("http://api.example/image/add", request[1]);
            JSONObject body = new JSONObject(request[2]);
            assertEquals("ann", body.getString("username"));
            assertEquals("Harbor Digital", body.getString("stb"));
            boolean delivered = false;
            // The reply is delivered through the main looper, so the loop idles it and polls the
            // logs under tag "Volley" up to 100 times at 50 ms, about 5 s in all.
            for (int i = 0; i < 100 && !delivered; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                delivered = ShadowLog.getLogsForTag("Volley").stream().anyMatch(log -> log.msg.contains("saved"));
                Thread.sleep(50);
            }
            assertTrue(delivered);
        } finally {
            // Restoring the default proxy and stopping the server in finally keeps later tests off
            // this route even when an assertion fails.
            ProxySelector.setDefault(previous);
            server.stop(0);
        }
    }
}
