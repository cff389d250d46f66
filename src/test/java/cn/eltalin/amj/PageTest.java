/*
 * Tests the video page's details against the local API host. They cover the title and episodes
 * from the catalog, the toast for a missing id, favourite and like toggles kept on the host, the
 * sign-in prompt, the share popup, and a video whose episode plays in the web view. Icon states
 * are compared as the resource ids that AppTestBase.icon reports.
 */
package cn.eltalin.amj;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import cn.eltalin.amj.activity.main.VideoActivity;
import cn.eltalin.amj.bean.VodShowBean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PageTest extends AppTestBase {

    private int icon(int id) {
        return icon((ImageView) view(id));
    }

    /**
     * Always reopens video 1, whatever was open before, so the new page shows only state read back
     * from the host.
     */
    private void reopen() {
        controller.pause().stop().destroy();
        open("1");
    }

    @Test
    public void showsTheVideoAndItsEpisodes() {
        open("1");
        assertEquals("\u5c71\u95f4\u5c0f\u8def", text(R.id.tv_vod_info_name));
        GridView ji = (GridView) view(R.id.ji_list);
        assertEquals(3, ji.getCount());
        assertEquals("\u7b2c2\u96c6", ((VodShowBean.DataBean.ZuBean.JiBean) ji.getAdapter().getItem(1)).getName());
        // The first episode's url is already in the player right after opening.
        assertEquals("https://example.com/v/1/1.mp4", player().getPlayUrl());
    }

    @Test
    public void noVideoIdGivesItsToast() {
        // The intent carries no video_id extra at all.
        open(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
        assertEquals("\u89c6\u9891id\u4e3a\u7a7a", toast());
    }

    @Test
    public void favouriteAndLikeToggleOnTheServerAndShowOnReopen() {
        signIn("u1", "t1", false);
        open("1");
        click(R.id.iv_video_info_fav);
        // waitFor is needed because the icon changes only after the host answers.
        waitFor(() -> icon(R.id.iv_video_info_fav) == R.mipmap.favorite_blue);
        assertEquals("\u6536\u85cf\u6210\u529f", toast());
        click(R.id.iv_video_info_zan);
        waitFor(() -> icon(R.id.iv_video_info_zan) == R.mipmap.like_blue);
        // A second tap toggles the like off again.
        click(R.id.iv_video_info_zan);
        waitFor(() -> icon(R.id.iv_video_info_zan) == R.mipmap.like_gary);
        assertEquals("\u5df2\u53d6\u6d88\u70b9\u8d5e", toast());
        reopen();
        // After reopening, the favourite reads back as on and the like as off.
        waitFor(() -> icon(R.id.iv_video_info_fav) == R.mipmap.favorite_blue && icon(R.id.iv_video_info_zan) == R.mipmap.like_gary);
    }

    @Test
    public void notSignedInAsksToSignInAndChangesNothing() {
        open("1");
        click(R.id.iv_video_info_fav);
        assertEquals("\u8bf7\u5148\u767b\u5f55", toast());
        signIn("u1", "t1", false);
        reopen();
        // The tap made while signed out stored nothing, so the favourite is still grey once signed
        // in.
        waitFor(() -> icon(R.id.iv_video_info_fav) == R.mipmap.favorite_gary);
    }

    @Test
    public void shareOpensThePopupOnlyWithAShareUrl() {
        open("3");
        click(R.id.iv_video_info_share);
        // Video 3 gets no popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // reopen() switches to video 1, which does open the share popup.
        reopen();
        click(R.id.iv_video_info_share);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing() && popup.getContentView().findViewById(R.id.tv_share_moments).isShown());
    }

    @Test
    public void aWebEpisodePlaysInTheWebViewAndItsPageMovesOn() {
        open("3");
        // Video 3's episode is a web page, so the web layer is shown instead of the player.
        assertEquals(View.VISIBLE, view(R.id.rl_web_view).getVisibility());
        ShadowWebView web = shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) view(R.id.web_player)).getView());
        assertEquals("https://example.com/play/3/1.html", web.getLastLoadedUrl());
        ((VideoActivity.JSContract) web.getJavascriptInterface("contact")).getplay();
        settle();
        assertEquals(View.VISIBLE, view(R.id.rl_vod_view).getVisibility());
        assertEquals("https://example.com/v/3/2.mp4", player().getPlayUrl());
    }
}
