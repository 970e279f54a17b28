package com.zennevel.telematics.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.zennevel.drivekit.DateTimeHelper;
import com.zennevel.drivekit.UserProfile;
import com.zennevel.drivekit.WebServiceProfileResult;
import com.zennevel.drivekit.WebServiceUpdateResult;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripMessage;
import com.zennevel.drivekit.trip.TripMessageBuilder;
import com.zennevel.telematics.data.AuthorisationConfigData;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.DynamicConfig;
import com.zennevel.telematics.data.StaticConfig;
import com.zennevel.telematics.utils.LogCapture;
import com.zennevel.telematics.utils.RegistrationHelper;
import com.zennevel.telematics.utils.SystemHelper;
import com.zennevel.telematics.utils.TripDataBuilder;
import com.zennevel.telematics.utils.TripProcessing;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;

import timber.log.Timber;

/**
 * Class which sends data to and receives data from the server via HTTP(S) calls
 */
public class WebServicesAgent {

/* ----------------------------------------------------------------------------- */
/* --- Public constants ---------------------------------------------------- */
/* ----------------------------------------------------------------------------- */

	/** Result type for post trip operation */
	public static enum PostTripResult {
		/**
		 * 401 maps to FAILED_CLIENT_UNAUTHORISED, other 4xx codes to FAILED_CLIENT_ERROR and 5xx
		 * codes to FAILED_SERVER_ERROR. FAILED_NO_NETWORK covers no usable connection, unresolved
		 * hosts and other I/O failures.
		 */
		SUCCEEDED,
		FAILED_CLIENT_UNAUTHORISED,
		FAILED_CLIENT_ERROR,
		FAILED_SERVER_ERROR,
		FAILED_OTHER_STATUS_CODE,
		FAILED_NO_NETWORK,
		FAILED_OTHER
	}

	/**	Result type for get trip operation */
	public static enum GetTripsResult {
		SUCCEEDED,
		FAILED_NOT_AUTHORISED,
		FAILED_CLIENT_PROTOCOL_EXCEPTION,
		FAILED_IO_EXCEPTION,
		FAILED_OTHER
	}

/* ----------------------------------------------------------------------------- */
/* --- Private constants --------------------------------------------------- */
/* ----------------------------------------------------------------------------- */

	// API names
	private static final String API_NAME_ACTIVATE = "activate";
	private static final String API_NAME_TRIPS = "trips";
	private static final String API_NAME_HEARTBEAT = "heartbeat";
	private static final String API_NAME_PROFILE = "profile";
	private static final String API_NAME_DATA = "data";
	/**
	 * This is the same path as API_NAME_DATA: update() PUTs to it and getDataHash() GETs from it.
	 */
	private static final String API_NAME_UPDATE = "data";

	private static final String API_NAME_PROCESS_LOGS = "process_logs";

	// Parameter names
	private static final String API_PARAMETER_COUNT = "count";

	// Request types
	private static final String API_REQUEST_SIMPLIFIED_GEOMETRY = "simplified_geometry=1";
	private static final String API_REQUEST_MESSAGES = "messages=1";

	// Header names
	private static final String ACTIVATE_RESPONSE_HEADER_DEVICE_AUTH_TOKEN = "x-mydrive-deviceauthorizationtoken";
	private static final String ACTIVATE_RESPONSE_HEADER_SUBSCRIPTION_ID = "x-mydrive-subscriptionid";
	private static final String ACTIVATE_RESPONSE_HEADER_LINK = "link";

	// Secondary error codes returned by the server
	private static final int SECONDARY_CODE_OK = 0;
	private static final int SECONDARY_CODE_MISSING_FIELD = 1;
	private static final int SECONDARY_CODE_NO_POST = 2;
	private static final int SECONDARY_CODE_PROBLEM_SENDING_EMAIL = 3;
	private static final int SECONDARY_CODE_COULD_NOT_AUTHORISE = 4;
	private static final int SECONDARY_CODE_MISSING_REQUIRED_HEADER = 5;
	/**
	 * -1 lies outside the 0 to 18 range of codes the server sends, so it cannot clash with a
	 * server code.
	 */
	private static final int SECONDARY_CODE_UNKNOWN = -1; // only used internally
	private static final int SECONDARY_CODE_INVALID_APP = 6;
	private static final int SECONDARY_CODE_INVALID_APP_TOKEN = 7;
	private static final int SECONDARY_CODE_EMAIL_ALREADY_REGISTERED = 8;
	private static final int SECONDARY_CODE_TRIAL_PERIOD_ENDED = 9;
	private static final int SECONDARY_CODE_RESOURCE_NOT_FOUND = 10;
	private static final int SECONDARY_CODE_COMMAND_NOT_FOUND = 11;
	private static final int SECONDARY_CODE_INCORRECT_ENDPOINT = 12;
	private static final int SECONDARY_CODE_INCORRECT_COMMAND_TYPE = 13;
	private static final int SECONDARY_CODE_COMMAND_ALREADY_PROCESSED = 14;
	private static final int SECONDARY_CODE_OTHER_COMMANDS_TO_PROCESS_FIRST = 15;
	private static final int SECONDARY_CODE_USER_CANNOT_REGISTER = 16;
	private static final int SECONDARY_CODE_API_CONNECTION_PROBLEM = 17;
	private static final int SECONDARY_CODE_SERVER_TEMPORARILY_UNAVAILABLE = 18;

	private static final String COMMAND_TYPE_CONFIG = "config";
	private static final String COMMAND_TYPE_DEBUG_ON = "debug_on";
	private static final String COMMAND_TYPE_DEBUG_OFF = "debug_off";
	private static final String COMMAND_TYPE_TERMINATE = "terminate";
	private static final String COMMAND_TYPE_SUSPEND = "suspend";
	private static final String COMMAND_TYPE_UNSUSPEND = "unsuspend";

	private static final int HEARTBEAT_VERSION_NUMBER = 4; // Version number to send with heartbeat. Note that this is
	// NOT the App version number

	private static final String ERROR_MESSAGE_UNKNOWN = "Unknown Error"; // Default error message to use if not part of server's response

