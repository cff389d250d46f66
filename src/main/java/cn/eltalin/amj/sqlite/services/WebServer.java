/*
 * Runs one NanoHTTPD instance on the loopback interface that streams files from the offline cache
 * folder. execute and finish start and stop it under the class lock. serve maps each request path
 * to a file and answers 404 for anything outside the cache or unreadable.
 */
package cn.eltalin.amj.sqlite.services;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import cn.eltalin.amj.utils.Constant;
import fi.iki.elonen.NanoHTTPD;

/**
 * 离线播放：在 127.0.0.1:8081 上提供缓存目录中的文件，url 的路径就是文件的路径
 */
public class WebServer extends NanoHTTPD {

    private static final String TAG = "WebServer";
    /**
     * The one running server, null when stopped or when start failed.
     */
    private static WebServer sServer;

    private WebServer() {
        super("127.0.0.1", 8081);
    }

    public static synchronized void execute() {
        if (sServer == null) {
            sServer = new WebServer();
            try {
                sServer.start();
            } catch (IOException e) {
                Log.e(TAG, "execute: ", e);
                // Cleared so that a later execute can try again to bind the port.
                sServer = null;
            }
        }
    }

    public static synchronized void finish() {
        if (sServer != null) {
            sServer.stop();
            sServer = null;
        }
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            // Canonicalising resolves ".." and symbolic links before the prefix check, so a path
            // is judged by where it really points.
            File file = new File(session.getUri()).getCanonicalFile();
            if (file.isFile() && file.getPath().startsWith(new File(Constant.VIDEO_LOAD_BASE_URL).getCanonicalPath())) {
                // The length lets NanoHTTPD send a fixed Content-Length, and the MIME type is
                // looked up from the file name's extension.
                return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()), new FileInputStream(file), file.length());
            }
        } catch (IOException e) {
            Log.e(TAG, "serve: ", e);
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }
}
