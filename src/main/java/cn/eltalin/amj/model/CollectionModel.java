/*
 * Wraps the fav toggle request in RxJava threading. The request runs on the io scheduler and
 * results arrive on the main thread. The subscription is added to the caller's
 * CompositeDisposable, so disposing that container cancels it.
 */
package cn.eltalin.amj.model;

import cn.eltalin.amj.bean.FavInitBean;
import cn.eltalin.amj.common.ServiceApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 收藏
 */
public class CollectionModel {

    private final ServiceApi mServiceApi;

    public CollectionModel(ServiceApi serviceApi) {
        mServiceApi = serviceApi;
    }

    /**
     * 收藏或取消收藏
     */
    public void initFav(String userId, String userToken, String videoId, CompositeDisposable compositeDisposable, DisposableObserver<FavInitBean> observer) {
        // Subscribes immediately; the caller's observer gets the parsed FavInitBean or the error
        // on the main thread.
        compositeDisposable.add(mServiceApi.initFav(userId, userToken, videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