	private static final float SCORE_THRESHOLD = 0.001f;

/* ----------------------------------------------------------------------------- */
/* --- Static methods ---------------------------------------------------- */
/* ----------------------------------------------------------------------------- */

	/** Instance returned by getInstance() */
	private static WebServicesAgent sWebServicesAgent;

	/**
	 * Gets instance of this class (implementation of singleton pattern)
	 *
	 * @param context Context using web services. Used if location is required
	 *
	 * @return Instance of this class
	 */
	public static synchronized WebServicesAgent getInstance( Context context ) {
		// Synchronised so that racing first calls still create a single instance. The context
		// passed on the first call is kept, and contexts passed on later calls are ignored.
		if( sWebServicesAgent == null ) {
			sWebServicesAgent = new WebServicesAgent( context );
		}
		return sWebServicesAgent;
	}

/* ----------------------------------------------------------------------------- */
/* --- Static local helper methods ---------------------------------------------------- */
/* ----------------------------------------------------------------------------- */

	/**
	 * Converts any data object into its equivalent JSON string. The generic nature of this
	 * method means that many data objects can be converted using the same method - no object-specific
	 * manual formatting is required
	 *
	 * @param dataObject Object to format for JSON string
	 * @param <T> Type of object. Method will work for any type
	 *
	 * @return Equivalent JSON formatted string
	 */
	private static <T> String objectToJSONString( T dataObject ) {
		Gson gson = new Gson();
		// The runtime class is passed so that every field of the actual object is serialised, and
		// a null object throws NullPointerException here. A HashMap of strings, such as the
		// registration data, becomes a flat JSON object.
		String jsonString = gson.toJson( dataObject, dataObject.getClass() );
		return jsonString;
	}

/* ----------------------------------------------------------------------------- */
/* --- Private static data classes ---------------------------------------------------- */
/* ----------------------------------------------------------------------------- */

	/**
	 * Class used to hold the contents of an error response
	 */
	private static class ErrorReturnData {
		private String mMessage;
		private int mCode;

		private ErrorReturnData( String message, int code ) {
			mMessage = message;
			mCode = code;
		}

		private String getMessage() { return mMessage; }
		private int getCode() { return mCode; }

		@Override
		public String toString() {
			return "Code:" + mCode + " Message:" + mMessage;
		}
	}

	/**
	 * Gets ErrorReturnData from the given response
	 * Different API calls can result in different sorts of error objects. This method will try to decode
	 * a fully-populated Error2JSON object (error and code) and, if that fails, an Error1JSON object (error only).
	 *
	 * @param jsonRequest Source of JSON response
	 *
	 * @return ErrorReturnData object containing error data from the given response, or null if there is no
	 *         response body. If the body cannot be decoded, a default message will be used.
	 */
	private static ErrorReturnData getErrorReturnData( HTTPJSONRequest jsonRequest ) throws IOException {
		ErrorReturnData errorReturnData = null;

		// Null is returned only when there is no response body. A body that decodes as neither
		// shape still yields an object, holding ERROR_MESSAGE_UNKNOWN and SECONDARY_CODE_UNKNOWN.
		String responseBodyContentString = jsonRequest.getResponseAsString();
		if( responseBodyContentString == null ) {
			Timber.d( "Could not decode error return data: no response body" );
		} else {
			// Try to decode as ErrorJSONData2
			try {
				// The two-field shape is tried first. The message-only shape below is tried only
				// if this attempt returns null, has no code or throws.
				Error2JSON errorJSONData2 = jsonRequest.decodeResponseAs( responseBodyContentString, Error2JSON.class );
				if( errorJSONData2 != null && errorJSONData2.code != null ) {
					return new ErrorReturnData( errorJSONData2.error, errorJSONData2.code );
				}
			} catch( Exception e ) {
				Timber.d( "Failed to decode response as ErrorJSONData2: " + e.toString() );
			}

			// Try to decode as ErrorJSONData1
			try {
				Error1JSON errorJSONData1 = jsonRequest.decodeResponseAs( responseBodyContentString, Error1JSON.class );
				if( errorJSONData1 != null ) {
					// A message-only body carries no code, so SECONDARY_CODE_UNKNOWN is reported
					// as its code.
					return new ErrorReturnData( errorJSONData1.error, SECONDARY_CODE_UNKNOWN );
				}
			} catch( Exception e ) {
				Timber.d( "Failed to decode response as ErrorJSONData1: " + e.toString() );
			}

			// Can't find any error info - use default message
			Timber.d( "Could not decode JSON response as any error data type" );
			errorReturnData = new ErrorReturnData( ERROR_MESSAGE_UNKNOWN, SECONDARY_CODE_UNKNOWN );
		}

		return errorReturnData;
	}

	/**
	 * Error response containing both an error message and a code (Gson form)
	 */
	private static class Error2JSON {
		public Integer code;
		public String error;
	}

	/**
	 * Error response containing an error message only (Gson form)
	 */
	private static class Error1JSON {
		public String error;
	}

/* ----------------------------------------------------------------------------- */
/* --- Local member variables ------------------------------------------------ */
/* ----------------------------------------------------------------------------- */

	/** Reference to caller's context. Use to get location if necessary. */
	private Context mContext;

/* ----------------------------------------------------------------------------- */
/* --- Constructors ---------------------------------------------------- */
/* ----------------------------------------------------------------------------- */

	/**
	 * Private constructor called by getInstance()
	 *
	 * @param context Caller's context. Used to get location if necessary.
	 */
	private WebServicesAgent( Context context ) {
		mContext = context;
	}

/* ----------------------------------------------------------------------------- */
/* --- 'Update data' method --------------------------------------------------------- */
/* ----------------------------------------------------------------------------- */

