package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's API server, which can't be had here: a small working replacement on loopback. It answers
 * the calls of cn.eltalin.amj.common.ServiceApi with JSON shaped as the beans read it, from a catalog file (a JSON
 * array of videos with their groups "zu" and episodes "ji") and from what it keeps: favourites and likes per user,
 * comments with replies and their likes, hits. An episode's id is its place in its group.
 * Sign-in is not rebuilt: any non-empty user id and token name a user. Buying (vod/buy) is billing, not rebuilt:
 * it answers unpaid; only a test's own call to grantPurchase grants a video, whose looktime is then -1.
 */
public class ApiServer {

    private static final int COMMENT_PAGE = 10;
    private final List<JsonObject> mVideos = new ArrayList<>();
    private final Map<String, List<JsonObject>> mComments = new HashMap<>();
    private final Set<String> mFavs = new HashSet<>();
    private final Set<String> mZans = new HashSet<>();
    private final Set<String> mPurchases = new HashSet<>();
    private int mCommentId;
    private HttpServer mServer;

    public ApiServer(Reader catalog) {
        for (JsonElement video : new JsonParser().parse(catalog).getAsJsonArray()) {
            mVideos.add(video.getAsJsonObject());
            mComments.put(id(video.getAsJsonObject()), new ArrayList<>());
        }
    }

    public ApiServer start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    /**
     * Billing is not rebuilt: only a test grants a purchase, by this call.
     */
    public synchronized void grantPurchase(String userId, String videoId) {
        mPurchases.add(userId + "|" + videoId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        parse(body.toString("UTF-8"), params);
        byte[] answer = answer(exchange.getRequestURI().getPath(), params).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static void parse(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        if (path.equals("/vod/index")) {
            return ok(recommend(p.get("cid"), Integer.parseInt(p.get("size")), Integer.parseInt(p.get("page"))));
        }
        if (path.equals("/pl/zan")) {
            return signedIn(p) ? likeComment(p.get("id")) : answer(1, "\u8bf7\u5148\u767b\u5f55");
        }
        String vid = p.get("vid");
        JsonObject video = null;
        for (JsonObject v : mVideos) {
            if (id(v).equals(vid)) {
                video = v;
            }
        }
        if (video == null) {
            return answer(2, "\u89c6\u9891\u4e0d\u5b58\u5728");
        }
        String user = p.get("user_id");
        String key = user + "|" + vid;
        switch (path) {
            case "/vod/show":
                return ok(show(video, mPurchases.contains(key)));
            case "/vod/hits":
                video.addProperty("hits", video.get("hits").getAsInt() + 1);
                return ok(null);
            case "/pl/index":
                return ok(page(mComments.get(vid), Integer.parseInt(p.get("page")), COMMENT_PAGE));
        }
        if (!signedIn(p)) {
            return answer(1, "\u8bf7\u5148\u767b\u5f55");
        }
        switch (path) {
            case "/fav/is":
                return ok(sign(mFavs.contains(key), null));
            case "/zan/is":
                return ok(sign(mZans.contains(key), null));
            case "/fav/init":
                return ok(toggle(mFavs, key, "\u6536\u85cf\u6210\u529f", "\u5df2\u53d6\u6d88\u6536\u85cf"));
            case "/zan/init":
                return ok(toggle(mZans, key, "\u70b9\u8d5e\u6210\u529f", "\u5df2\u53d6\u6d88\u70b9\u8d5e"));
            case "/vod/buy":
                return answer(3, "\u672a\u652f\u4ed8\uff1a\u652f\u4ed8\u670d\u52a1\u4e0d\u53ef\u7528");
            case "/pl/add":
                return addComment(mComments.get(vid), user, p.get("content"), p.get("reply_id"));
        }
        return answer(404, "no such call: " + path);
    }

    private static boolean signedIn(Map<String, String> p) {
        return !isEmpty(p.get("user_id")) && !isEmpty(p.get("user_token"));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String id(JsonObject video) {
        return video.get("id").getAsString();
    }

    private JsonObject show(JsonObject video, boolean bought) {
        JsonObject data = video.deepCopy();
        data.addProperty("comment_count", String.valueOf(mComments.get(id(video)).size()));
        if (bought) {
            data.addProperty("looktime", -1);
        }
        for (JsonElement zu : data.getAsJsonArray("zu")) {
            JsonArray ji = zu.getAsJsonObject().getAsJsonArray("ji");
            for (int i = 0; i < ji.size(); i++) {
                ji.get(i).getAsJsonObject().addProperty("id", i);
            }
        }
        return data;
    }

    private JsonArray recommend(String cid, int size, int page) {
        List<JsonObject> same = new ArrayList<>();
        for (JsonObject v : mVideos) {
            if (v.get("cid").getAsString().equals(cid)) {
                JsonObject item = new JsonObject();
                for (String field : new String[]{"id", "name", "pic", "hits"}) {
                    item.add(field, v.get(field));
                }
                same.add(item);
            }
        }
        same.sort((a, b) -> b.get("hits").getAsInt() - a.get("hits").getAsInt());
        return page(same, page, size);
    }

    private static JsonArray page(List<JsonObject> list, int page, int size) {
        JsonArray array = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(list.size(), page * size); i++) {
            array.add(list.get(i));
        }
        return array;
    }

    private static JsonObject sign(boolean on, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("sign", on ? 1 : 0);
        data.addProperty("msg", msg);
        return data;
    }

    private static JsonObject toggle(Set<String> set, String key, String onMsg, String offMsg) {
        boolean on = !set.remove(key);
        if (on) {
            set.add(key);
        }
        return sign(on, on ? onMsg : offMsg);
    }

    private JsonObject addComment(List<JsonObject> comments, String user, String content, String replyId) {
        if (isEmpty(content)) {
            return answer(4, "\u8bc4\u8bba\u5185\u5bb9\u4e3a\u7a7a");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", String.valueOf(++mCommentId));
        comment.addProperty("unichen", user);
        comment.addProperty("content", content);
        comment.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comment.addProperty("zan", 0);
        comment.add("reply", new JsonArray());
        if (isEmpty(replyId)) {
            comments.add(0, comment);
            return ok(null);
        }
        for (JsonObject c : comments) {
            if (c.get("id").getAsString().equals(replyId)) {
                c.getAsJsonArray("reply").add(comment);
                return ok(null);
            }
        }
        return answer(5, "\u8bc4\u8bba\u4e0d\u5b58\u5728");
    }

    private JsonObject likeComment(String commentId) {
        for (List<JsonObject> comments : mComments.values()) {
            for (JsonObject c : comments) {
                if (c.get("id").getAsString().equals(commentId)) {
                    c.addProperty("zan", c.get("zan").getAsInt() + 1);
                    return answer(0, "\u70b9\u8d5e\u6210\u529f");
                }
            }
        }
        return answer(5, "\u8bc4\u8bba\u4e0d\u5b58\u5728");
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject ok = answer(0, "\u6210\u529f");
        ok.add("data", data);
        return ok;
    }

    private static JsonObject answer(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }
}
