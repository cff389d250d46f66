package cn.eltalin.amj.app;

import javax.inject.Singleton;

import cn.eltalin.amj.common.ServiceApi;
import dagger.Component;

/**
 * Dagger component over AppModule; callers get the single ServiceApi through it.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    ServiceApi getServiceApi();
}