	/**
	 * Sends the given registration data to the server with a PUT request
	 *
	 * @param registrationData Data to send to the server
	 *
	 * @return Result of the update
	 */
	public WebServiceUpdateResult update( HashMap<String, String> registrationData ) {
		Timber.d( "update()" );
		WebServiceUpdateResult result;

		// If the user has selected wifi only operation and there is no connection, exit early
		if (SystemHelper.isConnectionInvalid(mContext)) {
			Timber.d("Wifi option enabled and not connected, skipping request");
			result = WebServiceUpdateResult.FAILED_NO_CONNECTION;
			return result;
		}

		try {
			// Convert registration data to JSON string
			String requestBodyJSONString = objectToJSONString( registrationData );

			// Create request
			HTTPJSONRequest jsonRequest = new HTTPJSONRequest( StaticConfig.getAPIBaseURL() + API_NAME_UPDATE, DataAgent.getActivatedAuthKey() );

			// Process request
			Timber.d( "PUTing to '" + jsonRequest.getUrl() + "' : requestBody = '" + requestBodyJSONString + "'" );
			int result_statusCode = jsonRequest.put( requestBodyJSONString );

			if( result_statusCode == HttpStatus.SC_OK ) {
				// Succeeded, no more action required
				result = WebServiceUpdateResult.SUCCEEDED;
			}
			else {
				// Server returned a status code indicating that the update did not succeed
				ErrorReturnData errorReturnData = getErrorReturnData( jsonRequest );
				int code = errorReturnData.getCode();
				Timber.e( "Update failed: status code = " + result_statusCode + ", message = '" + errorReturnData.getMessage() + "', code = " + code );

				// A status code of 0 is taken to mean there was no HTTP response. It is reported
				// as no connection rather than as a server failure.
				if( result_statusCode == 0 ) {
					result = WebServiceUpdateResult.FAILED_NO_CONNECTION;
				} else {
					// A 403 with the trial period ended code means sending data has been silenced
					result = WebServiceUpdateResult.FAILED_OTHER;
					// Only the pair 403 plus secondary code 9 gives FAILED_SILENCED; a 403 with
					// any other code stays FAILED_OTHER. A 401 also returns FAILED_OTHER, after
					// handleClientUnauthorised() has run.
					if( (result_statusCode == HttpStatus.SC_FORBIDDEN) && (code == SECONDARY_CODE_TRIAL_PERIOD_ENDED) ) {
						result = WebServiceUpdateResult.FAILED_SILENCED;
					} else if( result_statusCode == HttpStatus.SC_UNAUTHORIZED ) {
						// Client no longer authorised by the server
						handleClientUnauthorised();
					}
				}
			}

		} catch( ClientProtocolException cpe ) {
			// Unknown failure
			Timber.e( "Unable to update", cpe );
			result = WebServiceUpdateResult.FAILED_OTHER;
		} catch( IOException ioe ) {
			// Failed to connect to server
			Timber.e( "Unable to update", ioe );
			result = WebServiceUpdateResult.FAILED_IO_ERROR;
		} catch( Exception e ) {
			// Unknown failure
			Timber.e( "Unable to update", e );
			result = WebServiceUpdateResult.FAILED_OTHER;
		}

		return result;
	}

/* ----------------------------------------------------------------------------- */
/* --- 'Activate' helper method ------------------------------------------------------------ */
/* ----------------------------------------------------------------------------- */

	/**
	 * Decodes info from headers returned from call to Web Services server
	 *
	 * @param httpResponse HTTPResponse received from server
	 * @param email Email used with server
	 *
	 * @return AuthorisationConfigData object containing info decoded from response headers
	 */
	private AuthorisationConfigData authorizationConfigFromResponse( HttpResponse httpResponse, String email ) {
		AuthorisationConfigData authorisationConfigData = new AuthorisationConfigData();

		// getFirstHeader() returns null for an absent header, so all three headers must be present
		// or this throws. Each value is trimmed of surrounding whitespace.
		authorisationConfigData.setDeviceAuthorizationToken(httpResponse.getFirstHeader( ACTIVATE_RESPONSE_HEADER_DEVICE_AUTH_TOKEN).getValue().trim());
		authorisationConfigData.setSubscriptionId(httpResponse.getFirstHeader( ACTIVATE_RESPONSE_HEADER_SUBSCRIPTION_ID).getValue().trim());
		authorisationConfigData.setLink(httpResponse.getFirstHeader( ACTIVATE_RESPONSE_HEADER_LINK).getValue().trim());
		authorisationConfigData.setClientId(email);

		return authorisationConfigData;
	}

/* ----------------------------------------------------------------------------- */
/* --- 'Post trip' method ------------------------------------------------------------- */
/* ----------------------------------------------------------------------------- */

