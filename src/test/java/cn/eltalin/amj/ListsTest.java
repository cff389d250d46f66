/*
 * Tests the video page's lists against the local API host. They cover comments with replies and
 * likes, recommendations, the group and episode grids, and two cases where the page is scrolled or
 * closed before the host's answers are handled. Each test works through AppTestBase helpers
 * (signIn, open, click, waitFor, settle) and reads views by resource id.
 */
package cn.eltalin.amj;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.eltalin.amj.activity.main.VideoActivity;
import cn.eltalin.amj.bean.PLIndexBean;
import cn.eltalin.amj.bean.VodShowBean;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends AppTestBase {

    /**
     * Groups are top-level comments and children are their replies, as getGroup and getChild in
     * the tests show.
     */
    private ExpandableListView comments() {
        return (ExpandableListView) view(R.id.lv_vod_pl_list);
    }

    /**
     * Only sets the text and taps send; callers wait for the host's answer themselves.
     */
    private void post(String text) {
        ((TextView) view(R.id.et_pl_neir)).setText(text);
        click(R.id.tv_pl_button);
    }

    //the page as it resumes, before the main looper has handled any answer
    private void resumeBeforeAnswers() {
        // There is no setup() here, so visible() is left out; a test that needs the page laid out
        // calls controller.visible() itself.
        controller = Robolectric.buildActivity(VideoActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("video_id", "1")).create().start().postCreate(null).resume();
        activity = controller.get();
    }

    //what a scroll view of the page calls when it is scrolled to its end
    private void scrollToEnd(int id) {
        NestedScrollView scroll = (NestedScrollView) view(id);
        // Calls the page's listener directly, read from the private field by reflection. A scrollY
        // of 100000 lies beyond any content, and a page that set no listener makes this throw
        // NullPointerException.
        ReflectionHelpers.<NestedScrollView.OnScrollChangeListener>getField(scroll, "mOnScrollChangeListener").onScrollChange(scroll, 0, 100000, 0, 0);
    }

    @Test
    public void postAReplyAndCancelOne() {
        signIn("u1", "t1", false);
        open("1");
        click(R.id.comment_menu);
        post("\u597d\u770b");
        waitFor(() -> comments().getChildCount() > 0);
        // The input box is emptied once the comment is sent.
        assertEquals("", text(R.id.et_pl_neir));
        // Group 0 is the newest comment, because the host inserts each new top-level comment at
        // the front.
        PLIndexBean.DataBean comment = (PLIndexBean.DataBean) comments().getExpandableListAdapter().getGroup(0);
        assertEquals("\u597d\u770b", comment.getContent());
        comments().getChildAt(0).findViewById(R.id.tv_pl_reply).performClick();
        // The hint names the replied-to author, which the host stores as the posting user id, u1.
        assertEquals("@u1", ((TextView) view(R.id.et_pl_neir)).getHint().toString());
        post("\u540c\u611f");
        // The reply ends up as child 0 of group 0 rather than as a new group.
        waitFor(() -> comments().getExpandableListAdapter().getChildrenCount(0) == 1);
        assertEquals("\u540c\u611f", ((PLIndexBean.DataBean) comments().getExpandableListAdapter().getChild(0, 0)).getContent());
        comments().getChildAt(0).findViewById(R.id.tv_pl_reply).performClick();
        // Cancelling after choosing a reply puts back the plain hint and hides the cancel button.
        click(R.id.tv_pl_cancel);
        assertEquals("\u6765\u8bc4\u4e00\u628a\uff1f", ((TextView) view(R.id.et_pl_neir)).getHint().toString());
        assertEquals(View.GONE, view(R.id.tv_pl_cancel).getVisibility());
    }

    @Test
    public void likeACommentCountsOneAndTurnsBlue() {
        signIn("u1", "t1", false);
        open("1");
        click(R.id.comment_menu);
        post("\u597d\u770b");
        waitFor(() -> comments().getChildCount() > 0);
        View row = comments().getChildAt(0);
        row.findViewById(R.id.ll_pl_zan).performClick();
        // One tap raises the count from 0 to 1, and the icon then shows the blue resource.
        waitFor(() -> "1".equals(((TextView) row.findViewById(R.id.pl_zan_num)).getText().toString()));
        assertEquals(R.mipmap.like_blue_small, icon((ImageView) row.findViewById(R.id.pl_zan_icon)));
    }

    @Test
    public void emptyCommentIsNotSent() {
        signIn("u1", "t1", false);
        open("1");
        post("");
        // settle() rather than waitFor: the toast is read as soon as the looper is idle.
        settle();
        assertEquals("\u8bf7\u8bf4\u70b9\u4ec0\u4e48\u5427\uff01", toast());
    }

    @Test
    public void recommendationsOpenTheirPage() {
        open("1");
        RecyclerView list = (RecyclerView) view(R.id.lv_video_recommend_list);
        // Two recommendation rows are expected from the catalog.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("\u6d77\u8fb9\u6765\u4fe1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_video_name)).getText());
        // The second row only gives a toast, while the first starts a new VideoActivity with
        // video_id 2.
        list.getChildAt(1).performClick();
        assertEquals("\u6b63\u5728\u64ad\u653e...", toast());
        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("video_id"));
    }

    @Test
    public void anotherGroupShowsItsEpisodes() {
        open("1");
        click(R.id.ll_zu_list);
        // Choosing group 1 swaps the episode grid to that group's two episodes.
        tapItem(R.id.zu_list, 1);
        GridView ji = (GridView) view(R.id.ji_list);
        assertEquals(2, ji.getCount());
        assertEquals("https://example.com/b/1/1.mp4", ((VodShowBean.DataBean.ZuBean.JiBean) ji.getAdapter().getItem(0)).getPurl());
    }

    @Test
    public void scrollingBeforeTheFirstAnswersStillShowsRecommendationsAndComments() {
        signIn("u1", "t1", false);
        open("1");
        post("\u597d\u770b");
        waitFor(() -> comments().getCount() == 1);
        // The comment stays on the host after this page is destroyed, so the rebuilt page must
        // show it. Both scroll views are scrolled before any answer is handled; visible() then
        // lets the answers arrive.
        controller.pause().stop().destroy();
        resumeBeforeAnswers();
        scrollToEnd(R.id.post_detail_nested_scroll);
        scrollToEnd(R.id.comment_scroll_view);
        controller.visible();
        waitFor(() -> comments().getCount() == 1 && ((RecyclerView) view(R.id.lv_video_recommend_list)).getChildCount() == 2);
    }

    @Test
    public void leavingBeforeTheRecommendationsArriveDropsThem() throws InterruptedException {
        resumeBeforeAnswers();
        // Runs main-looper tasks one at a time, sleeping 1 ms so the host thread can answer, until
        // the title is filled in or 5000 rounds pass.
        for (int i = 0; i < 5000 && text(R.id.tv_vod_info_name).isEmpty(); i++) {
            shadowOf(getMainLooper()).runOneTask();
            Thread.sleep(1);
        }
        // The page is destroyed before later answers arrive; settle() then delivers them to a
        // destroyed page, and the test passes if nothing throws.
        controller.pause().stop().destroy();
        settle();
    }
}
