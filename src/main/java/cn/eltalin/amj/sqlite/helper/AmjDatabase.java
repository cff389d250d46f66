package cn.eltalin.amj.sqlite.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.eltalin.amj.app.AmjApplication;

/**
 * 本地数据库：缓存表 download 和历史表 history
 */
class AmjDatabase extends SQLiteOpenHelper {

    private static AmjDatabase sDatabase;
    private AmjApplication application;

    private AmjDatabase(Context context) {
        super(context, "amj.db", null, 1);
    }

    static synchronized SQLiteDatabase get() {
        //每个应用进程一个
        AmjApplication application = AmjApplication.getEltalinApplication();
        if (sDatabase == null || sDatabase.application != application) {
            if (sDatabase != null) {
                sDatabase.close();
            }
            sDatabase = new AmjDatabase(application);
            sDatabase.application = application;
        }
        return sDatabase.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id TEXT, zu_id INTEGER, ji_id INTEGER,"
                + " name TEXT, pic TEXT, type TEXT, size TEXT, download_id INTEGER, path TEXT, ji_name TEXT, url TEXT,"
                + " state INTEGER, progress INTEGER, time TEXT, UNIQUE (video_id, zu_id, ji_id))");
        db.execSQL("CREATE TABLE history (video_id TEXT PRIMARY KEY, name TEXT, zu_id INTEGER, ji_id INTEGER, info TEXT,"
                + " pic TEXT, state INTEGER, played INTEGER, total INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
