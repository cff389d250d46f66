/*
 * Shared setup for Robolectric tests that drive VideoActivity against a local API server. Before
 * each test it starts ApiServer from a JSON catalog, reports Wi-Fi and collects uncaught
 * exceptions on the test thread. After each test it stops the server and fails if any exception
 * was collected. The helpers open the activity, click views and tap list items, each followed by
 * settle, which lets background threads answer and the main looper run what they posted.
 */
package cn.eltalin.amj;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import cn.eltalin.amj.activity.main.VideoActivity;
import cn.eltalin.amj.widgets.MyListGSYVideoPlayer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the host joins it: the API stand-in on the port of Constant.API_BASE_URL, the device on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;
    protected ActivityController<VideoActivity> controller;
    protected VideoActivity activity;
    /**
     * Exceptions thrown on the test thread. stopServer asserts that this list is empty.
     */
    private final List<Throwable> crashes = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = startHost("stubs/catalog.json");
        wifi(true);
        //where a callback's throw on the main thread goes, which would end the app on a device
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
    }

    @After
    public void stopServer() {
        server.stop();
        // Comparing with an empty list prints any collected crashes in the failure message.
        assertEquals(new ArrayList<>(), crashes);
    }

    //the host's part: the API stand-in, and the binding of the download service that the system would do
    public static ApiServer startHost(String catalog) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Answers a bind to SeparateProcessService with that service's binder, created in-process.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SeparateProcessService.class),
                Robolectric.buildService(SeparateProcessService.class).create().get().onBind(null));
        try (Reader reader = new InputStreamReader(new FileInputStream(catalog), StandardCharsets.UTF_8)) {
            // Port 8090 matches Constant.API_BASE_URL. The reader is closed once start returns.
            return new ApiServer(reader).start(8090);
        }
    }

    public static void wifi(boolean on) {
        // Sets a connected network of type Wi-Fi or mobile, so NetWorkUtils.isWifiConnected then
        // returns on.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    //what the app's sign-in stores
    public static void signIn(String userId, String token, boolean vip) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user_id", userId)
                .putString("user_token", token).putBoolean("user_login", true).putBoolean("user_vip", vip).commit();
    }

    //a frame, time for the io threads to answer and the main looper to run what they hand on, a frame
    public static void settle() {
        // Spends about 300ms of real sleep across 20 rounds, with looper idles in between, so io
        // threads can post back. A response that arrives mid-round is handled on the next idle.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    static void waitFor(BooleanSupplier condition) {
        // Runs up to 50 settles, roughly 15 seconds of sleeping, then asserts the condition so
        // that a timeout fails the test.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(condition.getAsBoolean());
    }

    //the resource an image view was last given, 0 for none
    public static int icon(ImageView view) {
        // Reads the private mResource field, so it reflects only setImageResource calls.
        return ReflectionHelpers.getField(view, "mResource");
    }

    void open(Intent intent) {
        // setup drives the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        activity = controller.get();
        settle();
    }

    void open(String videoId) {
        open(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_id", videoId));
        // The title text fills in only after the detail answer arrives, so it marks the page as
        // loaded.
        waitFor(() -> text(R.id.tv_vod_info_name).length() > 0);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        settle();
    }

    void tapItem(int id, int position) {
        AdapterView<?> list = (AdapterView<?>) view(id);
        // No item view is passed, and the position also serves as the row id.
        list.performItemClick(null, position, position);
        settle();
    }

    MyListGSYVideoPlayer player() {
        // getCurrentPlayer gives the full-screen copy while one is showing, and otherwise the
        // player itself.
        return (MyListGSYVideoPlayer) ((MyListGSYVideoPlayer) view(R.id.detail_player)).getCurrentPlayer();
    }

    static String toast() {
        // Text of the newest toast, or null if no toast was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    static void advance(int seconds) {
        // Moves the main looper's clock forward by the given seconds and runs the tasks that fall
        // due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
