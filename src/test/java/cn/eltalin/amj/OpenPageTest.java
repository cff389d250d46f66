package cn.eltalin.amj;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.eltalin.amj.activity.main.VideoActivity;
import cn.eltalin.amj.bean.VodShowBean;

import static org.junit.Assert.assertEquals;

public class OpenPageTest extends AppTestBase {

    @Test
    public void showsTheVideoAndItsEpisodes() {
        open("1");
        assertEquals("\u5c71\u95f4\u5c0f\u8def", text(R.id.tv_vod_info_name));
        GridView ji = (GridView) view(R.id.ji_list);
        assertEquals(3, ji.getCount());
        assertEquals("\u7b2c2\u96c6", ((VodShowBean.DataBean.ZuBean.JiBean) ji.getAdapter().getItem(1)).getName());
        assertEquals("https://example.com/v/1/1.mp4", player().getPlayUrl());
    }

    @Test
    public void noVideoIdGivesItsToast() {
        open(new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class));
        assertEquals("\u89c6\u9891id\u4e3a\u7a7a", toast());
    }
}
