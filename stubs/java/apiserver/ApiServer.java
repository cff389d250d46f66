package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Stand-in for the app's API server, which can't be had here: a small working replacement on loopback. It answers
 * the calls of cn.eltalin.amj.common.ServiceApi with JSON shaped as the beans read it, from a catalog file (a JSON
 * array of videos with their groups "zu" and episodes "ji"; an episode's id is its place in its group) and from what
 * it keeps: favourites and likes per user, comments with replies and their likes, hits.
 * Sign-in is not rebuilt: any non-empty user id and token name a user. Buying (vod/buy) is billing, not rebuilt:
 * it answers unpaid; only a test's own call to grantPurchase grants a video, whose looktime is then -1.
 */
public class ApiServer {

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
            mComments.put(video.getAsJsonObject().get("id").getAsString(), new ArrayList<>());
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

    public synchronized void grantPurchase(String userId, String videoId) {
        mPurchases.add(userId + "|" + videoId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        byte[] answer = answer(exchange.getRequestURI().getPath(), params).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        String user = p.get("user_id");
        boolean signedIn = user != null && !user.isEmpty() && p.get("user_token") != null && !p.get("user_token").isEmpty();
        if (path.equals("/vod/index")) {
            return ok(recommend(p.get("cid"), Integer.parseInt(p.get("size")), Integer.parseInt(p.get("page"))));
        }
        if (path.equals("/pl/zan")) {
            JsonObject comment = comment(p.get("id"));
            if (!signedIn || comment == null) {
                return signedIn ? answer(5, "\u8bc4\u8bba\u4e0d\u5b58\u5728") : answer(1, "\u8bf7\u5148\u767b\u5f55");
            }
            comment.addProperty("zan", comment.get("zan").getAsInt() + 1);
            return answer(0, "\u70b9\u8d5e\u6210\u529f");
        }
        String vid = p.get("vid");
        JsonObject video = null;
        for (JsonObject v : mVideos) {
            video = v.get("id").getAsString().equals(vid) ? v : video;
        }
        if (video == null) {
            return answer(2, "\u89c6\u9891\u4e0d\u5b58\u5728");
        }
        String key = user + "|" + vid;
        List<JsonObject> comments = mComments.get(vid);
        switch (path) {
            case "/vod/show":
                return ok(show(video, comments.size(), mPurchases.contains(key)));
            case "/vod/hits":
                video.addProperty("hits", video.get("hits").getAsInt() + 1);
                return ok(null);
            case "/pl/index":
                return ok(page(comments, Integer.parseInt(p.get("page")), 10));
        }
        if (!signedIn) {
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
                return addComment(comments, user, p.get("content"), p.get("reply_id"));
        }
        return answer(404, "no such call: " + path);
    }

    private static JsonObject show(JsonObject video, int commentCount, boolean bought) {
        JsonObject data = video.deepCopy();
        data.addProperty("comment_count", String.valueOf(commentCount));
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
                same.add(v);
            }
        }
        same.sort((a, b) -> b.get("hits").getAsInt() - a.get("hits").getAsInt());
        return page(same, page, size);
    }

    private static JsonArray page(List<JsonObject> list, int page, int size) {
        JsonArray array = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(list.size(), page * size); i++) {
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
        boolean on = !set.remove(key) && set.add(key);
        return sign(on, on ? onMsg : offMsg);
    }

    private JsonObject comment(String id) {
        for (List<JsonObject> comments : mComments.values()) {
            for (JsonObject c : comments) {
                if (c.get("id").getAsString().equals(id)) {
                    return c;
                }
            }
        }
        return null;
    }

    private JsonObject addComment(List<JsonObject> comments, String user, String content, String replyId) {
        boolean isReply = replyId != null && !replyId.isEmpty();
        JsonObject reply = isReply ? comment(replyId) : null;
        if (content == null || content.isEmpty()) {
            return answer(4, "\u8bc4\u8bba\u5185\u5bb9\u4e3a\u7a7a");
        } else if (isReply && reply == null) {
            return answer(5, "\u8bc4\u8bba\u4e0d\u5b58\u5728");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", String.valueOf(++mCommentId));
        comment.addProperty("unichen", user);
        comment.addProperty("content", content);
        comment.addProperty("addtime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comment.addProperty("zan", 0);
        comment.add("reply", new JsonArray());
        if (reply == null) {
            comments.add(0, comment);
        } else {
            reply.getAsJsonArray("reply").add(comment);
        }
        return ok(null);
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
