/*
 * Robolectric tests that send WebServiceRequester's requests to a JDK HttpServer on the loopback
 * address. They check both what the server received and what the WebServiceCallback was told. The
 * handler records each request in seen and answers with the current status and answer fields,
 * which a test sets before starting a request. Results arrive asynchronously, so the tests poll
 * with await until the Result is done. Cached GETs are checked by answering once online and then
 * replaying while the shadow ConnectivityManager reports no usable network.
 */
package pt.fenvenor.tpframework.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import pt.fenvenor.tpframework.interfaces.WebServiceCallback;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    private HttpServer server;
    private String base;
    /** Each request seen: "METHOD path?query|body". */
    private final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Status the handler answers with. It starts at 200 for each test, which may change it before
     * a request.
     */
    private int status = 200;
    /** What the server answers; null answers the request's path. */
    private String answer = "ok";
    private Context context;

    /** Records what the callback gets. */
    private static class Result implements WebServiceCallback {
        String body;
        int code;
        String error;
        float progress;
        public void onSucess(String response) { body = response; }
        public void onFailure(int responseCode, String responseData) { code = responseCode; error = responseData; }
        /**
         * Keeps the highest value seen, so the upload test can check that 100 was reached.
         */
        public void onProgress(float p) { progress = Math.max(progress, p); }
        /**
         * A failure with null data leaves done false, so await would wait its full ten seconds.
         */
        boolean done() { return body != null || error != null; }
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port, which is read back into base below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] in = exchange.getRequestBody().readAllBytes();
            String query = exchange.getRequestURI().getRawQuery();
            // Entry format: method, path and optional ?query, then the Content-Type header (null
            // when absent) and the body, joined by |.
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()
                    + (query == null ? "" : "?" + query) + "|"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "|"
                    + new String(in, StandardCharsets.ISO_8859_1));
            // With answer null the path is echoed, which lets the overlapping-cache test tell the
            // two answers apart.
            byte[] out = (answer == null ? exchange.getRequestURI().getPath() : answer).getBytes(StandardCharsets.UTF_8);
            // An empty answer goes out with length -1, meaning no body. With 0, the JDK server
            // would use chunked encoding.
            exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after ten seconds; the test's asserts then fail on the unfinished
        // Result.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Runs what was posted to the main looper, so callbacks delivered there arrive while
            // polling.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private Result start(boolean secure, String path, int type) throws InterruptedException {
        Result r = new Result();
        // Every request carries the key k and the single pair lang=pt, so the server entries show
        // where the pair went.
        List<NameValuePair> pairs = Arrays.<NameValuePair>asList(new BasicNameValuePair("lang", "pt"));
        if (secure)
            WebServiceRequester.startSecureRequest(context, base + path, "k", type, pairs, r);
        else
            WebServiceRequester.startRequest(context, base + path, "k", type, pairs, r);
        await(r::done);
        return r;
    }

    @Test
    public void eachRequestTypeReachesTheServerAndHandsBackTheBody() throws Exception {
        int[] types = {WebServiceRequester.WEB_SERVICE_REQUEST_GET, WebServiceRequester.WEB_SERVICE_REQUEST_POST,
                WebServiceRequester.WEB_SERVICE_REQUEST_GET_CACHE, WebServiceRequester.WEB_SERVICE_REQUEST_POST_CACHE,
                WebServiceRequester.WEB_SERVICE_REQUEST_PUT, WebServiceRequester.WEB_SERVICE_REQUEST_DELETE};
        // Matched by index to types. GET, cached GET and DELETE put lang=pt in the query; POST,
        // cached POST and PUT send it as the body.
        String[] expected = {"GET /a?lang=pt|", "POST /a|", "GET /a?lang=pt|", "POST /a|", "PUT /a|", "DELETE /a?lang=pt|"};
        // startSecureRequest gets the same plain http URL and still reaches the server.
        for (boolean secure : new boolean[]{false, true}) {
            for (int i = 0; i < types.length; i++) {
                seen.clear();
                answer = "body" + i;
                Result r = start(secure, "/a", types[i]);
                assertEquals("body" + i, r.body);
                assertEquals(1, seen.size());
                assertTrue(seen.get(0), seen.get(0).startsWith(expected[i]));
                if (expected[i].startsWith("P"))
                    assertTrue(seen.get(0), seen.get(0).endsWith("|lang=pt"));
            }
        }
    }

    @Test
    public void noContentAnswerIsAnEmptySuccess() throws Exception {
        // A 204 with no body counts as an empty success for both DELETE and cached GET.
        status = 204;
        answer = "";
        for (int type : new int[]{WebServiceRequester.WEB_SERVICE_REQUEST_DELETE, WebServiceRequester.WEB_SERVICE_REQUEST_GET_CACHE})
            assertEquals("", start(false, "/n", type).body);
    }

    @Test
    public void cachedGetMadeOnlineIsReplayedOffline() throws Exception {
        answer = "cached answer";
        assertEquals("cached answer", start(false, "/c", WebServiceRequester.WEB_SERVICE_REQUEST_GET_CACHE).body);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected network makes the next cached GET read the answer stored for /c.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        answer = "fresh answer";
        Result r = start(false, "/c", WebServiceRequester.WEB_SERVICE_REQUEST_GET_CACHE);
        // The replay adds a trailing newline, and seen still holds one entry, so no request was
        // sent.
        assertEquals("cached answer\n", r.body);
        assertEquals(1, seen.size());

        // A URL never fetched online has nothing to replay and fails with code 2.
        Result never = start(false, "/never", WebServiceRequester.WEB_SERVICE_REQUEST_GET_CACHE);
        assertEquals(null, never.body);
        assertEquals(2, never.code);
    }

    @Test
    public void overlappingCachedRequestsEachCacheTheirOwnAnswer() throws Exception {
        answer = null;
        Result one = new Result(), two = new Result();
        List<NameValuePair> none = new ArrayList<NameValuePair>();
        // Both requests start before awaiting, so they overlap.
        WebServiceRequester.startRequest(context, base + "/one", "k", WebServiceRequester.WEB_SERVICE_REQUEST_GET_CACHE, none, one);
        WebServiceRequester.startRequest(context, base + "/two", "k", WebServiceRequester.WEB_SERVICE_REQUEST_GET_CACHE, none, two);
        await(() -> one.done() && two.done());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Each replay gives its own path, so the two cached answers did not overwrite each other.
        assertEquals("/one\n", start(false, "/one", WebServiceRequester.WEB_SERVICE_REQUEST_GET_CACHE).body);
        assertEquals("/two\n", start(false, "/two", WebServiceRequester.WEB_SERVICE_REQUEST_GET_CACHE).body);
    }

    @Test
    public void serverErrorsGiveTheTwoFailureCodes() throws Exception {
        status = 500;
        answer = "broken";
        Result withBody = start(false, "/e", WebServiceRequester.WEB_SERVICE_REQUEST_GET);
        // An error status with a body fails with code 1 and the body as data.
        assertEquals(1, withBody.code);
        assertEquals("broken", withBody.error);

        answer = "";
        Result noBody = start(true, "/e", WebServiceRequester.WEB_SERVICE_REQUEST_POST);
        // The same 500 with no body gives code 2 and a fixed message instead.
        assertEquals(2, noBody.code);
        assertEquals("No network available.", noBody.error);
    }

    @Test
    public void fileUploadArrivesWithNameAndTypeAndReportsProgress() throws Exception {
        // Registering jpg lets the file part's Content-Type come out as image/jpeg.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("JPEGDATA".getBytes(StandardCharsets.ISO_8859_1));
        }
        Result r = new Result();
        WebServiceRequester.startFileRequest(context, base + "/up", r, file, "image",
                new Pair<String, String>("user", "7"), new Pair<String, String>("empty", ""));
        await(r::done);

        assertEquals("ok", r.body);
        // Progress uses a 0 to 100 scale.
        assertEquals(100f, r.progress, 0.01f);
        String got = seen.get(0);
        assertTrue(got, got.startsWith("POST /up|multipart/form-data"));
        assertTrue(got, got.contains("name=\"image\"; filename=\"photo.jpg\""));
        assertTrue(got, got.contains("Content-Type: image/jpeg"));
        assertTrue(got, got.contains("JPEGDATA"));
        // A pair with an empty value is not sent as a field.
        assertTrue(got, got.contains("name=\"user\"") && !got.contains("name=\"empty\""));

        Result missing = new Result();
        WebServiceRequester.startFileRequest(context, base + "/up", missing, new File(context.getCacheDir(), "gone.jpg"), "image");
        await(missing::done);
        // A missing file fails with code 3 and, as seen.size shows, sends no request.
        assertEquals(3, missing.code);
        assertEquals(1, seen.size());
    }
}
