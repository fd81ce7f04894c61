/*
 * Keeps the city list in a named ObjectCache and refreshes it from the server by version. A caller
 * can take the cached list at once or ask the server, which is sent the cached version, or "0"
 * when nothing is cached. A reply whose version differs from the cached one overwrites the cache
 * and posts a CityEvent on this manager's synchronous event bus, so listeners hear only of changed
 * lists.
 */
package com.renrimex.shangyitong.module.city;

import com.torvanex.android.callback.BiConsumer;
import com.torvanex.android.network.http.ApiError;
import com.torvanex.android.util.EventBus;
import com.torvanex.android.util.Instances;
import com.torvanex.android.util.ObjectCache;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.common.ListenerRegistrar;
import com.renrimex.shangyitong.module.city.api.CityApi;
import com.renrimex.shangyitong.module.city.event.CityEvent;
import com.renrimex.shangyitong.module.city.model.CityList;

public class CityManager extends ListenerRegistrar {

    /**
     * The only event type posted here; CityEvent carries it as its type.
     */
    public static final int TYPE_NONE = 0;

    private ObjectCache store = ObjectCache.get("city_manager");

    public static CityManager getInstance() {
        return Instances.get(CityManager.class);
    }

    @Override
    public EventBus getEventBus() {
        return EventBus.getSyncInstance("city_manager");
    }

    public CityList getCities() {
        return store.get("cities", CityList.class);
    }

    /**
     * When a list is cached this answers at once, without any request, and calls the callback
     * synchronously. Only an empty cache leads to a request, and then exactly one of list or error
     * is passed as non-null.
     */
    public void fetchCities(final BiConsumer<CityList, ApiError> callback) {
        if (getCities() != null) {
            callback.accept(getCities(), null);
        } else {
            fetchCities(new ApiRequest.Callback<CityList>() {

                @Override
                public void onResult(CityList cityList, ApiError error) {
                    if (cityList != null) {
                        callback.accept(cityList, null);
                    } else {
                        callback.accept(null, error);
                    }
                }
            });
        }
    }

    public void fetchCities(final ApiRequest.Callback<CityList> callback) {
        // Both the cache-updating callback and the caller's callback are handed to the same
        // request.
        CityApi.requestCityList(getCities() != null ? getCities().version : "0", new ApiRequest.Callback<CityList>() {
            @Override
            public void onResult(CityList cityList, ApiError error) {
                if (cityList != null) {
                    // only replace the cache when the server sends a different version
                    CityList cached = getCities();
                    if (cached == null || !cached.version.equals(cityList.version)) {
                        saveCities(cityList);
                        postEvent(new CityEvent(CityManager.this, TYPE_NONE));
                    }
                }
            }
        }, callback);
    }

    public void saveCities(CityList cityList) {
        store.put("cities", cityList);
    }

}