	/**
	 * Posts a single trip to the server.
	 *
	 * @param context Context of caller (not used)
	 * @param trip Trip object to post
	 * @param tripURL URL to use for POST
	 *
	 * @return Status of result
	 *
	 * @throws java.io.IOException
	 */
	public PostTripResult postTrip( Context context, Trip trip, String tripURL ) throws IOException {
		Timber.d( "postTrip( context, trip = " + trip.toString() + ", tripURL = " + tripURL + "  )" );
		PostTripResult postTripResult;

		// If the user has selected wifi only operation and there is no connection, exit early
		if (SystemHelper.isConnectionInvalid(mContext)) {
			// The connection check uses the context held by the singleton; the context parameter
			// is not consulted.
			Timber.d("Wifi option enabled and not connected, skipping request");
			postTripResult = PostTripResult.FAILED_NO_NETWORK;
			return postTripResult;
		}

		try {

			// Get data from trip in compressed format
			TripDataBuilder tripDataBuilder = TripProcessing.tripDataBuilderFromTrip( trip, DataAgent.getSubscriptionId(), StaticConfig.getAppVersion() );

			// A trip that cannot be turned into upload data is reported as a client error. This
			// keeps it apart from the network results.
			if( tripDataBuilder == null ) {
				Timber.e( "Unable to get trip data" );
				postTripResult = PostTripResult.FAILED_CLIENT_ERROR;
			} else {
				// Retrieve data and MD5
				byte[] bodyData = tripDataBuilder.getDataAsByteArray();
				String md5String = tripDataBuilder.getMD5String();

				// Create request
				HTTPJSONRequest jsonRequest = new HTTPJSONRequest( tripURL );

				// Send gzipped data with its MD5
				Timber.d( "POSTing to '" + jsonRequest.getUrl() + "', MD5 string = '" + md5String + "'" );
				// The request carries no auth key; only the URL supplied for the trip is used. The
				// MD5 of the uncompressed builder data is sent alongside the gzipped body.
				int response = jsonRequest.postGzipped( bodyData, md5String );
				Timber.d( "PostTrip result: " + jsonRequest.getResponseAsString() );

				// Only 201 Created counts as a successful upload. A 200 or a redirect falls
				// through to the failure branch and ends as FAILED_OTHER_STATUS_CODE.
				if( response == HttpStatus.SC_CREATED ) {
					// Retrieve server's trip id from JSON response and update local db
					PostTripReceivedJSON postTripReceivedJSONData = jsonRequest.decodeResponseAs( PostTripReceivedJSON.class );
					// A 201 whose body has no trip_id is reported as a server error, and the local
					// trip is not marked as uploaded.
					if( postTripReceivedJSONData.trip_id != null ) {
						// Success - get server trip id and update local db trip
						DataAgent.updateSuccessfullyUploadedTrip( trip, postTripReceivedJSONData.trip_id );
						postTripResult = PostTripResult.SUCCEEDED;
					} else {
						Timber.e( "Server trip id is null" );
						postTripResult = PostTripResult.FAILED_SERVER_ERROR;
					}
				}
				else {
					// Failed - parse and log message and code from server's response
					ErrorReturnData errorReturnData = getErrorReturnData( jsonRequest );
					int code = errorReturnData.getCode();
					Timber.e( "Post trip failed: status code = " + response + ", message = '" + errorReturnData.getMessage() + "', code = " + code );

					// Translate response to return value
					if( response == HttpStatus.SC_UNAUTHORIZED ) {
						postTripResult = PostTripResult.FAILED_CLIENT_UNAUTHORISED;
					} else if( (response >= HTTPJSONRequest.HTTP_STATUS_CODE_MIN_CLIENT_ERROR) && (response <= HTTPJSONRequest.HTTP_STATUS_CODE_MAX_CLIENT_ERROR) ) {
						postTripResult = PostTripResult.FAILED_CLIENT_ERROR;
					} else if( (response >= HTTPJSONRequest.HTTP_STATUS_CODE_MIN_SERVER_ERROR) && (response <= HTTPJSONRequest.HTTP_STATUS_CODE_MAX_SERVER_ERROR) ) {
						postTripResult = PostTripResult.FAILED_SERVER_ERROR;
					} else {
						postTripResult = PostTripResult.FAILED_OTHER_STATUS_CODE;
					}
				}
			}
		} catch( UnknownHostException uhe ) {
			// A host that cannot be resolved is reported as no network, the same as other I/O
			// failures. This catch must stay ahead of the IOException catch, because
			// UnknownHostException is a subclass of IOException.
			Timber.e( "Unable to post trip", uhe );
			postTripResult = PostTripResult.FAILED_NO_NETWORK;
		} catch( IOException ioe ) {
			// Low level connection failure - treated as no network so that sending is retried later
			Timber.e( "Unable to post trip", ioe );
			postTripResult = PostTripResult.FAILED_NO_NETWORK;
		} catch( Exception e ) {
			// Unknown exception
			Timber.e( "Unable to post trip", e );
			postTripResult = PostTripResult.FAILED_OTHER;
		}

		return postTripResult;
	}

/* ----------------------------------------------------------------------------- */
/* --- 'Get profile' methods ------------------------------------------------------------ */
/* ----------------------------------------------------------------------------- */

	/**
	 * Creates JSONRequest object for get profile request
	 *
	 * @param url full URL to use for request
	 * @param authorizationKey Authorization header content
	 */
	private HTTPJSONRequest getProfileJSONRequest( String url, String authorizationKey ) {
		return new HTTPJSONRequest( url, authorizationKey );
	}

	public WebServiceProfileResult profile(
								final Context context,
								final Class<? extends UserProfile.ServerReturnedProfile> serverReturnedProfileClass ) {
		Timber.d( "profile( context, serverReturnedProfileClass )" );
		WebServiceProfileResult result;

		// If the user has selected wifi only operation and there is no connection, exit early
		if (SystemHelper.isConnectionInvalid(mContext)) {
			Timber.d("Wifi option enabled and not connected, skipping request");
			// With no usable connection this reports FAILED_IO_EXCEPTION, the same result as an
			// I/O failure during the request.
			result = WebServiceProfileResult.FAILED_IO_EXCEPTION;
			return result;
		}

		try {
			HTTPJSONRequest getHttpJSONRequest = getProfileJSONRequest( StaticConfig.getAPIBaseURL() + API_NAME_PROFILE, DataAgent.getActivatedAuthKey() );

			// Send request
			int status_code = getHttpJSONRequest.get();
			if( status_code == HttpStatus.SC_OK ) {
				// The body is decoded as the caller's profile class, so the fields read depend on
				// that subclass.
				UserProfile.ServerReturnedProfile serverReturnedProfile = getHttpJSONRequest.decodeResponseAs( serverReturnedProfileClass );
				Timber.d( "Profile returned from server: " + getHttpJSONRequest.getResponseAsString() );
				Timber.d( "Got user profile with distance = " + serverReturnedProfile.distance );

				// Only update if there is something useful in the data returned
				if (serverReturnedProfile.containsSomethingUseful()) {
					DataAgent.updateUserProfileFrom( serverReturnedProfile );
				}
				result = WebServiceProfileResult.SUCCEEDED;
			} else {
				// 401 is handled before any error body is read and is reported as FAILED_OTHER.
				// FAILED_NOT_AUTHORISED comes only from secondary code 4 on some other status.
				if (status_code == HttpStatus.SC_UNAUTHORIZED) {
					// Client no longer authorised by the server
					handleClientUnauthorised();
					result = WebServiceProfileResult.FAILED_OTHER;
				} else {
					// Server returned a status code indicating that the request did not succeed
					ErrorReturnData errorReturnData = getErrorReturnData( getHttpJSONRequest );
					int code = errorReturnData.getCode();
					Timber.e( "Get profile failed: status code = " + status_code + ", message = '" + errorReturnData.getMessage() + "', code = " + code );
					if( code == SECONDARY_CODE_COULD_NOT_AUTHORISE ) {
						// Report to caller that the client could not be authorised
						result = WebServiceProfileResult.FAILED_NOT_AUTHORISED;
					} else {
						result = WebServiceProfileResult.FAILED_OTHER;
					}
				}
			}
		} catch( ClientProtocolException cpe ) {
			Timber.e( "Unable to get profile", cpe );
			result = WebServiceProfileResult.FAILED_CLIENT_PROTOCOL_EXCEPTION;
		} catch( IOException ioe ) {
			Timber.e( "Unable to get profile", ioe );
			result = WebServiceProfileResult.FAILED_IO_EXCEPTION;
		} catch( Exception e ) {
			Timber.e( "Unable to get profile", e );
			result = WebServiceProfileResult.FAILED_OTHER;
		}

		return result;
	}

/* ----------------------------------------------------------------------------- */
/* --- 'Get trip detail' method ------------------------------------------------------------ */
/* ----------------------------------------------------------------------------- */

