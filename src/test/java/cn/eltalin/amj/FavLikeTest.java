package cn.eltalin.amj;

import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FavLikeTest extends AppTestBase {

    private int icon(int id) {
        return icon((ImageView) view(id));
    }

    @Test
    public void favouriteTogglesOnTheServerAndShowsOnReopen() {
        signIn("u1", "t1", false);
        open("1");
        click(R.id.iv_video_info_fav);
        waitFor(() -> icon(R.id.iv_video_info_fav) == R.mipmap.favorite_blue);
        assertEquals("\u6536\u85cf\u6210\u529f", toast());
        click(R.id.iv_video_info_fav);
        waitFor(() -> icon(R.id.iv_video_info_fav) == R.mipmap.favorite_gary);
        click(R.id.iv_video_info_fav);
        waitFor(() -> icon(R.id.iv_video_info_fav) == R.mipmap.favorite_blue);
        controller.pause().stop().destroy();
        open("1");
        waitFor(() -> icon(R.id.iv_video_info_fav) == R.mipmap.favorite_blue);
    }

    @Test
    public void likeTogglesOnTheServerAndShowsOnReopen() {
        signIn("u1", "t1", false);
        open("1");
        click(R.id.iv_video_info_zan);
        waitFor(() -> icon(R.id.iv_video_info_zan) == R.mipmap.like_blue);
        assertEquals("\u70b9\u8d5e\u6210\u529f", toast());
        controller.pause().stop().destroy();
        open("1");
        waitFor(() -> icon(R.id.iv_video_info_zan) == R.mipmap.like_blue);
        click(R.id.iv_video_info_zan);
        waitFor(() -> icon(R.id.iv_video_info_zan) == R.mipmap.like_gary);
    }

    @Test
    public void notSignedInAsksToSignInAndChangesNothing() {
        open("1");
        click(R.id.iv_video_info_fav);
        assertEquals("\u8bf7\u5148\u767b\u5f55", toast());
        signIn("u1", "t1", false);
        controller.pause().stop().destroy();
        open("1");
        settle();
        assertEquals(R.mipmap.favorite_gary, icon(R.id.iv_video_info_fav));
    }
}
