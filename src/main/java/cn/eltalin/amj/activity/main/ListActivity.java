/*
 * Shows the offline-cache list when the launching intent's fragment extra is "download"; in any
 * other case it only sets the layout. Rows come from DownloadDbHelper and are shown through an
 * ArrayAdapter. Each listed download is started through FileDownloader with the shared listener
 * mListener. That listener writes a status label per task id into mStates and redraws, and getView
 * reads those labels back. A local broadcast "add_down_load_task" reloads the rows and starts only
 * the task whose id it carries.
 */
package cn.eltalin.amj.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;

import cn.eltalin.amj.R;
import cn.eltalin.amj.sqlite.DownloadVideo;
import cn.eltalin.amj.sqlite.helper.DownloadDbHelper;

/**
 * 列表页，extra fragment 为 download 时是离线缓存列表：每集一行，打开时开始（继续）各行的下载，
 * 之后由广播 add_down_load_task（load_id 为任务 id）加入的行也开始下载
 */
public class ListActivity extends Activity {

    /**
     * Created only in download mode, so load and showState must not run in any other mode.
     */
    private ArrayAdapter<DownloadVideo> mAdapter;
    /**
     * Latest status label per FileDownloader task id; rows with no entry yet show the default
     * label.
     */
    private final SparseArray<String> mStates = new SparseArray<>();

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without load_id yields 0, which load treats as "start every row".
            load(intent.getIntExtra("load_id", 0));
        }
    };

    private final FileDownloadListener mListener = new FileDownloadSampleListener() {
        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // The multiplication is done in long so large files don't overflow int: 50,000,000 of
            // 100,000,000 bytes gives 5,000,000,000 / 100,000,000 = 50%. An unknown or zero total
            // shows 0% instead of dividing by zero.
            showState(task, "\u4e0b\u8f7d\u4e2d " + (totalBytes > 0 ? soFarBytes * 100L / totalBytes : 0) + "%");
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            showState(task, "\u5df2\u5b8c\u6210");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            showState(task, "\u51fa\u9519");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        if ("download".equals(getIntent().getStringExtra("fragment"))) {
            ((TextView) findViewById(R.id.tv_list_title)).setText("\u79bb\u7ebf\u7f13\u5b58");
            // Two-line rows: the first line is the video name and its select text, the second is
            // the download status.
            mAdapter = new ArrayAdapter<DownloadVideo>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    // The status is looked up by the row's stored downloadId, so a label appears
                    // only when that id equals the id FileDownloader gave the task started for
                    // this row.
                    DownloadVideo video = getItem(position);
                    ((TextView) view.findViewById(android.R.id.text1)).setText(video.getVideoName() + " " + video.getDownloadSelect());
                    ((TextView) view.findViewById(android.R.id.text2)).setText(mStates.get(video.getDownloadId(), "\u7b49\u5f85\u4e2d"));
                    return view;
                }
            };
            ((ListView) findViewById(R.id.lv_list)).setAdapter(mAdapter);
            // The rows are loaded and all tasks started before the receiver is registered, so only
            // broadcasts sent after that point trigger a reload.
            load(0);
            LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("add_down_load_task"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * 读出各行，开始任务 loadId 的下载（为 0 时全部）
     */
    private void load(int loadId) {
        // The list is cleared and re-read from the database each time, so rows added since the
        // last load appear. Row order is whatever getDownloadVideos returns.
        mAdapter.clear();
        mAdapter.addAll(DownloadDbHelper.getDownloadVideos());
        for (int i = 0; i < mAdapter.getCount(); i++) {
            DownloadVideo video = mAdapter.getItem(i);
            // Example: load(0) starts every row; load(7) starts only the row whose downloadId is
            // 7.
            if (loadId == 0 || video.getDownloadId() == loadId) {
                FileDownloader.getImpl().create(video.getDownloadUrl()).setPath(video.getDownloadFilePath()).setListener(mListener).start();
            }
        }
    }

    private void showState(BaseDownloadTask task, String state) {
        // Called from FileDownloader listener callbacks. Redrawing the whole list updates the row
        // whose downloadId matches this task id.
        mStates.put(task.getId(), state);
        mAdapter.notifyDataSetChanged();
    }
}
