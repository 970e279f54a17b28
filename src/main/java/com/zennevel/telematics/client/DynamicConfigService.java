/*
 * Fetches a DynamicConfig through Retrofit from a relative path that the caller supplies in full.
 */
package com.zennevel.telematics.client;

import com.zennevel.telematics.data.DynamicConfig;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface DynamicConfigService {
    @GET("{path}")
    Observable<DynamicConfig> getDynamicConfig(@Path("path") String path);
}
