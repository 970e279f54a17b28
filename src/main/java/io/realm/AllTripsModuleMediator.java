/*
 * Connects the eight model classes listed in MODEL_CLASSES to their RealmProxy classes, so the
 * base mediator can reach per-class table and object logic through one type. createTable,
 * validateTable, getTableName and newInstance each call checkClass first and then compare the
 * class with equals against each model in turn. A match forwards to that class's proxy; any class
 * left over falls through to getMissingProxyClassException and is thrown. copyOrUpdate takes its
 * class from the object itself instead of a parameter. The only shared state is the fixed class
 * set, which getModelClasses hands out.
 */
package io.realm;

import com.zennevel.drivekit.trip.EventBasedMessage;
import com.zennevel.drivekit.trip.ScoreBasedMessage;
import com.zennevel.drivekit.trip.Trip;
import com.zennevel.drivekit.trip.TripLocation;
import com.zennevel.drivekit.trip.TripMessage;
import com.zennevel.sdk.ProfileDistanceInPeriods;
import com.zennevel.sdk.ProfileHistory;
import com.zennevel.sdk.ProfileRank;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Table;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RealmModule
class AllTripsModuleMediator extends RealmProxyMediator {

    /**
     * Holds exactly the eight model classes that the dispatch chains below handle. It is built
     * once in the static block and wrapped as unmodifiable, so callers of getModelClasses cannot
     * add or remove classes. Its iteration order is whatever HashSet gives, not the order of the
     * add calls.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // Filled first and published only after wrapping, so the field never refers to a set that
        // can still change.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>();
        modelClasses.add(Trip.class);
        modelClasses.add(TripMessage.class);
        modelClasses.add(ScoreBasedMessage.class);
        modelClasses.add(ProfileHistory.class);
        modelClasses.add(ProfileRank.class);
        modelClasses.add(ProfileDistanceInPeriods.class);
        modelClasses.add(EventBasedMessage.class);
        modelClasses.add(TripLocation.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Forwards to the matching proxy's initTable inside the given transaction and returns the
     * Table it builds. For example, Trip.class goes to TripRealmProxy.initTable(transaction).
     */
    @Override
    public Table createTable(Class<? extends RealmModel> clazz, ImplicitTransaction transaction) {
        checkClass(clazz);

        // Matching uses equals on the exact class, so a subclass of a model, or a proxy class
        // itself, does not match any branch here and falls through to the exception.
        if (clazz.equals(Trip.class)) {
            return TripRealmProxy.initTable(transaction);
        } else if (clazz.equals(TripMessage.class)) {
            return TripMessageRealmProxy.initTable(transaction);
        } else if (clazz.equals(ScoreBasedMessage.class)) {
            return ScoreBasedMessageRealmProxy.initTable(transaction);
        } else if (clazz.equals(ProfileHistory.class)) {
            return ProfileHistoryRealmProxy.initTable(transaction);
        } else if (clazz.equals(ProfileRank.class)) {
            return ProfileRankRealmProxy.initTable(transaction);
        } else if (clazz.equals(ProfileDistanceInPeriods.class)) {
            return ProfileDistanceInPeriodsRealmProxy.initTable(transaction);
        } else if (clazz.equals(EventBasedMessage.class)) {
            return EventBasedMessageRealmProxy.initTable(transaction);
        } else if (clazz.equals(TripLocation.class)) {
            return TripLocationRealmProxy.initTable(transaction);
        } else {
            // Reached only by classes outside the eight branches above. An unknown class ends here
            // as a thrown exception, never as a null return.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Forwards to the matching proxy's validateTable and returns its ColumnInfo. That is the same
     * type newInstance takes as its second argument.
     */
    @Override
    public ColumnInfo validateTable(Class<? extends RealmModel> clazz, ImplicitTransaction transaction) {
        checkClass(clazz);

        if (clazz.equals(Trip.class)) {
            return TripRealmProxy.validateTable(transaction);
        } else if (clazz.equals(TripMessage.class)) {
            return TripMessageRealmProxy.validateTable(transaction);
        } else if (clazz.equals(ScoreBasedMessage.class)) {
            return ScoreBasedMessageRealmProxy.validateTable(transaction);
        } else if (clazz.equals(ProfileHistory.class)) {
            return ProfileHistoryRealmProxy.validateTable(transaction);
        } else if (clazz.equals(ProfileRank.class)) {
            return ProfileRankRealmProxy.validateTable(transaction);
        } else if (clazz.equals(ProfileDistanceInPeriods.class)) {
            return ProfileDistanceInPeriodsRealmProxy.validateTable(transaction);
        } else if (clazz.equals(EventBasedMessage.class)) {
            return EventBasedMessageRealmProxy.validateTable(transaction);
        } else if (clazz.equals(TripLocation.class)) {
            return TripLocationRealmProxy.validateTable(transaction);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the name chosen by the matching proxy's static getTableName. Nothing is computed
     * here.
     */
    @Override
    public String getTableName(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(Trip.class)) {
            return TripRealmProxy.getTableName();
        } else if (clazz.equals(TripMessage.class)) {
            return TripMessageRealmProxy.getTableName();
        } else if (clazz.equals(ScoreBasedMessage.class)) {
            return ScoreBasedMessageRealmProxy.getTableName();
        } else if (clazz.equals(ProfileHistory.class)) {
            return ProfileHistoryRealmProxy.getTableName();
        } else if (clazz.equals(ProfileRank.class)) {
            return ProfileRankRealmProxy.getTableName();
        } else if (clazz.equals(ProfileDistanceInPeriods.class)) {
            return ProfileDistanceInPeriodsRealmProxy.getTableName();
        } else if (clazz.equals(EventBasedMessage.class)) {
            return EventBasedMessageRealmProxy.getTableName();
        } else if (clazz.equals(TripLocation.class)) {
            return TripLocationRealmProxy.getTableName();
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds a new proxy for the class around the given ColumnInfo. clazz.cast turns it into E;
     * for Trip.class that is a TripRealmProxy returned as a Trip.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, ColumnInfo columnInfo) {
        checkClass(clazz);

        if (clazz.equals(Trip.class)) {
            return clazz.cast(new TripRealmProxy(columnInfo));
        } else if (clazz.equals(TripMessage.class)) {
            return clazz.cast(new TripMessageRealmProxy(columnInfo));
        } else if (clazz.equals(ScoreBasedMessage.class)) {
            return clazz.cast(new ScoreBasedMessageRealmProxy(columnInfo));
        } else if (clazz.equals(ProfileHistory.class)) {
            return clazz.cast(new ProfileHistoryRealmProxy(columnInfo));
        } else if (clazz.equals(ProfileRank.class)) {
            return clazz.cast(new ProfileRankRealmProxy(columnInfo));
        } else if (clazz.equals(ProfileDistanceInPeriods.class)) {
            return clazz.cast(new ProfileDistanceInPeriodsRealmProxy(columnInfo));
        } else if (clazz.equals(EventBasedMessage.class)) {
            return clazz.cast(new EventBasedMessageRealmProxy(columnInfo));
        } else if (clazz.equals(TripLocation.class)) {
            return clazz.cast(new TripLocationRealmProxy(columnInfo));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the shared unmodifiable set itself, so every call gives the same instance.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Does not call checkClass. An object that is a RealmObjectProxy is mapped through
     * getSuperclass to the model class it extends; any other object uses its own class. So a
     * TripRealmProxy instance and a plain Trip both resolve to Trip.class and reach
     * TripRealmProxy.copyOrUpdate. The update flag and the cache map pass through unchanged.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E object, boolean update, Map<RealmModel,
            RealmObjectProxy> cache) {
        // This cast is correct because object is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // Each branch casts the object to the matched model type, which the class check just above
        // guarantees will succeed.
        if (clazz.equals(Trip.class)) {
            return clazz.cast(TripRealmProxy.copyOrUpdate(realm, (Trip) object, update, cache));
        } else if (clazz.equals(TripMessage.class)) {
            return clazz.cast(TripMessageRealmProxy.copyOrUpdate(realm, (TripMessage) object, update, cache));
        } else if (clazz.equals(ScoreBasedMessage.class)) {
            return clazz.cast(ScoreBasedMessageRealmProxy.copyOrUpdate(realm, (ScoreBasedMessage) object, update, cache));
        } else if (clazz.equals(ProfileHistory.class)) {
            return clazz.cast(ProfileHistoryRealmProxy.copyOrUpdate(realm, (ProfileHistory) object, update, cache));
        } else if (clazz.equals(ProfileRank.class)) {
            return clazz.cast(ProfileRankRealmProxy.copyOrUpdate(realm, (ProfileRank) object, update, cache));
        } else if (clazz.equals(ProfileDistanceInPeriods.class)) {
            return clazz.cast(ProfileDistanceInPeriodsRealmProxy.copyOrUpdate(realm, (ProfileDistanceInPeriods) object, update, cache));
        } else if (clazz.equals(EventBasedMessage.class)) {
            return clazz.cast(EventBasedMessageRealmProxy.copyOrUpdate(realm, (EventBasedMessage) object, update, cache));
        } else if (clazz.equals(TripLocation.class)) {
            return clazz.cast(TripLocationRealmProxy.copyOrUpdate(realm, (TripLocation) object, update, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * A constant true. Nothing in this class reads it.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
