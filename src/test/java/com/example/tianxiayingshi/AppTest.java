package com.example.tianxiayingshi;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.example.tianxiayingshi.bean.DataBean;
import com.example.tianxiayingshi.utils.Constant;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.LeanCloudServer;
import stubs.VideoApiServer;

/**
 * Starts the stand-ins in stubs/ and points the app at them: Constant at the video API stand-in, and the
 * LeanCloud stand-in at the port of the server-URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static VideoApiServer api;

    @Before
    public void startStandIns() throws IOException {
        if (api == null) {
            api = VideoApiServer.start();
        }
        Constant.URL = api.url();
        Constant.ArrUrl = new String[]{api.url(), api.url(), api.url(), api.url()};
        String server = RuntimeEnvironment.getApplication().getString(R.string.leancloud_server_url);
        LeanCloudServer.start(Uri.parse(server).getPort());
    }

    /** Video id of videos.json as the app holds it after reading it from the video API stand-in. */
    static DataBean.ListBean bean(int id) {
        DataBean.ListBean[] all = new Gson().fromJson(new InputStreamReader(
                AppTest.class.getResourceAsStream("/videos.json"), StandardCharsets.UTF_8), DataBean.ListBean[].class);
        all[id - 1].setUrl(Constant.URL);
        all[id - 1].setUrlName(Constant.URLName);
        return all[id - 1];
    }

    static final AtomicInteger emptyAnswers = new AtomicInteger();

    /**
     * Starts a source whose search lists video 1 and which answers every other request with an empty body; returns
     * its base URL. emptyAnswers counts those answers.
     */
    static String emptySource() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getQuery().contains("ac=list")) {
                byte[] body = "{\"list\":[{\"vod_id\":1}]}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(200, -1);
                emptyAnswers.incrementAndGet();
            }
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper until done holds, as network answers arrive on other threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
