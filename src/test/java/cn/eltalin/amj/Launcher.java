/*
 * Runs the video page under Robolectric as an interactive session. It turns the amj.args words
 * into intent extras and setup calls, starts the local API host on a catalog, and builds the first
 * page. It then reads commands from standard input, acts on views found by their resource entry
 * name, and prints a dump of the visible screen after each command. mPages is a stack of page
 * controllers shared by run, command and show: show pushes the pages the top one starts and pops
 * the ones that finish. Views are looked up and printed through the same roots() list, so an id
 * seen in the dump can be given to click, item or type.
 */
package cn.eltalin.amj;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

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

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import cn.eltalin.amj.activity.main.VideoActivity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host that start.sh runs (not part of the test run): the app under Robolectric, driven by typed commands.
 * Arguments, in the property amj.args: intent extras (video_id=1, or offline=true zuid=0 jiid=0),
 * --user=ID:TOKEN (stored as the app's sign-in would), --wifi (the device is on Wi-Fi), --catalog=FILE.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Stack of live pages; the last one is on screen (see top()). Every page enters through
     * setup() and leaves through pause, stop and destroy.
     */
    private final List<ActivityController<? extends Activity>> mPages = new ArrayList<>();
    /**
     * The last toast already printed, compared by identity so each toast is printed once, only
     * when a newer one appears.
     */
    private Object mToast;

    @Test
    public void run() throws Exception {
        // Relative to the working directory; a --catalog argument replaces it.
        String catalog = "stubs/catalog.json";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class);
        // Wi-Fi is off unless --wifi appears among the arguments, because that branch runs later
        // and overrides this call.
        AppTestBase.wifi(false);
        // An unset or blank property gives one empty word; it splits to [""], which matches no
        // branch and has length 1, so it is skipped.
        for (String arg : System.getProperty("amj.args", "").trim().split("\\s+")) {
            // Splitting on both '=' and ':' lets "--user=7:abc" give ["--user", "7", "abc"] and
            // "zuid=0" give ["zuid", "0"].
            String[] kv = arg.split("[=:]");
            if (arg.equals("--wifi")) {
                AppTestBase.wifi(true);
            } else if (kv[0].equals("--user")) {
                AppTestBase.signIn(kv[1], kv[2], false);
            } else if (kv[0].equals("--catalog")) {
                catalog = kv[1];
            } else if (kv[0].equals("offline")) {
                // The extra types differ by key: offline is a boolean and video_id a string. Any
                // other key=value becomes an int, and a non-numeric value throws out of run,
                // because the loop below is the only place that catches errors.
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else if (kv[0].equals("video_id")) {
                intent.putExtra(kv[0], kv[1]);
            } else if (kv.length == 2) {
                // Words that split into more than two parts, such as "a=b=c", are ignored
                // silently.
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            }
        }
        // The host has to be running before setup() below drives the page through create and
        // resume.
        ApiServer server = AppTestBase.startHost(catalog);
        mPages.add(Robolectric.buildActivity(VideoActivity.class, intent).setup());
        show();
        // UTF-8, so non-ASCII text given to "type" reaches the EditText intact.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // The loop ends when the stack empties (the last page closed), when input ends, or on
        // "quit". A split limit of 3 keeps the spaces inside TEXT of "type ID TEXT" as cmd[2].
        for (String line; !mPages.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                command(line.trim().split("\\s+", 3));
            } catch (Exception e) {
                System.out.println("! " + e);
            }
        }
        // Pages that are still open are torn down from the bottom of the stack up.
        while (!mPages.isEmpty()) {
            mPages.remove(0).pause().stop().destroy();
        }
        server.stop();
        // Ends the process here, so the runner never finishes this as an ordinary test.
        System.exit(0);
    }

    private Activity top() {
        return mPages.get(mPages.size() - 1).get();
    }

    private void command(String[] cmd) throws Exception {
        // Only click, item and type with an id look up a view. Only click reads cmd[2] as an index
        // into the matches, so "click tv_name 1" picks the second visible match, while item always
        // uses the first match. Other commands get null, and "click" without an id fails with a
        // NullPointerException that is caught in run.
        View view = cmd.length > 1 && cmd[0].matches("click|item|type") ? find(cmd[1], cmd.length > 2 && cmd[0].equals("click") ? Integer.parseInt(cmd[2]) : 0) : null;
        switch (cmd[0]) {
            case "click":
                view.performClick();
                break;
            case "item":
                // n is an adapter position. For a RecyclerView, a position that is not laid out
                // gives a null view holder and a caught NullPointerException. For an AdapterView,
                // the click passes no row view and uses n as both position and id.
                int n = Integer.parseInt(cmd[2]);
                if (view instanceof RecyclerView) {
                    ((RecyclerView) view).findViewHolderForAdapterPosition(n).itemView.performClick();
                } else {
                    ((AdapterView<?>) view).performItemClick(null, n, n);
                }
                break;
            case "type":
                ((EditText) view).setText(cmd.length > 2 ? cmd[2] : "");
                break;
            case "wait":
                // Seconds may be fractional: "wait 1.5" idles the main looper for 1500 ms of its
                // clock.
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(cmd[1]) * 1000)));
                break;
            case "js":
                //what the web page calls on the app's JS interface
                VideoActivity.JSContract contact = (VideoActivity.JSContract) shadowOf((android.webkit.WebView)
                        ((com.tencent.smtt.sdk.WebView) find("web_player", 0)).getView()).getJavascriptInterface("contact");
                // Any word other than getplay is taken as getpay, with cmd[2] parsed as the int
                // argument.
                if (cmd[1].equals("getplay")) {
                    contact.getplay();
                } else {
                    contact.getpay(Integer.parseInt(cmd[2]));
                }
                break;
            case "back":
                top().onBackPressed();
                break;
            // Does nothing itself; falling through to show() reprints the screen.
            case "screen":
                break;
            default:
                System.out.println("? click ID [N] | item ID N | type ID TEXT | wait SECONDS | js getplay | js getpay CID | back | screen | quit");
                // Returns before show(), so unknown input prints only the usage line.
                return;
        }
        show();
    }

    /**
     * Runs what the pages hand on, opens a started page in its place or returns from a finished one, prints the screen.
     */
    private void show() throws Exception {
        // Runs first so that starts and finish() calls queued by the command can be seen below.
        AppTestBase.settle();
        Activity top = top();
        // This consumes the recorded intent, so each start is handled once.
        Intent started = shadowOf(top).getNextStartedActivity();
        if (started != null) {
            System.out.println("started " + started.getComponent() + " " + started.getExtras());
            //a finishing page goes before the new one starts playing
            ActivityController<? extends Activity> page = top.isFinishing() ? mPages.remove(mPages.size() - 1) : null;
            (page != null ? page : mPages.get(mPages.size() - 1)).pause().stop();
            // The finishing page is removed and destroyed. Otherwise the page that stays
            // underneath is only paused and stopped, and it comes back through restart when the
            // new page finishes.
            if (page != null) {
                page.destroy();
            }
            // Only explicit intents open a page; an intent without a component is printed and
            // nothing more.
            if (started.getComponent() != null) {
                mPages.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup());
            }
        } else if (top.isFinishing()) {
            // A finish with no new start pops the page, and the one below it then goes through
            // restart, start and resume.
            mPages.remove(mPages.size() - 1).pause().stop().destroy();
            if (mPages.isEmpty()) {
                System.out.println("(the page is closed)");
                // Nothing is printed for an empty stack; the isEmpty check in run then ends the
                // session.
                return;
            }
            mPages.get(mPages.size() - 1).restart().start().resume();
        }
        // A second settle lets the page now on top handle its own posted work before the dump.
        AppTestBase.settle();
        System.out.println("== " + top().getClass().getSimpleName());
        for (View root : roots()) {
            print(root, "");
        }
        // The identity check keeps an old toast from being reprinted after every command.
        if (ShadowToast.getLatestToast() != mToast) {
            mToast = ShadowToast.getLatestToast();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.flush();
    }

    //the popup and dialogs over the page, then the page's layers from the top
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // Only the most recent popup window is considered; an older one that is still showing is
        // not listed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        ViewGroup content = top().findViewById(android.R.id.content);
        // Children are taken in reverse so the last added one, which is drawn on top, comes first,
        // and find's index 0 hits the topmost layer.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            roots.add(content.getChildAt(i));
        }
        return roots;
    }

    /**
     * Example: an id such as 0x7f0a0012 is above 0xffffff and prints its entry name; a generated
     * id such as 5, or NO_ID (-1), prints "" and can't be found by find.
     */
    private static String id(View view) {
        //resource ids carry a package byte; generated ones do not
        return view.getId() > 0xffffff ? view.getResources().getResourceEntryName(view.getId()) : "";
    }

    private void print(View view, String prefix) {
        // isShown also checks ancestors, so a hidden view skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // The order of the instanceof checks matters: EditText has to come before TextView because
        // it is one, and an empty TextView adds nothing.
        String line = id(view);
        if (view instanceof EditText) {
            line += " \"" + ((EditText) view).getText() + "\" hint \"" + ((EditText) view).getHint() + "\"";
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            // A 0 from AppTestBase.icon prints as [image]; any other value prints its resource
            // entry name.
            int icon = AppTestBase.icon((ImageView) view);
            line += " [" + (icon == 0 ? "image" : view.getResources().getResourceEntryName(icon)) + "]";
        } else if (view instanceof android.webkit.WebView) {
            line += " url " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
        } else if (view instanceof ListGSYVideoPlayer) {
            // State and url come from getCurrentPlayer(), so when the library plays in another
            // player instance, such as its full-screen one, that instance is the one reported.
            ListGSYVideoPlayer player = ((ListGSYVideoPlayer) view).getCurrentPlayer();
            line += " state " + player.getCurrentState() + " url " + player.getPlayUrl();
        }
        line += (view instanceof Checkable && ((Checkable) view).isChecked() ? " (checked)" : "") + (view.isActivated() ? " (activated)" : "");
        // A view with no id and nothing to describe prints no line, but its children are still
        // walked with the same prefix.
        if (!line.isEmpty()) {
            System.out.println(prefix + line);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Only rows of list views get "#i"; i is the child index among the laid-out rows,
            // which matches the adapter position only while the list sits at its start.
            print(((ViewGroup) view).getChildAt(i), view instanceof AdapterView || view instanceof RecyclerView ? prefix + "  #" + i + " " : prefix);
        }
    }

    /**
     * Matches are gathered over all roots in roots() order, depth first with parents before
     * children, and index picks among them.
     */
    private View find(String id, int index) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, id, found);
        }
        // Caught by the run loop, which prints it as "! ..." and keeps the session going.
        if (found.size() <= index) {
            throw new IllegalArgumentException("no view " + id + " #" + index);
        }
        return found.get(index);
    }

    private static void collect(View view, String id, List<View> found) {
        if (view.isShown() && id.equals(id(view))) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), id, found);
        }
    }
}
