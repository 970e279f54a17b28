package com.zennevel.telematics.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.zennevel.drivekit.DateTimeHelper;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripState;
import com.zennevel.sdk.TelematicsCore;
import com.zennevel.telematics.core.ServiceWakingReceiver;
import com.zennevel.telematics.core.WebServicesAgent;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.data.StaticConfig;
import com.zennevel.telematics.utils.AlarmHelper;
import com.zennevel.telematics.utils.SystemHelper;
import com.zennevel.telematics.utils.WakeLockHelper;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

/**
 * Service that handles uploading a collection of trips to
 * a server.
 */

public class UploaderService extends Service {
	private static final String WAKE_LOCK_TAG = "UploaderWakeLock";
	/**
	 * A failed upload is retried by an alarm after 15 minutes.
	 */
	private static final long RETRY_DELAY_IN_MILLISECONDS = TimeUnit.MINUTES.toMillis(15);

	AlarmHelper mAlarmHelper;
	WebServicesAgent mWebServicesAgent;
	static WakeLockHelper sWakeLockHelper;

	/**
	 * Created with the looper of the thread that builds the service, so posted work runs there and
	 * not on the upload thread.
	 */
	private Handler handler = new Handler();
	protected AtomicBoolean isRunning = new AtomicBoolean(false);

	public static void wakeUp(Context pContext) {
		if (!DataAgent.hasBeenSilenced()) {
			Intent intent = new Intent(pContext, UploaderService.class);
			intent.setAction(StaticConfig.getIntentActionWakeUpUploader());
			Timber.i("Waking Uploader Service ...");
			pContext.startService(intent);
		} else {
			Timber.e("Refusing to wake Uploader Service - device has been silenced");
		}
	}

	/**
	 * The helper is static and built with the first context only, so all instances share one wake
	 * lock.
	 */
	public static void ensureWakeLockHeld(Context pContext) {
		if (null == sWakeLockHelper) {
			Timber.i("Creating wake lock helper");
			// Helper to safely hold and release lock
			sWakeLockHelper = new WakeLockHelper(pContext, WAKE_LOCK_TAG);
		}

		sWakeLockHelper.ensureWakeLockHeld();
	}

	public static void ensureWakeLockNotHeld() {
		if (null == sWakeLockHelper){
			Timber.i("No wake lock helper, so no wake lock held");
			return;
		}
		sWakeLockHelper.ensureWakeLockNotHeld();
	}

	public void onCreate() {
		super.onCreate();
		Timber.i("Service created");

		mAlarmHelper = new AlarmHelper(this);
		mWebServicesAgent = WebServicesAgent.getInstance(this);
	}

	/**
	 * Returns START_STICKY while an upload runs or has just been started. Every early exit stops
	 * the service and returns START_NOT_STICKY.
	 */
	@Override
	public int onStartCommand(Intent pIntent, int pFlags, int pStartId) {
		Timber.i("Uploader Service woken");
		Timber.d("onStartCommand( intent = " + pIntent + ", flags = 0x" + Integer.toHexString(pFlags) + ", startId = " + pStartId + " )");

		ensureWakeLockHeld(this);

		// Only cancel pending wake-up alarms AFTER we held the wake lock
		PendingIntent pendingIntent = getWakeupPendingIntent();
		mAlarmHelper.cancelAllFor(pendingIntent);

		if (DataAgent.hasBeenSilenced()) {
			Timber.e("Refusing to perform any upload - device has been silenced");
			// When silenced during a running upload, this falls through and leaves that upload to
			// finish.
			if (!isRunning.get()) {
				return shutdownReturnStickyFlag();
			}
		}
		
		// If an attempt that started earlier is already running, drop out of
		// this wake-up attempt
		if (isRunning.get()) {
			Timber.i("Upload Task already running");
		} else {
			if (!SystemHelper.isNetworkAvailable(this)) {
				Timber.i("No network connectivity - shutting down");
				return shutdownReturnStickyFlag();
			}

			// Fire off a separate thread for uploading so this thread can exit
			// immediately. This thread will be responsible for shutting down
			// when it is finished.
			Timber.i("Starting Upload Task");
			
			(new Thread(uploadRunnable)).start();
		}
		return Service.START_STICKY; // Sticky
	}

	public IBinder onBind(Intent pIntent) {
		Timber.i("Rejecting bind");
		return null;
	}

	public void onDestroy() {
		super.onDestroy();
		Timber.i("Service being destroyed");
	}

	/**
	 * The same action and request code are used to schedule and to cancel, so cancelAllFor matches
	 * the retry alarm.
	 */
	private PendingIntent getWakeupPendingIntent() {
		// Create the PendingIntent that will wake our Service
		Intent intent = new Intent(this, ServiceWakingReceiver.class);
		intent.setAction(StaticConfig.getIntentActionWakeUpUploader());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		return pendingIntent;
	}

	private int shutdownReturnStickyFlag() {
		Timber.i("Shutting down");
		// Cleared here, on the thread that starts uploads, so no upload can start between the
		// clear and this stop.
		isRunning.set(false);
		stopSelf();

		// No more work to do. Release the lock so as not to prevent sleep
		ensureWakeLockNotHeld();

		// START_NOT_STICKY keeps the system from restarting the service after this stop.
		return Service.START_NOT_STICKY;
	}

	protected void submitRetryUpload() {
		Timber.e("Resubmitting trips upload");
		mAlarmHelper.sendIntentAfter(RETRY_DELAY_IN_MILLISECONDS, getWakeupPendingIntent());
	}

