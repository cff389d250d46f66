/*
 * Tests playback on the video page. They cover choosing episodes by tap, previous, next, automatic
 * next and the full-screen list, the trial limit and its pay view, the dialog shown off Wi-Fi, and
 * the pause button. Each test opens a catalog video through AppTestBase and checks the player's
 * url and state together with which grid row is checked.
 */
package cn.eltalin.amj;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.eltalin.amj.activity.user.UserPayActivity;

import static com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer.CURRENT_STATE_NORMAL;
import static com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer.CURRENT_STATE_PAUSE;
import static com.shuyu.gsyvideoplayer.video.ListGSYVideoPlayer.CURRENT_STATE_PLAYING;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTestBase {

    /**
     * Builds each row afresh through the adapter with no convertView and returns the first checked
     * position, or -1. It reads the adapter's state, so it also works for rows that are not laid
     * out.
     */
    private int marked() {
        GridView grid = (GridView) view(R.id.ji_list);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((Checkable) grid.getAdapter().getView(i, null, grid)).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void episodesPlayByTapPrevNextAutoNextAndTheFullScreenList() {
        open("1");
        // Position 2 is the last of the three episodes.
        tapItem(R.id.ji_list, 2);
        assertEquals("https://example.com/v/1/3.mp4", player().getPlayUrl());
        assertEquals(2, marked());
        // Next on the last episode only gives a toast.
        click(R.id.ji_next);
        assertEquals("\u6ca1\u6709\u4e0b\u4e00\u96c6\u4e86", toast());
        // Starting at 2, the first two taps reach 0 and the third gives the toast at 0.
        click(R.id.ji_prev);
        click(R.id.ji_prev);
        click(R.id.ji_prev);
        assertEquals("\u6ca1\u6709\u4e0a\u4e00\u96c6\u4e86", toast());
        assertEquals("https://example.com/v/1/1.mp4", player().getPlayUrl());
        // Running past the end of episode 1 plays episode 2 and marks row 1.
        advance(301);
        assertEquals("https://example.com/v/1/2.mp4", player().getPlayUrl());
        assertEquals(1, marked());
        player().getFullscreenButton().performClick();
        ((GridView) player().findViewById(R.id.full_ji_list)).performItemClick(null, 2, 2);
        settle();
        assertEquals(2, marked());
        // Back leaves full screen, and episode 3 keeps playing.
        activity.onBackPressed();
        assertEquals("https://example.com/v/1/3.mp4", player().getPlayUrl());
        assertEquals(CURRENT_STATE_PLAYING, player().getCurrentState());
    }

    @Test
    public void trialEndsInThePayViewUntilVipIsBought() {
        signIn("u1", "t1", false);
        open("2");
        View pay = player().findViewById(R.id.rl_pay_view);
        // Video 2 shows the VIP tips while its trial plays.
        assertEquals(View.VISIBLE, player().findViewById(R.id.tv_vod_vip_tips).getVisibility());
        // At the end of the trial the pay view shows and playback pauses.
        advance(62);
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals(CURRENT_STATE_PAUSE, player().getCurrentState());
        assertEquals("\u8bd5\u770b\u7ed3\u675f\uff0c\u666e\u901a\u4f1a\u5458\u9700\u652f\u4ed810\u91d1\u5e01\uff0cVIP\u4f1a\u54585\u6298\u4f18\u60e0", text(R.id.tv_pay_tips));
        // Paying with coins goes to the host, which always answers unpaid, so the pay view stays
        // up.
        click(R.id.tv_pay_btn_cion);
        waitFor(() -> "\u672a\u652f\u4ed8\uff1a\u652f\u4ed8\u670d\u52a1\u4e0d\u53ef\u7528".equals(toast()));
        assertEquals(View.VISIBLE, pay.getVisibility());
        click(R.id.tv_pay_btn_vip);
        // The VIP button starts UserPayActivity for a result.
        Intent buy = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UserPayActivity.class.getName(), buy.getComponent().getClassName());
        // Returning result code 2001 with no data hides the pay view and resumes playback.
        shadowOf(activity).receiveResult(buy, 2001, null);
        assertEquals(View.GONE, pay.getVisibility());
        assertEquals(CURRENT_STATE_PLAYING, player().getCurrentState());
    }

    @Test
    public void offWifiTheDialogAsksFirst() {
        wifi(false);
        open("1");
        // Declining the dialog at open leaves the player in its normal state, never started.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(CURRENT_STATE_NORMAL, player().getCurrentState());
        // Tapping an episode asks again; accepting plays that episode.
        tapItem(R.id.ji_list, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(CURRENT_STATE_PLAYING, player().getCurrentState());
        assertEquals("https://example.com/v/1/2.mp4", player().getPlayUrl());
    }

    @Test
    public void pauseButtonPausesAndResumesAndItsIconFollows() {
        open("1");
        ImageView pause = (ImageView) view(R.id.player_pause);
        assertEquals(R.mipmap.player_pause_normal, icon(pause));
        // Each tap toggles between pause and play, and the button's icon changes with the state.
        click(R.id.player_pause);
        assertEquals(CURRENT_STATE_PAUSE, player().getCurrentState());
        assertEquals(R.mipmap.player_play_normal, icon(pause));
        click(R.id.player_pause);
        assertEquals(CURRENT_STATE_PLAYING, player().getCurrentState());
        assertEquals(R.mipmap.player_pause_normal, icon(pause));
    }
}
