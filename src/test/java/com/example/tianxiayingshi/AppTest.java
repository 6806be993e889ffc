package com.example.tianxiayingshi;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.example.tianxiayingshi.bean.DataBean;
import com.example.tianxiayingshi.utils.Constant;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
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