	/**
	 * Processes all of the trips that are on the system DB and in the
	 * STATE_ENDED state.
	 */
	protected Runnable uploadRunnable = new Runnable() {
		@Override
		public void run() {
			if (isRunning.compareAndSet(false, true)) {
				try {
					Timber.i("Trip upload task starting...");

					final boolean uploadTasksInError = uploadAllTrips();
					
					// Retry scheduling and shutdown run on the handler thread. The wake lock is
					// released there only after the uploads finish.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (uploadTasksInError) {
								submitRetryUpload();
							}
							shutdownReturnStickyFlag();
						}
					});
				} catch (Exception ex) {
					Timber.e(ex.getMessage());
					// Shuts down all the same, so the service stops and the wake lock is released.
					handler.post(() -> shutdownReturnStickyFlag());
				}
			} else {
				Timber.e("Could not start because \"isRunning\" is true - expected false");
			}
		}
		
		private boolean uploadAllTrips() {
			// Runs before the query, so a trip left marked as uploading by an earlier attempt is
			// listed again.
			DataAgent.changeUploadingTripsToEnded();
			List<Trip> trips = DataAgent.getTripsByState(TripState.ENDED);
			boolean anyUploadsFailed = false;
			
			// A null or empty list counts as no failure, so no retry is scheduled.
			if ((null != trips) && (trips.size() >= 1)) {
				Timber.i("Found " + trips.size() + " trip(s) for upload");
				Iterator<Trip> iterator = trips.iterator();
				
				while (iterator.hasNext()) {
					Trip tripToUpload = iterator.next();
					if (uploadSingleTrip(tripToUpload)) {
						Timber.i("Trip " + tripToUpload.getDeviceTripId() + " uploaded ok");
					} else {
						anyUploadsFailed = true;
						Timber.e("Trip " + ((null == tripToUpload) ? "null" : tripToUpload.getDeviceTripId()) + " upload failed");
					}
				}
			}
			else {
				Timber.i("No trips found in ENDED state");
			}
			
			return anyUploadsFailed;
		}
		
		
		// Returns true only for SUCCEEDED. Any other result, including a thrown exception or a
		// null trip, counts as failed and causes a retry.
		private boolean uploadSingleTrip(Trip pTrip) {
			boolean result = false;

			try {
				WebServicesAgent.PostTripResult resultCode;
				
				Timber.i("Attempting to upload trip " + pTrip.getDeviceTripId());
				WebServicesAgent webServicesAgent = WebServicesAgent.getInstance(UploaderService.this);
				
				// For now, signals that this trip is being uploaded.
				DataAgent.updateTripState(pTrip, TripState.UPLOADING);

				long uploadStartTime = SystemClock.elapsedRealtime();

				resultCode = webServicesAgent.postTrip(UploaderService.this, pTrip, DataAgent.getTripURL());

				// A null resultCode throws at the switch and ends in the catch, not in default.
				switch (resultCode) {

					case SUCCEEDED:
						// Mark trip as uploaded success
						Timber.i("Successfully uploaded trip in " + (new DateTimeHelper()).durationInMillisToFormattedString(SystemClock.elapsedRealtime() - uploadStartTime, true) + " : " + pTrip.toString());
						DataAgent.setLastSuccessfulTripTime(pTrip.getEndTimeMillis());
						result = true;
						break;

					case FAILED_NO_NETWORK:
						Timber.i("Unable to upload trip due to lack of network connectivity: " + pTrip.toString());
						// Put back in state 4 without counting as an unsuccessful upload, so it is
						// simply listed again next time.
						DataAgent.updateTripState(pTrip, TripState.ENDED);
						break;

					case FAILED_CLIENT_UNAUTHORISED:
						// Falls through on purpose. Once all data is cleared the trip is gone, so
						// recording it like a client error changes nothing.
						TelematicsCore.clearAllData();

					case FAILED_CLIENT_ERROR:
						Timber.e("Unable to upload trip: " + resultCode.name());
						DataAgent.updateUnsuccessfullyUploadedTrip(pTrip, TripState.DISCARDED_CLIENT_ERROR);
						break;

					case FAILED_SERVER_ERROR:
						Timber.e("Unable to upload trip: " + resultCode.name());
						DataAgent.updateUnsuccessfullyUploadedTrip(pTrip, TripState.DISCARDED_SERVER_ERROR);
						break;

					case FAILED_OTHER_STATUS_CODE: {
						String errorString = "Unable to upload trip: " + resultCode.name();
						Timber.e(errorString);
						DataAgent.updateUnsuccessfullyUploadedTrip(pTrip, TripState.DISCARDED_CLIENT_ERROR);
						break;
					}

					case FAILED_OTHER: {
						String errorString = "Unable to upload trip: " + resultCode.name();
						Timber.e(errorString);
						DataAgent.updateUnsuccessfullyUploadedTrip(pTrip, TripState.DISCARDED_CLIENT_ERROR);
						break;
					}

					default:
						Timber.e("Received unknown resultCode from webServicesAgent.postTrip:" + ((null == resultCode) ? "null" : resultCode.name()));
						DataAgent.updateUnsuccessfullyUploadedTrip(pTrip, TripState.DISCARDED_CLIENT_ERROR);
						break;

				}

			} catch (Exception ex) {
				Timber.e("Unable to upload trip", ex);
			}
			
			return result;
		}
	};
	

	protected void uploadTaskCompleted(boolean pAnyUploadsFailed) {
		
		// Make sure to reset the wake lock regardless!
		// This is to avoid preventing the device going to sleep.
		
		if (pAnyUploadsFailed) {
			Timber.e("At least one upload failed. Resubmitting... ");
			submitRetryUpload();
		} else {
			Timber.i("Upload task completed with no errors.");
		}

		// We've completed the work of this attempt
		shutdownReturnStickyFlag();
	}		
	
}
