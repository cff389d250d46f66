/*
 * SQLite helper for the two local tables, download and history. Rows are mapped to objects through
 * Gson: values turns an object's JSON fields into column values, and query rebuilds objects from
 * each row's columns. Column names must therefore match field names exactly. get opens one shared
 * helper, so every read and write goes through the same writable database.
 */
package cn.eltalin.amj.sqlite.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.eltalin.amj.app.AmjApplication;

/**
 * 本地数据库：缓存表 download 和历史表 history，列名即行对象的字段名
 */
class AmjDatabase extends SQLiteOpenHelper {

    /**
     * Default Gson: null fields are left out when serialising, so they never reach ContentValues.
     */
    private static final Gson GSON = new Gson();
    private static AmjDatabase sDatabase;
    /**
     * The application this helper was opened for; get compares it to spot a new application
     * instance.
     */
    private AmjApplication application;

    private AmjDatabase(Context context) {
        // Version 1; onUpgrade does nothing, so a version bump would change no tables.
        super(context, "amj.db", null, 1);
    }

    /**
     * 每个应用一个
     */
    static synchronized SQLiteDatabase get() {
        AmjApplication application = AmjApplication.getEltalinApplication();
        // When the application instance changes, the old helper is closed and a new one opened.
        // Each call otherwise reuses the same helper.
        if (sDatabase == null || sDatabase.application != application) {
            if (sDatabase != null) {
                sDatabase.close();
            }
            sDatabase = new AmjDatabase(application);
            sDatabase.application = application;
        }
        return sDatabase.getWritableDatabase();
    }

    static ContentValues values(Object row) {
        ContentValues values = new ContentValues();
        // Works only for flat objects: each field becomes one string value. For example videoJiId
        // 3 becomes "videoJiId" -> "3", which the INTEGER column stores as 3. A nested object or
        // array would make getAsString throw.
        for (Map.Entry<String, JsonElement> column : GSON.toJsonTree(row).getAsJsonObject().entrySet()) {
            values.put(column.getKey(), column.getValue().getAsString());
        }
        return values;
    }

    static <T> List<T> query(String table, Class<T> type, String selection, String... args) {
        List<T> rows = new ArrayList<>();
        // Selects every column ordered by rowid, which follows insertion order unless rowids are
        // reused. The cursor is closed by try-with-resources even if parsing fails.
        try (Cursor c = get().query(table, null, selection, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                JsonObject row = new JsonObject();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Every column is read as text; a SQL NULL becomes JSON null, so that field
                    // keeps its default value.
                    row.addProperty(c.getColumnName(i), c.getString(i));
                }
                // Gson converts the text back to each field's type, for example "3" to int 3 or
                // "true" to boolean true. Columns with no matching field are ignored.
                rows.add(GSON.fromJson(row, type));
            }
        }
        return rows;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The unique key stops the same episode of a video from being stored twice; a second
        // insert of the same key fails unless a conflict rule is given.
        db.execSQL("CREATE TABLE download (videoId TEXT, videoZuId INTEGER, videoJiId INTEGER, videoName TEXT, videoPicUrl TEXT,"
                + " videoType TEXT, videoSize TEXT, downloadId INTEGER, downloadFilePath TEXT, downloadSelect TEXT, downloadUrl TEXT,"
                + " downloadState INTEGER, downloadProgress INTEGER, downloadTime TEXT, UNIQUE (videoId, videoZuId, videoJiId))");
        // videoId as primary key keeps one history row per video.
        db.execSQL("CREATE TABLE history (videoId TEXT PRIMARY KEY, videoName TEXT, videoZuId INTEGER, videoJiId INTEGER,"
                + " videoInfo TEXT, videoPicUrl TEXT, state TEXT, played INTEGER, total INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
