/*
 * List of videos as parsed by Gson, each with an id, a name and a picture address.
 */
package cn.eltalin.amj.bean;

import java.util.List;

public class VodIndexBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        /**
         * Image address, handed as is to GlideUtils by the list adapter.
         */
        private String pic;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }
    }
}
