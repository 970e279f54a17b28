/*
 * Singleton that fetches the user profile from the web service in the background and hands it to a
 * listener. getInstance creates the helper once and wakes the uploader service on that first
 * creation only. requestUserProfile returns whatever profile DataAgent already has cached and,
 * unless a fetch is already running, starts an AsyncTask that calls the web service. On the main
 * thread, that task reports any fetched profile and the result code to the listener. The
 * mUserProfileRetriever field marks a running fetch. It is cleared when the fetch finishes or is
 * cancelled, so a later request can start a new one. A second task sends extra key-value data to
 * the web service and reports the update result.
 */
package com.zennevel.drivekit;

import android.content.Context;
import android.os.AsyncTask;

import com.zennevel.telematics.core.WebServicesAgent;
import com.zennevel.telematics.data.DataAgent;
import com.zennevel.telematics.services.UploaderService;
import com.zennevel.telematics.utils.SystemHelper;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Provides support for simplifying the use of Telematics.
 *
 */
public class TelematicsHelper {

    private static final String DEFAULT_SUBSCRIPTION_ID = "";
    private static final int NO_BUTTON = 0;
    private static final Runnable NO_ACTION=null;
    private static final Runnable DISMISS_DIALOG = null;
    public static final int BROADCAST_PENDING_INTENT_NO_REQUEST_CODE = 0;
    private static final int NO_ICON = 0;

    private KeyValueDatabaseAgent mKeyValueDatabaseAgent;
    private WebServicesAgent mWebServicesAgent;
    /**
     * Non-null only while a profile fetch is pending. It is read and written by
     * requestUserProfile, the cancel method and the task's onPostExecute.
     */
    private UserProfileRetriever mUserProfileRetriever;
    private UserProfileUpdater mUserProfileUpdater;


    //region Singleton implementation

    private static TelematicsHelper sInstance;

    /**
     * Gets the single instance of this class.
     *
     * @param context App's context
     * @return the single instance of this class.
     */
    public static synchronized TelematicsHelper getInstance(Context context){

        // Synchronized so that concurrent first calls create only one instance.
        // UploaderService.wakeUp runs only when that instance is created.
        if (sInstance == null){

            sInstance = new TelematicsHelper(context);

            // Wake up the Uploader Service
            UploaderService.wakeUp(context);
        }

        return(sInstance);
    }

    /**
     * Constructor.
     *
     * @param context App's context
     */
    protected TelematicsHelper(Context context){

        mKeyValueDatabaseAgent = KeyValueDatabaseAgent.getInstance(context);
        mWebServicesAgent = WebServicesAgent.getInstance(context);
    }

    //endregion

    //region User profile retrieval methods

    public synchronized UserProfile requestUserProfile(
            Context context,
            IUserProfileListener userProfileListener){

        // Check for cached profile
        UserProfile userProfile = DataAgent.getUserProfile();

        // Only one fetch runs at a time. If a retriever is still pending, this call's listener is
        // never registered and receives no callbacks; only the listener of the running task is
        // notified.
        if (mUserProfileRetriever==null) {

            // No retrieval in progress, so query the server...
            mUserProfileRetriever = new UserProfileRetriever(
                    context,
                    UserProfile.ServerReturnedProfile.class,
                    userProfileListener);

            // execute() returns at once. The returned cached profile is null when nothing is
            // cached, and the fresh profile arrives later through the listener.
            mUserProfileRetriever.execute();
        }

        // Return the user profile, if retrieved from cache
        return(userProfile);
    }

    /**
     * Cancelling with true may interrupt the background thread, and the listener is then not
     * notified. Clearing the field lets the next requestUserProfile start a new fetch.
     */
    public void ensureUserProfileRetrievalCancelled(){

        if (mUserProfileRetriever!=null){

            mUserProfileRetriever.cancel(true);
            mUserProfileRetriever = null;
        }
    }

    //endregion

    //region AsyncTasks

