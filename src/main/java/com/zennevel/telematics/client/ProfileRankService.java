package com.zennevel.telematics.client;

import retrofit2.http.GET;

import rx.Observable;

/**
 * API service for profile rank
 */
public interface ProfileRankService {
    /**
     * Absolute path with no parameters, resolved from the host root.
     */
    @GET("/api/latest_rank")
    Observable<ProfileRankResponse> getRanking();
}
