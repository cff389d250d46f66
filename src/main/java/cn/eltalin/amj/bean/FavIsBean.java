/*
 * Response giving whether the user has already marked a video, as an int sign.
 */
package cn.eltalin.amj.bean;

public class FavIsBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 1：已收藏（已点赞），0：没有
         */
        private int sign;

        public int getSign() {
            return sign;
        }
    }
}
