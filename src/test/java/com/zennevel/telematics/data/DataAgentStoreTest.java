/*
 * Exercises DataAgent's local trip store end to end through its static calls: creating trips,
 * appending locations, ending them, linking and merging a server copy, querying by order and
 * state, then deleting. Before each test, DataAgent.init and AppHost.forget run so that trips from
 * earlier tests do not leak in. Two smaller tests check how a saved config link is turned into the
 * config URL, and that two threads adding locations to one trip both land every row.
 */
package com.zennevel.telematics.data;

import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripBuilder;
import com.zennevel.drivekit.trip.TripLocation;
import com.zennevel.drivekit.trip.TripLocationBuilder;
import com.zennevel.drivekit.trip.TripMessage;
import com.zennevel.drivekit.trip.TripMessageBuilder;
import com.zennevel.drivekit.trip.TripMessageType;
import com.zennevel.drivekit.trip.TripState;
import com.zennevel.mydriveapp.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.zennevel.mydriveapp.DeviceHttpClientRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local store (the Realm stand-in) driven through DataAgent's own calls.
 */
@RunWith(DeviceHttpClientRunner.class)
public class DataAgentStoreTest {

    @Before
    public void startEmpty() {
        // MyDriveApplication has normally initialised the core already; then this changes nothing.
        DataAgent.init(RuntimeEnvironment.getApplication());
        // The store lives as long as the process, so earlier tests may have left trips in it.
        AppHost.forget();
    }

    @Test
    public void storesReadsUpdatesAndDeletesATrip() {
        // The older trip never gets a location, so it is deleted when it ends with equal start and
        // end times; it also sorts second by start time.
        Trip older = DataAgent.newTrip(1_000_000L);
        Trip trip = DataAgent.newTrip(2_000_000L);
        // Six fixes one second apart, with latitude rising by 0.001 from 51.5, give the trip real
        // locations, so ending it keeps it.
        for (int i = 0; i < 6; i++) {
            DataAgent.addTripLocation(trip, new TripLocationBuilder().setGPSTimeMillis(2_000_000L + i * 1000)
                    .setLatitude(51.5 + i / 1000.0).setLongitude(-0.12).createTripLocation());
        }
        // false here means the trip survives ending, because it has locations.
        assertFalse(DataAgent.endTripResultsInDeletion(trip, 2_000_000L, 2_005_000L));
        // Links the local trip to server id srv-1, which lets the server copy saved next find this
        // row.
        DataAgent.updateSuccessfullyUploadedTrip(trip, "srv-1");
        // The server's copy of the trip brings its messages.
        List<TripMessage> messages = new ArrayList<>();
        messages.add(new TripMessageBuilder().setTimeMillis(2_001_000L).setMessageType(TripMessageType.SPEED130KPH).createTripMessage());
        messages.add(new TripMessageBuilder().setTimeMillis(2_003_000L).setMessageType(TripMessageType.ACCELERATION).createTripMessage());
        // The server copy carries the same server id, so it merges into the local trip: the list
        // below still holds two trips, and this one is PROCESSED with two messages.
        DataAgent.saveTrip(new TripBuilder().setServerTripId("srv-1").setState(TripState.PROCESSED)
                .setStartTimeMillis(2_000_000L).setEndTimeMillis(2_005_000L).setMessageList(messages).createTrip());

        // Newest first by start time: the trip starting at 2,000,000 comes before the one at
        // 1,000,000.
        List<Trip> local = DataAgent.getLocalTrips("startTimeMillis");
        assertEquals(2, local.size());
        assertEquals(trip.getDeviceTripId(), local.get(0).getDeviceTripId());
        assertEquals(older.getDeviceTripId(), local.get(1).getDeviceTripId());
        assertEquals("srv-1", local.get(0).getServerTripId());
        assertEquals(2, local.get(0).getTripMessages().size());
        assertEquals(trip.getDeviceTripId(), DataAgent.getTripsByState(TripState.PROCESSED).get(0).getDeviceTripId());
        // The older trip was never uploaded or processed, so it is still CREATED.
        assertEquals(older.getDeviceTripId(), DataAgent.getTripsByState(TripState.CREATED).get(0).getDeviceTripId());
        List<TripLocation> locations = DataAgent.getTripLocationsInOrder(trip);
        assertEquals(6, locations.size());
        // Starting at 1 compares each neighbouring pair: ids must rise in insertion order, and
        // every location must belong to this trip.
        for (int i = 1; i < locations.size(); i++) {
            assertTrue(locations.get(i - 1).getId() < locations.get(i).getId());
            assertEquals(trip.getDeviceTripId(), locations.get(i).getDeviceTripId());
        }

        // The state change moves the trip out of the PROCESSED count and into the UPLOADING one.
        DataAgent.updateTripState(trip, TripState.UPLOADING);
        assertEquals(1, DataAgent.getTripCountByState(TripState.UPLOADING));
        assertEquals(0, DataAgent.getTripCountByState(TripState.PROCESSED));

        // A trip without locations is removed when it ends. deleteTripData, given the stored copy as
        // TripManager does, drops locations and messages and keeps the row as deleted.
        assertTrue(DataAgent.endTripResultsInDeletion(older, 1_000_000L, 1_000_000L));
        // The empty trip is removed outright rather than marked, so the lookup by device id finds
        // nothing.
        assertNull(DataAgent.getLocalTripWithDeviceId(older.getDeviceTripId()));
        DataAgent.deleteTripData(DataAgent.getLocalTrip("srv-1"));
        assertEquals(TripState.DELETED, DataAgent.getLocalTripWithDeviceId(trip.getDeviceTripId()).getState());
        // Both counts reach zero because the only remaining locations and messages belonged to the
        // trip just cleared.
        assertEquals(0, DataAgent.getLocalTripLocationCount());
        assertEquals(0, DataAgent.getLocalTripMessageCount());

        // deleteAllData also removes the row kept as DELETED, so no trip remains.
        DataAgent.deleteAllData();
        assertEquals(0, DataAgent.getLocalTripCount());
    }

    @Test
    public void anUnparsableConfigLinkWithoutClosingBracketLosesOnlyItsFirstCharacter() {
        // The link opens with '<' but has no closing '>', so only the leading bracket is dropped;
        // the rest, space included, becomes the config URL.
        DataAgent.saveAuthorisationConfigData("sub", "token", "C1", "<http://127.0.0.1:18080/api/config page");
        assertEquals("http://127.0.0.1:18080/api/config page", DataAgent.getAppConfigURL());
    }

    @Test
    public void concurrentWritersGetDistinctKeys() throws InterruptedException {
        // This thread and one more each add 50 locations to the same trip; a total of 100 shows
        // that no insert was lost to a key handed out twice.
        Trip trip = DataAgent.newTrip(1_000_000L);
        Runnable writer = () -> {
            for (int i = 0; i < 50; i++) {
                DataAgent.addTripLocation(trip, new TripLocationBuilder().createTripLocation());
            }
        };
        Thread other = new Thread(writer);
        other.start();
        writer.run();
        other.join();
        assertEquals(100, DataAgent.getLocalTripLocationCount());
    }
}
