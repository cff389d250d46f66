/*
 * Response to a fav or zan toggle: the sign state plus a message of its own.
 */
package cn.eltalin.amj.bean;

public class FavInitBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends FavIsBean.DataBean {

        private String msg;

        /**
         * Returns the msg inside data, separate from the top-level msg in BaseBean.
         */
        public String getMsgX() {
            return msg;
        }
    }
}
