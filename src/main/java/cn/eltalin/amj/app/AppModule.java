/*
 * Dagger module that builds the ServiceApi client with Retrofit. Responses are parsed as JSON by
 * Gson and returned as RxJava 2 Observables.
 */
package cn.eltalin.amj.app;

import javax.inject.Singleton;

import cn.eltalin.amj.common.ServiceApi;
import cn.eltalin.amj.utils.Constant;
import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class AppModule {

    /**
     * Singleton scope: one ServiceApi per component, so all callers share one Retrofit instance.
     */
    @Provides
    @Singleton
    ServiceApi provideServiceApi() {
        return new Retrofit.Builder()
                .baseUrl(Constant.API_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ServiceApi.class);
    }
}
