package com.zennevel.telematics.data;

import com.zennevel.drivekit.trip.EventBasedMessage;
import com.zennevel.drivekit.trip.ScoreBasedMessage;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripLocation;
import com.zennevel.drivekit.trip.TripMessage;
import com.zennevel.sdk.ProfileDistanceInPeriods;
import com.zennevel.sdk.ProfileHistory;
import com.zennevel.sdk.ProfileRank;

import io.realm.annotations.RealmModule;

/**
 * The Realm module of the local database, over the eight stored model classes. Realm reaches its
 * mediator, io.realm.AllTripsModuleMediator, through this class's name.
 */
@RealmModule(classes = {Trip.class, TripMessage.class, TripLocation.class, EventBasedMessage.class,
        ScoreBasedMessage.class, ProfileHistory.class, ProfileRank.class, ProfileDistanceInPeriods.class})
public class AllTripsModule {
}
