package com.zennevel.telematics.client;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * Retrofit percent-encodes the path value, so a '/' inside it is escaped rather than starting a
 * new segment.
 */
public interface AcknowledgeCommandService {

    /**
     * @param body       Acknowledgement data.
     * @param pathFormed Path to post the acknowledgement to.
     * @return Observable without a response value.
     */
    @POST("{path}")
    Observable<Void> sendAcknowledgeCommand(@Body Map<String, Object> body, @Path("path") String pathFormed);
}
