/*
 * Tests offline caching end to end. It covers choosing episodes in the download panel, the rows
 * and download ids that land in the database, the download list finishing a task it hears of, the
 * VIP gate, offline play through the local file server, and resuming from history.
 */
package cn.eltalin.amj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.eltalin.amj.activity.main.ListActivity;
import cn.eltalin.amj.activity.main.VideoActivity;
import cn.eltalin.amj.sqlite.DownloadVideo;
import cn.eltalin.amj.sqlite.HistoryVideo;
import cn.eltalin.amj.sqlite.helper.DownloadDbHelper;
import cn.eltalin.amj.sqlite.helper.HistoryDbHelper;
import cn.eltalin.amj.utils.Constant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CacheTest extends AppTestBase {

    /**
     * Builds a fresh item view for the position. Activated marks an episode already queued, and
     * checked marks one chosen in the panel.
     */
    private boolean state(int position, boolean activated) {
        GridView grid = (GridView) view(R.id.ji_download);
        View item = grid.getAdapter().getView(position, null, grid);
        return activated ? item.isActivated() : ((Checkable) item).isChecked();
    }

    @Test
    public void chosenEpisodesAreCachedAndListed() {
        List<Integer> tasks = new ArrayList<>();
        // Records, in order, each load_id that the page broadcasts when it queues a download.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tasks.add(intent.getIntExtra("load_id", 0));
            }
        }, new IntentFilter("add_down_load_task"));
        signIn("u1", "t1", true);
        open("1");
        click(R.id.iv_video_info_download);
        // Chooses the episodes at indexes 0 and 2.
        tapItem(R.id.ji_download, 0);
        tapItem(R.id.ji_download, 2);
        assertTrue(state(2, false));
        click(R.id.download_goto);
        assertEquals("2\u4e2a\u89c6\u9891\u5df2\u6dfb\u52a0\u7f13\u5b58", toast());
        List<DownloadVideo> rows = DownloadDbHelper.getDownloadVideosByVideoId("1");
        assertEquals(2, rows.size());
        String path = Constant.VIDEO_LOAD_BASE_URL + "\u5c71\u95f4\u5c0f\u8def\u7b2c3\u96c6.ts";
        assertEquals(path, rows.get(1).getDownloadFilePath());
        // The id is FileDownloader's id for the episode URL and target path, and the second
        // broadcast carried the same id.
        assertEquals(FileDownloadUtils.generateId("https://example.com/v/1/3.mp4", path), rows.get(1).getDownloadId());
        assertEquals(rows.get(1).getDownloadId(), (int) tasks.get(1));
        // Confirming also opens ListActivity on its download fragment.
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("download", list.getStringExtra("fragment"));
        click(R.id.iv_video_info_download);
        assertTrue(state(0, true));
        // A queued episode cannot be unchosen: it stays activated and a toast is shown.
        tapItem(R.id.ji_download, 0);
        assertEquals("\u6b63\u5728\u7f13\u5b58\uff0c\u65e0\u6cd5\u53d6\u6d88", toast());
        assertTrue(state(0, true));
        // Select all checks episode 1, which was not queued.
        click(R.id.download_select_all);
        assertTrue(state(1, false));
    }

    @Test
    public void theDownloadListDownloadsTheRowItHearsOf() {
        ListActivity list = Robolectric.buildActivity(ListActivity.class, new Intent().putExtra("fragment", "download")).setup().get();
        DownloadVideo video = new DownloadVideo();
        String url = Constant.API_BASE_URL + "vod/show?vid=1";
        File file = new File(list.getCacheDir(), "1.ts");
        // Computed the way FileDownloader does for this URL and path, then sent as load_id.
        video.setDownloadId(FileDownloadUtils.generateId(url, file.getPath()));
        video.setDownloadUrl(url);
        video.setDownloadFilePath(file.getPath());
        DownloadDbHelper.insert(video);
        LocalBroadcastManager.getInstance(list).sendBroadcast(new Intent("add_down_load_task").putExtra("load_id", video.getDownloadId()));
        ListView rows = list.findViewById(R.id.lv_list);
        // Waits for a single list row whose second line shows the finished label, then checks that
        // bytes reached the file.
        waitFor(() -> rows.getChildCount() == 1 && "\u5df2\u5b8c\u6210".equals(((TextView) rows.getChildAt(0).findViewById(android.R.id.text2)).getText()));
        assertTrue(file.length() > 0);
    }

    @Test
    public void notVipGetsTheVipToast() {
        signIn("u1", "t1", false);
        open("1");
        click(R.id.iv_video_info_download);
        assertEquals("\u60a8\u53ef\u6210\u4e3aVIP,\u4eab\u53d7\u4f1a\u5458\u6743\u9650", toast());
        // The download panel stays hidden for a user who is not VIP.
        assertEquals(View.GONE, view(R.id.ll_download_layout).getVisibility());
    }

    @Test
    public void offlinePlaysTheCachedFileFromTheLocalServer() throws Exception {
        DownloadVideo video = new DownloadVideo();
        video.setVideoId("1");
        video.setVideoJiId(1);
        video.setDownloadId(77);
        video.setVideoType("mp4");
        video.setVideoName("\u5c71\u95f4\u5c0f\u8def");
        DownloadDbHelper.insert(video);
        // Offline files live under the cache folder at <downloadId>/index.<videoType>, here
        // 77/index.mp4.
        File file = new File(Constant.VIDEO_LOAD_BASE_URL + "77/index.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "video bytes".getBytes());
        open(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("video_id", "1").putExtra("offline", true).putExtra("zuid", 0).putExtra("jiid", 1));
        // Offline mode hides the detail scroll view.
        assertEquals(View.GONE, view(R.id.post_detail_nested_scroll).getVisibility());
        String url = player().getPlayUrl();
        // The play URL is the local server's address followed by the file's absolute path, and
        // fetching it returns the bytes written above.
        assertEquals("http://127.0.0.1:8081/" + file.getPath(), url);
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("video bytes", new Scanner(in).nextLine());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void historyResumesTheEpisodeWhereItWasLeft() {
        open("1");
        // Plays the second episode, index 1, for 30 seconds of looper time. Destroying the
        // activity then stores the history row.
        tapItem(R.id.ji_list, 1);
        advance(30);
        controller.pause().stop().destroy();
        HistoryVideo history = HistoryDbHelper.select("1");
        assertEquals(1, history.getVideoJiId());
        // Played time is stored in milliseconds, so 30000 reads back as 30.
        assertEquals(30, history.getPlayed() / 1000);
        open("1");
        // Reopening starts the same episode and seeks to 00:30.
        assertEquals("https://example.com/v/1/2.mp4", player().getPlayUrl());
        assertTrue(text(R.id.current).startsWith("00:30"));
    }
}