	/**
	 * Attempts to get detailed trip data from the server and stores it in the given trip object
	 *
	 * @param context Caller's context (not used)
	 * @param trip Trip to get extra data for
	 * @param messagesAreRequired		True if messages required, false if not.
	 * @param simplifiedGeometryIsRequired True if simplified geometry is required, false if not
	 *
	 * @return True on success, false on error
	 */
	public boolean getTripDetailSucceeded( Context context, Trip trip, boolean messagesAreRequired, boolean simplifiedGeometryIsRequired ) {
		Timber.d( "getTripData( context, trip (server id) = '" + trip.getServerTripId() + "', messagesAreRequired = " + messagesAreRequired + ", simplifiedGeometryIsRequired = " + simplifiedGeometryIsRequired + " )" );
		boolean result = false;

		// If the user has selected wifi only operation and there is no connection, exit early
		if (SystemHelper.isConnectionInvalid(mContext)) {
			Timber.d("Wifi option enabled and not connected, skipping request");
			result = false;
			return result;
		}

		HTTPJSONRequest getHttpJSONRequest = null;

		// Send request
		try {
			String urlString;

			// Create URL
			StringBuilder stringBuilder = new StringBuilder( StaticConfig.getAPIBaseURL() ).
					append( API_NAME_TRIPS ).
					append( "/" ).
					append( trip.getServerTripId() );

			// Add any optional parameters
			String prependString = "?";
			if( messagesAreRequired ) {
				stringBuilder.append( prependString );
				stringBuilder.append( API_REQUEST_MESSAGES );
				prependString = "&";
			}
			if( simplifiedGeometryIsRequired ) {
				stringBuilder.append( prependString );
				stringBuilder.append( API_REQUEST_SIMPLIFIED_GEOMETRY );
			}

			// Issue get request
			urlString = stringBuilder.toString();
			getHttpJSONRequest = new HTTPJSONRequest( urlString, DataAgent.getActivatedAuthKey() );
			int status_code = getHttpJSONRequest.get();
			if( status_code == HttpStatus.SC_OK ) {
				Timber.d( "JSON response: " + getHttpJSONRequest.getResponseAsString() );
				// The existing trip is used as a starting point and changed values are updated
				TripReceivedJSON tripData = getHttpJSONRequest.decodeResponseAs( TripReceivedJSON.class );

				// Get existing list of TripMessage objects and clear it
				List<TripMessage> tripMessageList = trip.getTripMessages();
				if( tripMessageList == null ) {
					// Create new list
					List<TripMessage> newTripMessageList = new ArrayList<>();
					trip.setTripMessages( newTripMessageList );
				} else {
					// Reuse existing list
					tripMessageList.clear();
				}

				// Decode trip messages
				DateTimeHelper dateTimeHelper = new DateTimeHelper();
				if( tripData.messages != null ) {
					for( TripMessageJSON message : tripData.messages ) {
						trip.getTripMessages().add( new TripMessageBuilder().
								setTimeMillis( dateTimeHelper.dateStringToTimeMillis( message.time ) ).
								setTypeString( message.type ).
								setLongitude( message.lng ).
								setLatitude( message.lat ).
								createTripMessage() );
					}
				}

				// Store simplified route in trip
				trip.setRoute( tripData.simplified_geometry );

				result = true;
			} else {
				if( status_code == HttpStatus.SC_UNAUTHORIZED ) {
					// Client no longer authorised by the server
					handleClientUnauthorised();
				} else {
					// Other server error
					ErrorReturnData errorReturnData = getErrorReturnData( getHttpJSONRequest );
					int code = errorReturnData.getCode();
					Timber.e( "Get trips failed: status code = " + status_code + ", message = '" + errorReturnData.getMessage() + "', code = " + code );
					Timber.e( "Original URL; '" + urlString + "'" );
				}
			}
		} catch( Exception e ) {
			// Unknown failure
			Timber.e( "Unable to retrieve trip", e );
			// The response body is logged only if the request object was created before the
			// failure.
			if( getHttpJSONRequest != null ) {
				try {
					Timber.d( "JSON response = " + getHttpJSONRequest.getResponseAsString() );
				} catch( IOException e1 ) {
					e1.printStackTrace();
				}
			}
		}

		return result;
	}

/* ----------------------------------------------------------------------------- */
/* --- 'Get config' method ------------------------------------------------------------ */
/* ----------------------------------------------------------------------------- */

	/**
	 * Attempts to get dynamic config data from the server and saves it via DataAgent
	 */
	public void getDynamicConfig() {
		Timber.d( "getDynamicConfig()" );

		// If the user has selected wifi only operation and there is no connection, exit early
		if (SystemHelper.isConnectionInvalid(mContext)) {
			Timber.d("Wifi option enabled and not connected, skipping request");
			return;
		}

		// Send request
		try {
			HTTPJSONRequest getHttpJSONRequest = new HTTPJSONRequest( DataAgent.getAppConfigURL(), DataAgent.getActivatedAuthKey() );
			int status_code = getHttpJSONRequest.get();
			if( status_code == HttpStatus.SC_OK ) {
				// Save dynamic config elements
				DynamicConfig dynamicConfig = getHttpJSONRequest.decodeResponseAs( DynamicConfig.class );
				// The decoded config is saved as a whole. Nothing is saved on any failure path.
				DataAgent.saveDynamicConfig( dynamicConfig );
			} else {
				if( status_code == HttpStatus.SC_UNAUTHORIZED ) {
					// Client no longer authorised by the server
					handleClientUnauthorised();
				} else {
					// App configuration cannot be retrieved for some other reason
					ErrorReturnData errorReturnData = getErrorReturnData( getHttpJSONRequest );
					int code = errorReturnData.getCode();
					Timber.e( "Get dynamic config failed: status code = " + status_code + ", message = '" + errorReturnData.getMessage() + "', code = " + code );
				}
			}
		} catch( Exception e ) {
			// Unknown failure
			Timber.e( "Unable to get dynamic config", e );
		}
	}

/* ----------------------------------------------------------------------------- */
/* --- 'Get app data hash' method ------------------------------------------------------------ */
/* ----------------------------------------------------------------------------- */

