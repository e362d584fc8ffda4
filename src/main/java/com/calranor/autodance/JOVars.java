package com.calranor.autodance;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps each value in a JSON object under the key "object" and keeps it as a string in
 * SharedPreferences. The file name is the static preferenceSet shared by all callers.
 */
public final class JOVars {

    /**
     * This is the default preference set.  Although it isn't required when using this system, to be
     * consistent, please put all preferences that exist without a specific preference set under
     * this set if they are stored as one-off preferences.
     */
    public static final String DEFAULT_PREFERENCE_SET = "DEFAULT_PREFERENCE_SET";

    /**
     * The preference set the library currently works on.
     */
    private static String preferenceSet = DEFAULT_PREFERENCE_SET;

    /**
     * Simply get the Shared Preferences object by this library's context.  Nothing fancy. :)
     * @param context
     * @return The shared preferences object.
     */
    private static SharedPreferences getSharedPreferences(Context context) {

        return context.getSharedPreferences(preferenceSet, Context.MODE_PRIVATE);

    }//end getSharedPreferences method

    /**
     * Save a string into the preferences based on the identifier and string.  Best used internally.
     * @param context
     * @param id
     * @param value
     */
    private static void putString(Context context, String id, String value) {

        SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences(context).edit();
        sharedPreferencesEditor.putString(id, value);
        // commit writes synchronously before returning.
        sharedPreferencesEditor.commit();

    }//end putString method

    /**
     * Gets a string stored in the preferences based on the specified id.
     * @param context
     * @param id
     * @param defaultValue
     * @return The string associated with the id or the default value if the id can't be found.
     */
    private static String getString(Context context, String id, String defaultValue) {

        return getSharedPreferences(context).getString(id, defaultValue);

    }//end getString method

    /**
     * Puts the specified object in the store with the specified id.  You can even store simple
     * data types, for instance:  put( context, "your-id", true );
     * @param context
     * @param id
     * @param value
     * @return True if successful, false otherwise.
     */
    public static boolean put(Context context, String id, Object value) {

        try {

            //First puts the object inside a JSON Object with one key - "object"
            JSONObject jsonObject = new JSONObject();
            // Non-finite doubles make this throw, so put returns false. A null value leaves "{}",
            // which get treats like a missing id.
            jsonObject.put("object", value);

            //Puts the json object as a string into the preferences store with the specified id.
            putString(context, id, jsonObject.toString());

            return true;

        } catch (JSONException e) {
            e.printStackTrace();
        }//end try-catch block

        return false;

    }//end put method

    /**
     * Removes the mapping associated with the specified id.
     * @param context
     * @param id
     */
    public static void remove(Context context, String id) {

        getSharedPreferences(context).edit().remove(id).commit();

    }//end remove method

    /**
     * Returns the value stored in the preferences identified by the specified id after casting it to
     * the expected generic type.  If a value could not be found, then the defaultValue
     * passed in is returned.
     * @param context
     * @param id
     * @param defaultValue
     * @param <T>
     * @return The casted value identified by the specified id or the defaultValue if it couldn't be
     *         found in the preferences.
     */
    public static <T> T get(Context context, String id, T defaultValue) {

        T value = defaultValue;

        try {

            //get the string associated with the id and assigns it to jsonString
            //If the id can't be found then an empty JSON object string will be
            //assigned instead.
            String jsonString = getString(context, id, "{}");
            // A missing id yields "{}". The lookup below then throws, is caught and printed, and
            // the default is returned.
            JSONObject jObj = new JSONObject(jsonString);
            // The cast is unchecked, so a wrong T fails at the caller's assignment. Numbers come
            // back in the parser's chosen type, e.g. a stored long that fits in an int is read as
            // an Integer, so a Long or Double default turns them into its own type.
            Object object = jObj.get("object");
            if (object instanceof Number && defaultValue instanceof Long) {
                object = ((Number) object).longValue();
            } else if (object instanceof Number && defaultValue instanceof Double) {
                object = ((Number) object).doubleValue();
            }
            value = (T) object;

        } catch (JSONException e) {
            e.printStackTrace();
        }//end try-catch block

        return value;

    }//end get method
    
    /**
     * An instance method that writes the static field, so it changes the set used by every later
     * call.
     */
    public void setPreferenceSet(String preferenceSet) {
    	JOVars.preferenceSet = preferenceSet;
    }

}//end JOVars Class
