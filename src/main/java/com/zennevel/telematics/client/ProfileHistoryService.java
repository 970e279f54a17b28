/*
 * Fetches the profile score history as a list, with no parameters, from a path under the host
 * root.
 */
package com.zennevel.telematics.client;

import com.zennevel.sdk.ProfileHistory;

import java.util.List;

import retrofit2.http.GET;

import rx.Observable;

/**
 * API service for Profile history
 */
public interface ProfileHistoryService {
	@GET("/api/profile_score_history")
	Observable<List<ProfileHistory>> getHistory();
}