	/**
	 * Result of a data hash request
	 */
	public class AppDataHashResult {
		/**
		 * An inner class, so each instance is tied to the agent that created it. success becomes
		 * true only after a 200 response.
		 */
		public boolean success = false;
		public String jsonAsString = null;
		public String error = null;
	}

	/**
	 * Attempts to get data hash from the server
	 */
	public AppDataHashResult getDataHash() {
		// This request goes out without first checking SystemHelper.isConnectionInvalid(), unlike
		// the other requests here.
		Timber.d( "getDataHash()" );
		HTTPJSONRequest getHttpJSONRequest = null;
		AppDataHashResult result = new AppDataHashResult();

		// Send request
		try {
			// Create URL
			String urlString;
			StringBuilder stringBuilder = new StringBuilder( StaticConfig.getAPIBaseURL() ).
					append( API_NAME_DATA );
			urlString = stringBuilder.toString();

			// Issue get request
			getHttpJSONRequest = new HTTPJSONRequest( urlString, DataAgent.getActivatedAuthKey() );
			int status_code = getHttpJSONRequest.get();
			if( status_code == HttpStatus.SC_OK ) {
				Timber.d( "JSON response: " + getHttpJSONRequest.getResponseAsString() );
				// The raw response body is returned undecoded; the caller does any parsing.
				result.jsonAsString = getHttpJSONRequest.getResponseAsString();
				result.success = true;
				result.error = null;
			} else {
				// On 401 the result keeps success false and error null.
				if( status_code == HttpStatus.SC_UNAUTHORIZED ) {
					// Client no longer authorised by the server
					handleClientUnauthorised();
				} else {
					// Other server error
					ErrorReturnData errorReturnData = getErrorReturnData( getHttpJSONRequest );
					String errorText;
					// With no response body, the bare status code becomes the error text, e.g.
					// "503", and the unknown message and code are used for logging.
					if( errorReturnData == null ) {
						errorText = Integer.toString( status_code );
						errorReturnData = new ErrorReturnData( ERROR_MESSAGE_UNKNOWN, SECONDARY_CODE_UNKNOWN );
					} else {
						errorText = errorReturnData.toString();
					}
					int code = errorReturnData.getCode();
					result.error = errorText;
					Timber.e( "Get trips failed: status code = " + status_code + ", message = '" + errorReturnData.getMessage() + "', code = " + code );
					Timber.e( "Original URL; '" + urlString + "'" );
				}
			}
		} catch( Exception e ) {
			// Unknown failure
			Timber.e( "Unable to retrieve data hash", e );
			result.jsonAsString = null;
			result.error = e.getMessage();
			if( getHttpJSONRequest != null ) {
				try {
					Timber.d( "JSON response = " + getHttpJSONRequest.getResponseAsString() );
				} catch( IOException e1 ) {
					e1.printStackTrace();
				}
			}
		}

		return result;
	}

/* ----------------------------------------------------------------------------- */
/* --- 'Heartbeat' method -------------------------------------------------------------- */
/* ----------------------------------------------------------------------------- */

	/**
	 * Record sent to remote server for heartbeat
	 * The Gson library serialises the object itself without manual converting into a string.
	 */
	public static class HeartbeatSentJSON {
		public String agent;
		public String lng;
		public String lat;
		public String time;
		public int version;
	}

	/**
	 * Record received back from server from heartbeat
	 */
	public static class HeartbeatReceivedJSON {
		public List<CommandJSON> commands;
	}

	/**
	 * Command received from server in heartbeat response
	 */
	public static class CommandJSON {
		public String type;
		public int id;
		public CommandDataJSON data;
	}

	/**
	 * URLs sent with a command
	 */
	public static class CommandDataJSON {
		public String url;
		public String log_url;
		public String callback_url;
	}

