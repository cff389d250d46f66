/*
 * Detail of one video as parsed by Gson, plus two fields the app sets itself. Most values are kept
 * as the strings received, including counts such as hits and comment_count. Episodes are nested as
 * groups (zu), each holding episodes (ji). The lists and the adapters that show them are indexed
 * by position.
 */
package cn.eltalin.amj.bean;

import java.util.List;

public class VodShowBean extends BaseBean {

    /**
     * Null when the response has no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private String pic;
        private String cid;
        private String cname;
        /**
         * Kept as text, so any arithmetic needs parsing first.
         */
        private String hits;
        private String text;
        private String pf;
        private String addtime;
        /**
         * Text as received, not a number.
         */
        private String comment_count;
        private String state;
        private String diqu;
        private String year;
        private String daoyan;
        private String zhuyan;
        private String vip;
        private String cion;
        /**
         * Int from the response; a missing key leaves it 0.
         */
        private int look;
        //试看秒数，-1 为已购买
        private int looktime;
        private String shareurl;
        /**
         * Groups in server order; ZuAdapter positions index into this list.
         */
        private List<ZuBean> zu;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }

        public String getHits() {
            return hits;
        }

        public String getText() {
            return text;
        }

        public String getPf() {
            return pf;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getComment_count() {
            return comment_count;
        }

        public String getState() {
            return state;
        }

        public String getDiqu() {
            return diqu;
        }

        public String getYear() {
            return year;
        }

        public String getDaoyan() {
            return daoyan;
        }

        public String getZhuyan() {
            return zhuyan;
        }

        public String getVip() {
            return vip;
        }

        public String getCion() {
            return cion;
        }

        public int getLook() {
            return look;
        }

        public int getLooktime() {
            return looktime;
        }

        public String getShareurl() {
            return shareurl;
        }

        public List<ZuBean> getZu() {
            return zu;
        }

        /**
         * Lets the app change the preview seconds locally after parsing.
         */
        public void setLooktime(int looktime) {
            this.looktime = looktime;
        }

        /**
         * One group of episodes; its name is what ZuAdapter shows.
         */
        public static class ZuBean {

            private String name;
            /**
             * Episodes in server order; JiAdapter and JiDownLoadAdapter index into this list.
             */
            private List<JiBean> ji;

            public String getName() {
                return name;
            }

            public List<JiBean> getJi() {
                return ji;
            }

            public static class JiBean {
                //在组中的序号
                private int id;
                private String name;
                /**
                 * Kept as received; no parsing happens here.
                 */
                private String purl;
                private String ext;
                //缓存状态（不来自服务器）：0 未选，1 已选，2 正在缓存
                private int downType;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getPurl() {
                    return purl;
                }

                public String getExt() {
                    return ext;
                }

                public int getDownType() {
                    return downType;
                }

                /**
                 * Set by the app to drive JiDownLoadAdapter's checked and activated states.
                 */
                public void setDownType(int downType) {
                    this.downType = downType;
                }
            }
        }
    }
}
