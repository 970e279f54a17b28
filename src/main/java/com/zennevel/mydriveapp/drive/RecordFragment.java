/*
 * Shows the state of the TelematicsCore trip recorder and lets the user start or stop recording.
 * refreshFragment reads the dormant flag and the current state code, and recordMessage turns the
 * code into text. recordMessage also updates the recording flag and swaps the button look when
 * that flag differs from the button's tag. Refreshes come from onCreateView, a one-second timer
 * thread and a combined-data subscription. onResume starts the last two and onPause stops them.
 */
package com.zennevel.mydriveapp.drive;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zennevel.drivekit.DateTimeHelper;
import com.zennevel.drivekit.trip.TripRecorderMessage;
import com.zennevel.mydriveapp.R;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.notification.MyDriveNotificationReceiver;
import com.zennevel.mydriveapp.settings.SettingsHelper;
import com.zennevel.mydriveapp.utils.AnimationHelper;
import com.zennevel.mydriveapp.utils.DialogHelper;
import com.zennevel.sdk.CombinedData;
import com.zennevel.sdk.DataProvider;
import com.zennevel.sdk.TelematicsCore;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Fragment that displays status of trip recorder and gives options to start and stop recording manually
 */
public class RecordFragment extends MyDriveFragment {

    // View binding
    @Bind(R.id.record_button)
    ImageButton recordButton;
    @Bind(R.id.pause_button)
    Button pauseButton;
    /**
     * The only visibility change here sets this view to GONE at creation.
     */
    @Bind(R.id.record_debug_info)
    TextView debugInfo;
    @Bind(R.id.record_timer)
    TextView recordTimer;
    @Bind(R.id.record_message)
    TextView recordMessage;
    /**
     * Shown only in the dormant state, in place of the timer and message.
     */
    @Bind(R.id.warning_layout)
    View warningLayout;

    //subscriptions to combined data updates
    private CompositeSubscription subscriptions;