	/**
	 * Sends heartbeat data to the server and processes any commands returned
	 *
	 * @return True on success, false on error.
	 *
	 * @throws java.io.IOException
	 */
	public boolean heartbeatSuccessful() throws IOException {
		Timber.d( "postHeartbeat()" );
		boolean result = false;

		// If the user has selected wifi only operation and there is no connection, exit early
		if (SystemHelper.isConnectionInvalid(mContext)) {
			Timber.d("Wifi option enabled and not connected, skipping request");
			result = false;
			return result;
		}

		try {

			// Create request
			HTTPJSONRequest jsonRequest = new HTTPJSONRequest( StaticConfig.getAPIBaseURL() + API_NAME_HEARTBEAT, DataAgent.getActivatedAuthKey() );

			// Get last known GPS location if it should be included, otherwise use an empty location
			Location location = null;
			if( StaticConfig.locationShouldBeIncludedInHeartbeat() ) {
				// getLastKnownLocation() returns null when the provider has no recorded fix. That
				// case is handled just below. Any exception thrown here is caught by the outer
				// catch, and the heartbeat is then reported as failed.
				LocationManager locationManager = (LocationManager) mContext.getSystemService( Context.LOCATION_SERVICE );
				location = locationManager.getLastKnownLocation( LocationManager.GPS_PROVIDER );
			}
			// With no last known fix, or when location is not to be included, an empty GPS
			// Location is used. The heartbeat is still sent: its time comes from getTime() of 0,
			// and latitude and longitude are both "0.00000000".
			if( location == null ) {
				location = new Location( LocationManager.GPS_PROVIDER );
			}

			// Build field data object
			// Record time and location in format required by the server
			HeartbeatSentJSON heartbeatSentJSONData = null;
			DateTimeHelper dateTimeHelper = new DateTimeHelper();
			// Locale.UK fixes '.' as the decimal separator whatever the device locale is, so the
			// server always gets the same number format. The pattern gives eight fixed decimal
			// places, so a latitude of 51.5 becomes "51.50000000" and 0 becomes "0.00000000".
			DecimalFormat decimalFormatter = new DecimalFormat( "0.00000000", new DecimalFormatSymbols( Locale.UK ) );
			heartbeatSentJSONData = new HeartbeatSentJSON();
			heartbeatSentJSONData.version = HEARTBEAT_VERSION_NUMBER;
			heartbeatSentJSONData.time = dateTimeHelper.utcTimeMillisToString( location.getTime() );
			heartbeatSentJSONData.lat = decimalFormatter.format( location.getLatitude() );
			heartbeatSentJSONData.lng = decimalFormatter.format( location.getLongitude() );
			heartbeatSentJSONData.agent = StaticConfig.getUserAgent();

			// Convert to JSON format
			String requestBodyJSONString = objectToJSONString( heartbeatSentJSONData );

			// Process request
			int status_code = jsonRequest.post( requestBodyJSONString );
			Timber.d( "Heartbeat posted, response = " + jsonRequest.getResponseAsString() );

			// Commands are read only from a 200 response; any other status leaves the result
			// false.
			if( status_code == HttpStatus.SC_OK ) {

				HeartbeatReceivedJSON heartbeatResultData = jsonRequest.decodeResponseAs( HeartbeatReceivedJSON.class );
				// List of commands from server
				if( heartbeatResultData.commands != null ) {
					// Commands are handled in list order, and unrecognised types are skipped
					// without acknowledgement. An empty list still makes the heartbeat succeed,
					// while a missing commands field makes it fail.
					for( CommandJSON command : heartbeatResultData.commands ) {
						// Process commands from server
						if( command.type.equals( COMMAND_TYPE_CONFIG ) ) {
							Timber.i( "Config command received" );

							if( command.data.url == null ) {
								Timber.e( "Config command received, but null request URL in data" );
							} else {
								// The URL must be saved before getDynamicConfig() runs, because
								// that method reads its request URL back through
								// DataAgent.getAppConfigURL(). With these two calls swapped, the
								// config would be fetched from the previously saved URL.
								DataAgent.saveDynamicConfigURL( command.data.url );
								getDynamicConfig();
								checkForURLAndAcknowledgeCommand( "Config", "callback URL", command.data.callback_url );
							}
						} else if( command.type.equals( COMMAND_TYPE_DEBUG_ON ) ) {
							Timber.i( "Debug On command received" );
							LogCapture.startLogCapture( mContext, true );
							checkForURLAndAcknowledgeCommand( "Debug On", "callback URL", command.data.callback_url );
						} else if( command.type.equals( COMMAND_TYPE_DEBUG_OFF ) ) {
							Timber.i( "Debug Off command received" );
							File logFile = LogCapture.stopLogCapture();
							// The log is posted to the log URL, separate from the callback URL
							if( command.data.log_url != null ) {
								postLog( mContext, logFile, command.data.log_url );
							} else {
								Timber.e( "Unable to post log - no log URL found in command data" );
							}
							// The log file is deleted whether or not it was posted. This includes
							// the cases where no log URL was given and where postLog() skipped the
							// request because there was no usable connection.
							boolean succeeded = logFile.delete();
							if( !succeeded ) {
								Timber.e( "Unable to detete log file" );
							}
							checkForURLAndAcknowledgeCommand( "Debug Off", "callback URL", command.data.callback_url );
						} else if( command.type.equals( COMMAND_TYPE_TERMINATE ) ) {
							Timber.i( "Terminate command received" );
							// Terminate only ever sets the silenced flag; no command handled here
							// clears it. Suspend and unsuspend, by contrast, set and clear the
							// suspended flag.
							DataAgent.setHasBeenSilenced( true );
							checkForURLAndAcknowledgeCommand( "terminate", "callback URL", command.data.callback_url );
						} else if( command.type.equals( COMMAND_TYPE_SUSPEND ) ) {
							Timber.i( "Suspend command received" );
							DataAgent.setHasBeenSuspended( true ); // can be reset
							checkForURLAndAcknowledgeCommand( "Suspend ", "callback URL", command.data.callback_url );
						} else if( command.type.equals( COMMAND_TYPE_UNSUSPEND ) ) {
							Timber.i( "un-suspend command received" );
							DataAgent.setHasBeenSuspended( false ); // can be reset
							checkForURLAndAcknowledgeCommand( "Un-suspend ", "callback URL", command.data.callback_url );
						}
					}
					result = true;

				} else {
					Timber.e( "Could not find commands in heartbeat response: " + jsonRequest.getResponseAsString() );
					result = false;
				}
			}
			else {
				if( status_code == HttpStatus.SC_UNAUTHORIZED ) {
					// Client no longer authorised by the server
					handleClientUnauthorised();
				} else {
					// Heartbeat failed for some other reason
					ErrorReturnData errorReturnData = getErrorReturnData( jsonRequest );
					int code = errorReturnData.getCode();
					Timber.e( "Post heartbeat failed: status code = " + status_code + ", message = '" + errorReturnData.getMessage() + "', code = " + code );
				}
			}
		} catch( Exception e ) {
			// Unknown failure
			Timber.e( "Unable to post heartbeat", e );
		}

		return result;
	}

/* ----------------------------------------------------------------------------- */

