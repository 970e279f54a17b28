/*
 * Shows a settings list whose rows are built from resource arrays, and reacts to row taps
 * according to the intent code each row carries. onCreateView binds the RecyclerView, builds
 * itemList and hands that same list to MyDriveAdapter, so a tapped position indexes both. Code 211
 * asks for confirmation and then runs a GPS flush stream, which feeds a progress dialog and ends
 * in a result dialog. Code 212 confirms logout. Codes 207 and 206 open pickers that store a new
 * unit or battery threshold through SettingsHelper, then replace that row with one rebuilt from
 * TelematicsCore's current value.
 */
package com.zennevel.mydriveapp.settings;

import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennevel.mydriveapp.R;
import android.support.v7.widget.DividerItemDecoration;
import com.zennevel.mydriveapp.adapter.MyDriveAdapter;
import com.zennevel.mydriveapp.adapter.RecyclerItemClickListener;
import com.zennevel.mydriveapp.home.HomeActivity;
import com.zennevel.mydriveapp.home.HomeFragmentManager;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveFragment;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveListItem;
import com.zennevel.mydriveapp.mydriveclasses.MyDriveListItemBuilder;
import com.zennevel.mydriveapp.utils.DynamicUIHelper;
import com.zennevel.mydriveapp.utils.FlushGpsHelper;
import com.zennevel.sdk.TelematicsCore;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SettingsFragment extends MyDriveFragment {

    @Bind (R.id.settings_list)
    RecyclerView mList;
    /**
     * Rows in display order, built by createList each time the view is created and shared with
     * mAdapter, so tap positions index it directly.
     */
    ArrayList<MyDriveListItem> itemList;
    MyDriveAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Progress dialog for the running flush; it is null when none is showing, and flushOnNext
     * checks for that before updating.
     */
    MaterialDialog flushProgressDialog;

    @Override
    protected int getViewResource () {
        return R.layout.fragment_settings;    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // Must run before mList is used below, since binding is what fills that field.
        ButterKnife.bind(this, rootView);

        mLayoutManager = new LinearLayoutManager(getActivity());
        // The list is built before the adapter is created so the adapter receives the populated
        // itemList.
        createList();
        mAdapter = new MyDriveAdapter(getContext(), itemList);
        mList.setHasFixedSize(true);
        mList.setAdapter(mAdapter);
        mList.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        mList.setLayoutManager(mLayoutManager);
        // Tap positions are adapter positions, and they match itemList indexes because both use
        // the same list.
        mList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity().getBaseContext(), new RecyclerItemClickListener.OnItemClickListener () {
            @Override
            public void onItemClick (View view, int position) {
                onItemSelect(position);
            }
        }));

        return rootView;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu (Menu menu) {
        // The emergency action is hidden and the default handling runs only when the
        // has_emergency_contacts flag is true; otherwise the menu is left as it is.
        if (getResources().getBoolean(R.bool.has_emergency_contacts)) {
            MenuItem emergencyItem = menu.findItem(R.id.action_emergency);
            emergencyItem.setVisible(false);
            super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    protected String getTitle () {
        return getString(R.string.settings);
    }

    @Override
    public void refreshFragment () {
    }

    /**
     * Dispatches on the row's intent code; codes not listed below do nothing.
     */
    private void onItemSelect (int position) {
        MyDriveListItem item = itemList.get(position);


        switch (item.intent) {
            case 211:
                flushGps();
                break;

            case 212:
                logout();
                break;

            // 207 and 206 match the intent codes given to the rows rebuilt in selectUnit and
            // autoStartBatteryLevelSelection, so a refreshed row stays tappable.
            case 207:
                selectUnit(position);
                break;

            case 206:
                autoStartBatteryLevelSelector(position);
                break;

            default:
                break;
        }
    }

    /**
     * Two-step flow: Yes shows the progress dialog and starts the flush subscription, while No
     * just closes the confirmation.
     */
    private void flushGps () {
        // confirm flush
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.settings_screen_flush_gps_title))
                .content(getString(R.string.settings_screen_flush_gps_confirm))
                .cancelable(false)
                .positiveText(getString(R.string.Yes))
                .negativeText(getString(R.string.No))
                .onPositive(new MaterialDialog.SingleButtonCallback () {
                    // The progress dialog is shown before subscribing, so flushOnNext finds
                    // flushProgressDialog set when the first value arrives.
                    @Override
                    public void onClick (@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // open progress dialog
                        showFlushProgressDialog();

                        // start flushing
                        FlushGpsHelper.observeGpsFlush(getContext())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(
                                        new Action1 () {
                                            @Override
                                            public void call (Object o) {
                                                // The flush work is subscribed on the io scheduler,
                                                // but these callbacks are observed on the main
                                                // thread, so they may update dialogs; each emitted
                                                // value is cast to Integer and taken as a progress
                                                // step.
                                                flushOnNext((Integer) o);
                                            }
                                        },
                                        new Action1 () {
                                            @Override
                                            public void call (Object o) {
                                                // An error ends the stream, so in that case
                                                // flushOnError, not flushOnComplete, closes the
                                                // progress dialog.
                                                flushOnError((Throwable) o);
                                            }
                                        },
                                        new Action0 () {
                                            @Override
                                            public void call () {
                                                flushOnComplete();
                                            }
                                        }
                                );

                        // Only the confirmation is closed here; the subscription is not stored and
                        // keeps running after this click.
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback () {
                    @Override
                    public void onClick (@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showFlushProgressDialog () {
        // Determinate bar with a maximum of 100 and min/max labels shown; it is not cancelable, so
        // it stays until the completion or error callback dismisses it.
        flushProgressDialog = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.settings_screen_flush_gps_title))
                .cancelable(false)
                .progress(false, 100, true)
                .show();
    }

    final void flushOnComplete () {
        // Dialogs are touched only while the fragment is attached, since getActivity and getString
        // need that; the log line is written either way.
        if (isAdded()) {
            flushProgressDialog.dismiss();
            flushProgressDialog = null;

            new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.settings_screen_flush_gps_title))
                    .content(getString(R.string.settings_screen_flush_gps_complete))
                    .cancelable(false)
                    .positiveText(getString(R.string.ok))
                    .onPositive(new MaterialDialog.SingleButtonCallback () {
                        @Override
                        public void onClick (@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        Timber.d("Flush completed");
    }

    final void flushOnNext (int progress) {
        if (isAdded() && flushProgressDialog != null) {
            // incrementProgress adds to the bar rather than setting it, so emitted values are
            // steps: four emissions of 25 fill the maximum of 100.
            flushProgressDialog.incrementProgress(progress);
        }
        Timber.d("Flush Progress: " + String.valueOf(progress));
    }

    final void flushOnError (Throwable throwable) {
        // Mirrors flushOnComplete but shows the error message, and also prints the stack trace
        // after logging.
        if (isAdded()) {
            flushProgressDialog.dismiss();
            flushProgressDialog = null;

            new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.settings_screen_flush_gps_title))
                    .content(getString(R.string.settings_screen_flush_gps_error))
                    .cancelable(false)
                    .positiveText(getString(R.string.ok))
                    .onPositive(new MaterialDialog.SingleButtonCallback () {
                        @Override
                        public void onClick (@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        Timber.d("Flush error");
        throwable.printStackTrace();
    }

    private void logout () {
        new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.logout))
                .content(getString(R.string.logout_message))
                .cancelable(false)
                .positiveText(getString(R.string.Yes))
                .negativeText(getString(R.string.No))
                .onPositive(new MaterialDialog.SingleButtonCallback () {
                    @Override
                    public void onClick (@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // SettingsHelper receives the app and the activity cast to HomeActivity,
                        // so the host must be that activity; nothing happens unless Yes is chosen.
                        SettingsHelper.logout(getApp(), (HomeActivity) getActivity());
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback () {
                    @Override
                    public void onClick (@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void openContactUs () {

        ((HomeActivity) getActivity()).onItemSelected(HomeFragmentManager.FRAGMENT_CONTACT_US);
    }

    private void autoStartBatteryLevelSelector (final int position) {
        final CharSequence[] levels = {"10%", "20%", "30%", "40%", "50%"};
        // The preselected entry comes from the stored threshold: 30 gives 30 / 10 - 1 = 2, the
        // "30%" entry, and 35 also gives 2 because of integer division.
        new MaterialDialog.Builder(getContext()).title(R.string.select_autostart_battery_level)
                .items(levels)
                .itemsCallbackSingleChoice(TelematicsCore.getAutoStartBatteryThreshold() / 10 - 1, new MaterialDialog.ListCallbackSingleChoice () {
                    @Override
                    public boolean onSelection (MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // The chosen label is turned back into a number by dropping the percent
                        // sign, so index 3, "40%", stores 40.
                        autoStartBatteryLevelSelection(position, Integer.parseInt(levels[which].toString().replace("%", "")));
                        return true; // allow selection
                    }
                })
                .negativeText(R.string.cancel)
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * Stores the level, then rebuilds the row from TelematicsCore's threshold rather than from the
     * chosen value, so the row shows the threshold as read back.
     */
    private void autoStartBatteryLevelSelection (int position, int selectedBatteryLevel) {
        SettingsHelper.autostartBatteryLevel(getApp(), selectedBatteryLevel);
        MyDriveListItem item = new MyDriveListItemBuilder().setTitle(getString(R.string.autostart_battery_threshold))
                .setType(4)
                .setIntent(206)
                .setContent(String.valueOf(TelematicsCore.getAutoStartBatteryThreshold()) + "%")
                .build();
        // Replaces only the tapped row in the adapter.
        mAdapter.updateItem(position, item);
    }

    private void selectUnit (final int position) {

        // Order matters: index 0 is miles, which the listener turns into true for unitSelection.
        final String[] units = {getString(R.string.units_miles), getString(R.string.units_kilometers)};

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.select_unit_to_display));
        builder.setItems(units, new DialogInterface.OnClickListener () {
            public void onClick (DialogInterface di, int selectedUnit) {
                SettingsHelper.unitSelection(getApp(), selectedUnit == 0);
                // The row content is read back from TelematicsCore, as for the battery row, and
                // keeps intent 207 so it can be tapped again.
                MyDriveListItem item = new MyDriveListItemBuilder().setTitle(getString(R.string.units))
                        .setType(4)
                        .setIntent(207)
                        .setContent(getString(TelematicsCore.isUnitInMiles() ? R.string.units_miles : R.string.units_kilometers))
                        .build();
                mAdapter.updateItem(position, item);
            }
        });
        AppCompatDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads settings_fragment_layout as a list of resource ids, each naming an int array of layout
     * codes. Every code becomes one row through DynamicUIHelper, in array order, and tap positions
     * follow that order.
     */
    private void createList () {
        itemList = new ArrayList<>();

        // get Layout Type array
        TypedArray layoutTypedArray = getResources().obtainTypedArray(R.array.settings_fragment_layout);
        for (int i = 0; i < layoutTypedArray.length(); i++) {
            // get Layout Group
            int id = layoutTypedArray.getResourceId(i, 0);
            // getResourceId returns the default 0 when an entry has no resource id, so such
            // entries add no rows.
            if (id > 0) {
                int[] layoutGroup = getResources().getIntArray(id);
                for (int j = 0; j < layoutGroup.length; j++) {
                    itemList.add(DynamicUIHelper.getLayoutItem(getApp(), layoutGroup[j]));
                }
            }
        }
        // Releases the TypedArray; it must not be read after this.
        layoutTypedArray.recycle();
    }
}
