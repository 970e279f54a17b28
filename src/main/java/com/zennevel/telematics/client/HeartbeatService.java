/*
 * Posts heartbeat data and parses the reply into HeartBeatResult; the leading slash resolves
 * against the host root and ignores any base URL path.
 */
package com.zennevel.telematics.client;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface HeartbeatService {

	@POST("/api/heartbeat")
	Observable<HeartBeatResult> sendHeartbeat(@Body Map<String, Object> data);

}