    private class UserProfileRetriever extends AsyncTask<Void, Void, UserProfile> {

        private Context mContext;
        private Class<? extends UserProfile.ServerReturnedProfile> mServerReturnedProfileClass;
        private IUserProfileListener mListener;
        /**
         * Written in doInBackground and read in onPostExecute, so the finished callback receives
         * the status even when no profile is returned.
         */
        private WebServiceProfileResult mResult;

        private UserProfileRetriever(
                Context context,
                Class<? extends UserProfile.ServerReturnedProfile> serverReturnedProfileClass,
                IUserProfileListener listener){

            mContext = context;
            mServerReturnedProfileClass = serverReturnedProfileClass;
            mListener=listener;
        }

        @Override
        protected UserProfile doInBackground(Void... params) {

            // Runs on a background thread. On SUCCEEDED the profile is read back from DataAgent,
            // the same cache that requestUserProfile reads, rather than taken from this call.
            mResult = mWebServicesAgent.profile(mContext, mServerReturnedProfileClass);

            UserProfile userProfile=null;
            switch (mResult){
                case SUCCEEDED:
                    userProfile = DataAgent.getUserProfile();
                    break;
                // These failure results are logged and then fall through to default. Any other
                // result returns null without logging.
                case FAILED_NOT_AUTHORISED:
                case FAILED_CLIENT_PROTOCOL_EXCEPTION:
                case FAILED_IO_EXCEPTION:
                case FAILED_OTHER:
                    Timber.e("Failed to get profile from server: " + mResult);
                default:
                    break;
            }

            return (userProfile);
        }

        @Override
        protected void onPostExecute(UserProfile result) {

            // The listener receives onUserProfileUpdated only when a profile came back, then
            // onUserProfileRetrieverFinished. The field is cleared before the finished callback,
            // so the listener can call requestUserProfile from it and start a new fetch.
            if (!isCancelled()) {
                if (result!=null) {
                    mListener.onUserProfileUpdated(result);
                }

                mUserProfileRetriever = null;
                mListener.onUserProfileRetrieverFinished(mResult);
            }
        }
    }

    private class UserProfileUpdater extends AsyncTask<Void, Void, WebServiceUpdateResult> {

        private Context mContext;
        private IArbitraryDataUpdateListener mListener;
        private HashMap<String, String> mExtraData;

        private UserProfileUpdater(
                Context context,
                HashMap<String, String> extraData,
                IArbitraryDataUpdateListener listener
        ) {

            mContext = context;
            mExtraData=extraData;
            mListener=listener;
        }

        @Override
        protected WebServiceUpdateResult doInBackground(Void... params)
        {

            WebServiceUpdateResult result;

            // The network is checked first, so an offline device gets FAILED_NO_CONNECTION without
            // calling the web service.
            if (!SystemHelper.isNetworkAvailable(mContext))
            {

                result = WebServiceUpdateResult.FAILED_NO_CONNECTION;
            }
            else
            {
                result = mWebServicesAgent.update(mExtraData);
            }

            return(result);
        }

        @Override
        protected void onPostExecute(WebServiceUpdateResult result) {

            // The listener is notified before the task reference is cleared, and neither happens
            // if the task was cancelled.
            if (!isCancelled()) {
                mListener.onUpdateResult(result);
                mUserProfileUpdater = null;
            }
        }
    }

    // endregion

    // region Listener interfaces

    public interface IUserProfileListener {

        /**
         * Called on the main thread only with a non-null profile, and always before
         * onUserProfileRetrieverFinished for the same fetch.
         */
        void onUserProfileUpdated(UserProfile userProfile);
        void onUserProfileRetrieverFinished(WebServiceProfileResult result);
    }

    public interface IArbitraryDataUpdateListener {

        /**
         * Receives FAILED_NO_CONNECTION when no network was available; otherwise it receives the
         * web service's update result.
         */
        void onUpdateResult(WebServiceUpdateResult result);
    }

    //endregion


   }