    //timer thread and recording flag
    Thread timer;
    /**
     * Set only by recordMessage from the recorder's state code, so start and stop calls change it
     * on the next refresh, not at once.
     */
    boolean recording = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before any view field is touched below, or those fields are still
        // null.
        ButterKnife.bind(this, rootView);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            // Below Jelly Bean the thin Roboto face is loaded from assets.
            Typeface font = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Thin.ttf");
            recordTimer.setTypeface(font);
        }

        debugInfo.setVisibility(View.GONE);

        // The tag holds the Boolean the button icon currently shows. recordMessage compares the
        // flag with it, so the icon only swaps when recording starts or stops.
        recordButton.setTag(recording);
        // Show the current recorder state
        refreshFragment();

        return rootView;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.record);
    }

    /**
     * Start or stop recording depending on the current state
     */
    @OnClick(R.id.record_button)
    public void onRecord() {
        // recording reflects the last refresh, not a live query of the recorder.
        if (recording) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    /**
     * Open the snooze screen
     */
    @OnClick(R.id.pause_button)
    public void onPauseButton() {
        // The snooze activity class comes from MyDriveNotificationReceiver. NEW_TASK is added
        // because the intent is started through the context, not the fragment.
        Intent activityIntent = new Intent(getContext(), new MyDriveNotificationReceiver().getActionSnoozeClass());
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(activityIntent);
    }

    /**
     * Create timer thread for rendering timer on UI
     */
    private void startTimer() {
        // Each pass sleeps one second, then posts refreshFragment to the UI thread. getView is
        // checked again inside the posted block because the view can be destroyed before it runs.
        timer = new Thread() {
            public void run() {
                try {
                    while (!this.isInterrupted()) {
                        Thread.sleep(1000);
                        if (getView() != null) {
                            getActivity().runOnUiThread(() -> {
                                if (getView() != null) {
                                    refreshFragment();
                                }
                            });
                        } else {
                            // With no view left, the thread sets its own interrupt flag. The loop
                            // condition then ends it.
                            timer.interrupt();
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        timer.start();
    }

    /**
     * Stop recording
     */
    private void stopRecording() {
        getApp().getAnalyticsReceiver().sendAction("Stop-Recording");
        TelematicsCore.stopRecordingTrip();
        // The timer text is reset at once instead of waiting for the next refresh.
        recordTimer.setText(getString(R.string.record_timer_text));
    }

    /**
     * Start recording
     */
    private void startRecording() {
        getApp().getAnalyticsReceiver().sendAction("Start-Recording");
        // Start new trip recording
        if (SettingsHelper.isGPSEnabled(getContext())) {
            TelematicsCore.startRecordingTrip();
        } else {
            DialogHelper.toastMessageLongLenght(getContext(), getString(R.string.recording_failed_gps_disabled));
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    @Override
    public void refreshFragment() {

        // In the dormant state the timer and message are hidden and the record button is greyed
        // out and disabled; out of it they are shown and enabled again.
        if (TelematicsCore.isDormantState()) {
            // The warning layout replaces the timer and message while dormant. recordMessage is
            // not called in this branch, so recording and the button icon keep their previous
            // values.
            warningLayout.setVisibility(View.VISIBLE);
            recordTimer.setVisibility(View.GONE);
            recordMessage.setVisibility(View.GONE);

            recordButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.grey));
            recordButton.setEnabled(false);

        } else {
            warningLayout.setVisibility(View.GONE);
            recordTimer.setVisibility(View.VISIBLE);
            recordMessage.setVisibility(View.VISIBLE);
            recordButton.clearColorFilter();
            recordButton.setEnabled(true);
            int recordingState = TelematicsCore.getCurrentState();
            // recordMessage also updates recording and may swap the button before the text is set.
            recordMessage.setText(recordMessage(recordingState));
            // elapsed time is shown while moving or stationary
            if (10004 == recordingState || 10005 == recordingState) {
                recordTimer.setText(getElapsedTimeAsString());
            } else {
                recordTimer.setText(getString(R.string.record_timer_text));
            }
        }
    }

    /**
     * Refresh fragment after new combined data gathered
     *
     * @param combinedData combined data
     */
    public void refreshFragment(final CombinedData combinedData) {
        // isAdded guards against data arriving while the fragment is detached, when getString and
        // the views cannot be used.
        if (isAdded()) {
            refreshFragment();

            // A deleted too-short trip gets an OK dialog on top of the normal refresh.
            if (combinedData.getTripRecorderMessage() == TripRecorderMessage.TRIP_DELETED_AS_TOO_SHORT) {
                DialogHelper.createCustomOkDialog(getContext(), 0, "", getString(R.string.recording_failed_trip_to_short));
            }
        }
    }

    /**
     * Convert time elapsed since the trip started moving to human readable form
     *
     * @return string representation of elapsed time
     */
    private String getElapsedTimeAsString() {
        // Milliseconds since the trip started moving. A zero or negative value keeps the default
        // timer text.
        long elapsed = DateTimeHelper.Now() - TelematicsCore.getTripMovingStartTime();
        String time = getString(R.string.record_timer_text);
        if (elapsed > 0) {
            // Hours are not wrapped. For example, 3,723,000 ms gives 1 h, 62 % 60 = 2 min and 3723
            // % 60 = 3 s, shown as "01:02:03".
            time =
                    String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(elapsed),
                            TimeUnit.MILLISECONDS.toMinutes(elapsed) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(elapsed) % TimeUnit.MINUTES.toSeconds(1));
        }
        return time;
    }

    /**
     * Calculate and return recording state string
     *
     * @param currentRecordingState current recording state
     * @return recording state string
     */
    private String recordMessage(int currentRecordingState) {
        String recordingState = "";
        // Reset first so that codes 10001 and unknown codes leave the flag false. Only 10002 to
        // 10005 set it true.
        recording = false;
        switch (currentRecordingState) {
            case 10001:
                recordingState = getString(R.string.new_trip_prompt);
                break;
            case 10002:
                recordingState = getString(R.string.new_trip_awaiting_location);
                recording = true;
                break;
            case 10003:
                recordingState = getString(R.string.new_trip_awaiting_min_speed);
                recording = true;
                break;
            case 10004:
                recordingState = getString(R.string.new_trip_moving);
                recording = true;
                break;
            case 10005:
                // Milliseconds since the recorder became stationary.
                long stationaryTime = DateTimeHelper.Now() - TelematicsCore.getStationaryTime();
                if (stationaryTime <= 60000) {
                    // The division is integer division, so the value is truncated before
                    // Math.round. For example, 45,900 ms gives 45, which selects the plural form
                    // and is passed again to String.format.
                    int seconds = Math.round(stationaryTime / 1000);
                    String res = getResources().getQuantityString(R.plurals.stationary_for_seconds, seconds, seconds);
                    recordingState = String.format(Locale.ENGLISH, res, TimeUnit.MILLISECONDS.toSeconds(stationaryTime));
                } else {
                    // Past one minute the message shows whole minutes and the seconds left over.
                    // For example, 125,000 ms gives 2 and 125 - 120 = 5.
                    recordingState = String.format(Locale.ENGLISH, getString(R.string.stationary_for_minute),
                            TimeUnit.MILLISECONDS.toMinutes(stationaryTime),
                            TimeUnit.MILLISECONDS.toSeconds(stationaryTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(stationaryTime)));
                }
                recording = true;
                break;
            default:
                recordingState = getString(R.string.new_trip_prompt);
                break;
        }

        //swap recording button icon if necessary
        if (recording != Boolean.parseBoolean(String.valueOf(recordButton.getTag()))) {
            refreshButton();
        }

        return recordingState;
    }

    /**
     * Swap record button and buttons paused state for visual feedback for user
     */
    private void refreshButton() {
        // The fade switches to the stop icon while recording and the start icon otherwise.
        // Updating the tag makes the next comparison match.
        recordButton.startAnimation(AnimationHelper.fadeButton(getContext(), recordButton, recording ? R.drawable.ico_record_stop : R.drawable.ico_record_start));
        recordButton.setTag(recording);

        // While recording, the pause button turns red to match the stop state.
        pauseButton.setBackgroundResource(recording ? R.drawable.button_pause_red : R.drawable.button_alternative);
        pauseButton.setTextColor(ContextCompat.getColor(getContext(), recording ? R.color.red_recording : R.color.button_alternative_text_color));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both are created in onResume, so they can still be null if onPause runs before it.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        if (timer != null) {
            timer.interrupt();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh CompositeSubscription is made on each resume, since the old one was unsubscribed
        // in onPause.
        subscriptions = new CompositeSubscription();
        // The work is subscribed on a new thread and results are delivered on the main thread, so
        // refreshFragment touches views on the UI thread. Errors are only logged.
        subscriptions.add(DataProvider.combinedDataToObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(combinedData -> refreshFragment(combinedData),
                        throwable -> Timber.e(throwable, "combinedDataToObservable")));

        // Each resume starts a new timer thread. onPause interrupts the one stored in timer.
        startTimer();
    }

    @Override
    protected int getViewResource() {
        return R.layout.fragment_record;
    }
}
