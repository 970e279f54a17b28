package com.zennevel.telematics.client;

import com.zennevel.telematics.registration.RegistrationData;
import com.zennevel.telematics.registration.ThirdPartyRegistrationData;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

import rx.Observable;

/**
 * "activate" has no leading '/', so it resolves under the base URL's path, unlike the absolute
 * "/api" paths.
 */
public interface RegisterService {

	/**
	 * @param data Map values for registration
	 * @return {@link RegistrationData}
	 */
	@POST("activate")
	Observable<RegistrationData> register(@Body Map<String, Object> data);

	/**
	 * @param data Map values for forgotten password
	 * @return Raw response body
	 */
	@POST("{path}")
	Observable<ResponseBody> forgottenPassword(@Path("path") String path, @Body Map<String, Object> data);


	/**
	 * Registers third party services.
	 *
	 * @param data Map values for third party services registration.
	 * @return {@link ThirdPartyRegistrationData}
	 */
	@POST("{path}")
	Observable<ThirdPartyRegistrationData> registerThirdParty(@Path("path") String path, @Body Map<String, Object> data);

}
