/*
 * Application that sets up shared services once per process start. It stores itself in a static
 * field and builds the Dagger component that supplies ServiceApi. It also initialises
 * FileDownloader before any activity starts a download.
 */
package cn.eltalin.amj.app;

import android.app.Application;

import com.liulishuo.filedownloader.FileDownloader;

public class AmjApplication extends Application {

    private static AmjApplication sApplication;
    private AppComponent mAppComponent;

    public static AmjApplication getEltalinApplication() {
        // Returns null until onCreate has run.
        return sApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code run from later setup steps can already reach the application.
        sApplication = this;
        mAppComponent = DaggerAppComponent.create();
        FileDownloader.setup(this);
    }

    public AppComponent getAppComponent() {
        return mAppComponent;
    }
}
