/*
 * Builds and sends the city-list request, with the client's known version as its only parameter.
 */
package com.renrimex.shangyitong.module.city.api;

import com.renrimex.shangyitong.api.ApiClient;
import com.renrimex.shangyitong.api.ApiRequest;
import com.renrimex.shangyitong.module.city.model.CityList;

public class CityApi extends ApiClient {

    /**
     * Holds the most recently built request; each requestCityList call replaces it.
     */
    public static ApiRequest request = null;

    public static ApiRequest requestCityList(String version, ApiRequest.Callback<CityList>... callbacks) {
        request = new ApiRequest("common/city/list.do", buildParams("version", version));
        request.getAsync(CityList.class, callbacks);
        return request;
    }

}
