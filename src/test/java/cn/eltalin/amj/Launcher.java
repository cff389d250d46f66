package cn.eltalin.amj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import apiserver.ApiServer;
import cn.eltalin.amj.activity.main.VideoActivity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host: runs the app under Robolectric and reads typed commands (see README). Not part of the test run.
 * Arguments come in the system property amj.args: intent extras (video_id=1, or offline=true zuid=0 jiid=0),
 * --user=ID:TOKEN (what the app's sign-in would store), --wifi (the device is on Wi-Fi), --catalog=FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private final Deque<ActivityController<? extends Activity>> mStack = new ArrayDeque<>();
    private Object mLastToast;

    @Test
    public void run() throws Exception {
        String catalog = "stubs/catalog.json";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        AppTestBase.wifi(false);
        for (String arg : System.getProperty("amj.args", "").trim().split("\\s+")) {
            String[] kv = arg.split("=", 2);
            if (arg.equals("--wifi")) {
                AppTestBase.wifi(true);
            } else if (kv[0].equals("--user")) {
                String[] user = kv[1].split(":", 2);
                AppTestBase.signIn(user[0], user[1], false);
            } else if (kv[0].equals("--catalog")) {
                catalog = kv[1];
            } else if (kv[0].equals("offline")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else if (kv[0].equals("zuid") || kv[0].equals("jiid")) {
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (kv.length == 2) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        ApiServer server = AppTestBase.startApiServer(catalog);
        open(intent);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; !mStack.isEmpty() && (line = in.readLine()) != null; ) {
            String[] cmd = line.trim().split("\\s+", 3);
            try {
                if (!command(cmd)) {
                    break;
                }
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
        }
        while (!mStack.isEmpty()) {
            close();
        }
        server.stop();
        System.out.flush();
        System.exit(0);
    }

    private boolean command(String[] cmd) throws Exception {
        switch (cmd[0]) {
            case "click":
                find(cmd[1], cmd.length > 2 ? Integer.parseInt(cmd[2]) : 0).performClick();
                break;
            case "item":
                View list = find(cmd[1], 0);
                int n = Integer.parseInt(cmd[2]);
                if (list instanceof RecyclerView) {
                    ((RecyclerView) list).findViewHolderForAdapterPosition(n).itemView.performClick();
                } else {
                    AdapterView<?> av = (AdapterView<?>) list;
                    av.performItemClick(av.getAdapter().getView(n, null, av), n, av.getAdapter().getItemId(n));
                }
                break;
            case "type":
                ((EditText) find(cmd[1], 0)).setText(cmd.length > 2 ? cmd[2] : "");
                break;
            case "wait":
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(cmd[1]) * 1000)));
                break;
            case "js":
                ShadowWebView web = shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) find("web_player", 0)).getView());
                Object contact = web.getJavascriptInterface("contact");
                if (cmd[1].equals("getplay")) {
                    contact.getClass().getMethod("getplay").invoke(contact);
                } else {
                    contact.getClass().getMethod("getpay", int.class).invoke(contact, Integer.parseInt(cmd[2]));
                }
                break;
            case "back":
                if (mStack.size() > 1) {
                    close();
                    mStack.peek().restart().start().resume();
                } else {
                    mStack.peek().get().onBackPressed();
                }
                break;
            case "shot":
                View root = mStack.peek().get().getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(cmd[1])) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("saved " + cmd[1]);
                return true;
            case "quit":
                return false;
            case "screen":
                break;
            default:
                System.out.println("? commands: click ID [N], item ID N, type ID TEXT, wait SECONDS, js getplay|getpay CID, back, screen, shot FILE, quit");
                return true;
        }
        settle();
        return !mStack.isEmpty();
    }

    private void open(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("(not in this app: " + intent + ")");
            return;
        }
        if (!mStack.isEmpty()) {
            mStack.peek().pause().stop();
        }
        mStack.push(Robolectric.buildActivity(type, intent).setup());
        settle();
    }

    private void close() {
        mStack.pop().pause().stop().destroy();
    }

    /**
     * Runs what the page started, then shows the screen.
     */
    private void settle() {
        AppTestBase.settle();
        while (!mStack.isEmpty() && mStack.peek().get().isFinishing()) {
            close();
            if (!mStack.isEmpty()) {
                mStack.peek().restart().start().resume();
            }
        }
        List<Activity> seen = new ArrayList<>();
        for (ActivityController<? extends Activity> c : mStack) {
            seen.add(c.get());
        }
        for (Activity activity : seen) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("started " + started.getComponent() + " " + started.getExtras());
                boolean finished = activity.isFinishing();
                open(started);
                if (finished) {
                    mStack.remove(mStack.stream().filter(c -> c.get() == activity).findFirst().get());
                }
                return;
            }
        }
        AppTestBase.settle();
        print();
    }

    private void print() {
        if (mStack.isEmpty()) {
            System.out.println("(no page open)");
            return;
        }
        Activity activity = mStack.peek().get();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("== popup");
            print(popup.getContentView(), "");
        }
        if (ShadowToast.getLatestToast() != mLastToast) {
            mLastToast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.flush();
    }

    private void print(View view, String prefix) {
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        line.append(idName(view));
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view instanceof EditText) {
            line.append(" hint \"").append(((EditText) view).getHint()).append('"');
        } else if (view instanceof ImageView && AppTestBase.icon((ImageView) view) != 0) {
            line.append(" [").append(view.getResources().getResourceEntryName(AppTestBase.icon((ImageView) view))).append(']');
        } else if (view instanceof android.webkit.WebView) {
            line.append(" url ").append(shadowOf((android.webkit.WebView) view).getLastLoadedUrl());
        } else if (view instanceof ListGSYVideoPlayer) {
            ListGSYVideoPlayer player = ((ListGSYVideoPlayer) view).getCurrentPlayer();
            line.append(" state ").append(player.getCurrentState()).append(" url ").append(player.getPlayUrl());
        }
        if (view instanceof Checkable && ((Checkable) view).isChecked()) {
            line.append(" (checked)");
        }
        if (view.isActivated()) {
            line.append(" (activated)");
        }
        if (line.length() > 0) {
            System.out.println(prefix + line);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean list = view instanceof AdapterView || view instanceof RecyclerView;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), list ? prefix + "  #" + (view instanceof AdapterView ? ((AdapterView<?>) view).getFirstVisiblePosition() + i : i) + " " : prefix);
            }
        }
    }

    private View find(String id, int index) {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        roots.add(mStack.peek().get().getWindow().getDecorView());
        List<View> found = new ArrayList<>();
        for (View root : roots) {
            collect(root, id, found);
        }
        if (found.size() <= index) {
            throw new IllegalArgumentException("no view " + id + (index > 0 ? " #" + index : ""));
        }
        return found.get(index);
    }

    private static String idName(View view) {
        try {
            return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void collect(View view, String id, List<View> found) {
        if (view.isShown() && id.equals(idName(view))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
