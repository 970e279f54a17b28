/*
 * Stores and reads key-value pairs in the app's default SharedPreferences through a lazily created
 * singleton. Each single-value setter opens its own editor, puts one value and commits it
 * synchronously, returning whether the write succeeded. Getters return the caller's default when
 * the key is absent. A Transaction collects several puts and removals in one editor so they are
 * written together when it is committed.
 */
package com.zennevel.drivekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import timber.log.Timber;

/**
 * An agent that abstracts persistent storage of key-value pairs, using the default SharedPreferences
 */
public class KeyValueDatabaseAgent {

    private SharedPreferences mSharedPreferences;

    //region Singleton

    private static KeyValueDatabaseAgent sInstance;

    /**
     * Creates the instance on the first call only; later calls ignore their context argument and
     * return that same instance.
     */
    public static KeyValueDatabaseAgent getInstance(Context context) {

        if (sInstance == null) {
            sInstance = new KeyValueDatabaseAgent(context);
        }

        return sInstance;
    }

    private KeyValueDatabaseAgent(Context context) {

        // Because the default preferences file is used, these values are shared with any other
        // code in the app that reads the default preferences.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    //endregion

    public boolean setIntSucceeded(String key, int value) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        // commit() writes synchronously and returns false if the write to storage failed; that
        // value is passed back to the caller. The other set...Succeeded methods follow the same
        // steps.
        boolean result = editor.commit();

        return result;
    }

    public boolean setLongSucceeded(String key, long value) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(key, value);
        boolean result = editor.commit();

        return result;
    }
    public boolean setBooleanSucceeded(String key, boolean value) {
        Timber.d("setBooleanSucceeded( key = '" + key + "', value = " + value);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, value);
        boolean result = editor.commit();

        return result;
    }

    public boolean setFloatSucceeded(String key, float value) {

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putFloat(key, value);
        boolean result = editor.commit();

        return result;
    }

    public boolean setStringSucceeded(String key, String value) {

        Timber.d("setStringSucceeded( key = '" + key + "', value = '" + value + "'");

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        boolean result = editor.commit();

        return result;
    }

    /**
     * Returns defaultReturnValue when the key is absent; SharedPreferences throws
     * ClassCastException if the key holds a value of a different type. The other getters behave
     * the same way for their types.
     */
    public int getInt(String key, int defaultReturnValue) {

        return mSharedPreferences.getInt(key, defaultReturnValue);
    }

    public long getLong(String key, long defaultReturnValue) {

        return mSharedPreferences.getLong(key, defaultReturnValue);
    }
    public boolean getBoolean(String key, boolean defaultReturnValue) {

        Timber.d("getBoolean( key = '" + key + "', defaultReturnValue = " + defaultReturnValue);

        return mSharedPreferences.getBoolean(key, defaultReturnValue);
    }
    public float getFloat(String key, float defaultReturnValue) {

        return mSharedPreferences.getFloat(key, defaultReturnValue);
    }
    public String getString(String key, String defaultReturnValue) {
        Timber.d("getString( key = '" + key + "', defaultReturnValue = '" + defaultReturnValue + "'");
        return mSharedPreferences.getString(key, defaultReturnValue);
    }

    //region Transaction

    public Transaction newTransaction() {

        // Each call returns a new Transaction with its own editor, and none of its changes are
        // visible to readers until it is committed.
        return new Transaction(mSharedPreferences);
    }

    /**
     * Changes made through the set and delete methods are only buffered. Nothing is stored until
     * commit(), commitSucceeded() or deleteAll() runs.
     */
    public class Transaction {

        private SharedPreferences.Editor mEditor;

        /**
         * Private, so a Transaction can only be obtained through newTransaction().
         */
        private Transaction(SharedPreferences sharedPreferences) {

            mEditor = sharedPreferences.edit();
        }

        public void setInt(String key, int value) {

            mEditor.putInt(key, value);
        }

        public void setBoolean(String key, boolean value) {

            mEditor.putBoolean(key, value);
        }

        public void setFloat(String key, float value) {

            mEditor.putFloat(key, value);
        }

        public void setString(String key, String value) {

            mEditor.putString(key, value);
        }

        public void delete(String key) {

            mEditor.remove(key);
        }

        /**
         * Commits immediately. When an editor commits, Android applies clear() before any puts in
         * the same editor, so values set earlier in this transaction are still written and survive
         * the wipe. The commit result is discarded.
         */
        public void deleteAll() {

            mEditor.clear();
            mEditor.commit();
        }

        /**
         * Commits synchronously and discards the result; use commitSucceeded() when the caller
         * needs to know whether the write was stored.
         */
        public void commit() {

            mEditor.commit();
        }

        public boolean commitSucceeded() {

            return mEditor.commit();
        }
    }

    //endregion
}