	/**
	 * Checks for existence of URL string and only logs if it is not there
	 * Some commands have response URLs to acknowledge that the command has been processed.
	 * Use this method to check for the URL before acknowledging.
	 *
	 * @param commandDescription Description for command, e.g. 'Terminate'. Written to log file to
	 *                           keep track of where the URL came from.
	 * @param urlDescription Description for URL. Written to log file to keep track of what the URL is for.
	 * @param url URL to send POST to
	 */
	public void checkForURLAndAcknowledgeCommand( String commandDescription, String urlDescription, String url ) throws IOException {
		Timber.d( "checkForURLAndAcknowledgeCommand( commandDescription = '" + commandDescription + "', urlDescription = '" + urlDescription + "', url = '" + url + "' )" );

		// Check for URL
		if( url == null ) {
			Timber.i( commandDescription + " command received, but no " + urlDescription + " in data: " + url );
		} else {
			// Create new request object to post command acknowledgement
			try {
				HTTPJSONRequest jsonRequest = new HTTPJSONRequest( url, DataAgent.getActivatedAuthKey() );
				// The acknowledgement is an empty-body POST, and only 200 counts as accepted.
				// Failures are logged and swallowed, so one failed acknowledgement does not stop
				// the remaining commands from being processed.
				int status_code = jsonRequest.post( "" );

				// Check for errors from call to server
				if( status_code != HttpStatus.SC_OK ) {
					if( status_code == HttpStatus.SC_UNAUTHORIZED ) {
						// Client no longer authorised by the server
						handleClientUnauthorised();
					} else {
						// Acknowledgement failed for some other reason
						ErrorReturnData errorReturnData = getErrorReturnData( jsonRequest );
						int code = errorReturnData.getCode();
						Timber.e( "Acknowledge command failed: status code = " + status_code + ", message = '" + errorReturnData.getMessage() + "', code = " + code );
					}
				}
			} catch( Exception e ) {
				// Don't exit on error - just report it
				Timber.e( "Unable to acknowledge command", e );
			}
		}
	}

/* ----------------------------------------------------------------------------- */
/* --- 'Post log' method ------------------------------------------------------------ */
/* ----------------------------------------------------------------------------- */

	/**
	 * Posts debug log file to the server
	 *
	 * @param context Context of caller (not used)
	 * @param logFile File object containing log
	 * @param url URL given by server to use for POST
	 *
	 * @throws java.io.IOException
	 */
	public void postLog( Context context, File logFile, String url ) throws IOException {
		Timber.d( "postLog( context, logFile = " + logFile.toString() + ", url = " + url + "  )" );

		// If the user has selected wifi only operation and there is no connection, exit early
		if (SystemHelper.isConnectionInvalid(mContext)) {
			Timber.d("Wifi option enabled and not connected, skipping request");
			return;
		}

		// Post log file gzipped
		try {
			// Create request
			HTTPJSONRequest jsonRequest = new HTTPJSONRequest( url );

			// Process request
			Timber.d( "POSTing to '" + jsonRequest.getUrl() + "'" );
			int response = jsonRequest.postGzipped( logFile );

			// Only 201 Created counts as success for a log upload. The request is built without an
			// auth key, using the server-supplied URL as it is.
			if( response == HttpStatus.SC_CREATED ) {
				// Success - no additional Action required
				Timber.i( "Post log succeeded" );
			}
			else {
				if( response == HttpStatus.SC_UNAUTHORIZED ) {
					// Client no longer authorised by the server
					handleClientUnauthorised();
				} else {
					// Failed - log message and code from server's response
					ErrorReturnData errorReturnData = getErrorReturnData( jsonRequest );
					int code = errorReturnData.getCode();
					Timber.e( "Post log failed: status code = " + response + ", message = '" + errorReturnData.getMessage() + "', code = " + code );
				}
			}
		} catch( UnknownHostException uhe ) {
			Timber.e( "Unable to post log", uhe );
		} catch( IOException ioe ) {
			// Low level connection failure
			Timber.e( "Unable to post log", ioe );
		} catch( Exception e ) {
			// Unknown exception
			Timber.e( "Unable to post log", e );
		}
	}

/* ----------------------------------------------------------------------------- */

	/**
	 * Deletes all data from local db and sets flag indicating that client has been unauthorised.
	 * Called when the server returns 401 unauthorised status code. Nothing is done if there is
	 * no registration auth key.
	 */
	private void handleClientUnauthorised() {
		// Only act if the client is still registered
		if( RegistrationHelper.hasRegistrationAuthKey() ) {
			// Acts only while a registration auth key exists. A 401 arriving when none is held
			// leaves local data and the unauthorised flag untouched.
			Timber.e( "Client unauthorised result received" );
			DataAgent.deleteAllData();
			DataAgent.setClientUnauthorised( true );
		}
	}

/* ----------------------------------------------------------------------------- */
/* --- JSON data classes ---------------------------------------------------- */
/* ----------------------------------------------------------------------------- */

	/**
	 * Class used to send registration details to server (Gson form)
	 */
	public static class ActivationSentJSON {
		public String name;
		public String email;
		public HashMap<String, String> registration_data;

		public ActivationSentJSON( String name, String email, HashMap<String, String> registration_data ) {
			this.name = name;
			this.email = email;
			this.registration_data = registration_data;
		}
	}

	public static class UserDataJSON{
		public String name;
		public String email;
	}

	/**
	 * Class received from server from activate (Gson form)
	 */
	public static class ActivationReceivedJSON {
		public String Link;
		public UserDataJSON user_data;
	}

	/**
	 * Class received from server as result of post trip (Gson form)
	 */
	public class PostTripReceivedJSON {
		public String trip_id;
	}

	/**
	 * Message summary data received from server (Gson form)
	 */
	public static class TripMessagesSummaryJSON {
		public int acceleration;
		public int braking;
		public int speed130kph;
	}

	/**
	 * Class received from server for a trip detail request (Gson form)
	 *
	 * Note that field names do not follow standard camel case because they must match
	 * the JSON field names used by the server.
	 */
	public static class TripReceivedJSON {
		public String id;
		public String start_time;
		public String end_time;
		public float distance;
		public float score;
		public String simplified_geometry;
		public List<TripMessageJSON> messages;
		public TripMessagesSummaryJSON messages_summary;
	}

	/**
	 * Trip message data received from server (Gson form)
	 */
	public static class TripMessageJSON {
		public String type;
		public String time; // date/time string
		public double lng;
		public double lat;
	}

	/**
	 * Trip summary received from server (Gson form)
	 */
	public static class TripsReceivedJSON {
		public String id;
		public String start_time;
		public String end_time;
		public float distance;
		public float score;
	}

}
