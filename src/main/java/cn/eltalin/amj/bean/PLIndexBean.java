/*
 * Paged comment list as parsed by Gson. Each comment carries its replies as a nested list of the
 * same type, which may be null.
 */
package cn.eltalin.amj.bean;

import java.util.List;

public class PLIndexBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Kept as text; sent back as the comment id in like requests.
         */
        private String id;
        /**
         * 评论人昵称
         */
        private String unichen;
        private String content;
        private String addtime;
        /**
         * Like count as received; a missing key leaves it 0.
         */
        private int zan;
        /**
         * 对这条评论的回复
         */
        private List<DataBean> reply;

        public String getId() {
            return id;
        }

        public String getUnichen() {
            return unichen;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public int getZan() {
            return zan;
        }

        public List<DataBean> getReply() {
            return reply;
        }
    }
}
