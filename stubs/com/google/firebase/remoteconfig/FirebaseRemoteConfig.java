// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config): there is no server here, so a fetch activates no values and every getter answers from the defaults, unless a test's own call to setServerValues gave the values a fetch brings.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, Object> defaults = new HashMap<>();
    private static final Map<String, Object> server = new HashMap<>();
    private final Map<String, Object> active = new HashMap<>();

    /** The values a fetch brings from now on; an empty map is no server values. */
    public static synchronized void setServerValues(Map<String, Object> values) {
        server.clear();
        server.putAll(values);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> map) {
        defaults.clear();
        defaults.putAll(map);
        return Tasks.forResult(null);
    }

    /** Activates the server values; completes with whether there were any. */
    public Task<Boolean> fetchAndActivate() {
        synchronized (FirebaseRemoteConfig.class) {
            synchronized (this) {
                active.putAll(server);
            }
            return Tasks.forResult(!server.isEmpty());
        }
    }

    private synchronized Object value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    public String getString(String key) {
        Object value = value(key);
        return value == null ? "" : value.toString();
    }

    public long getLong(String key) {
        Object value = value(key);
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return value == null ? 0L : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        Object value = value(key);
        if (value instanceof Boolean) return (Boolean) value;
        return value != null && ("true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString()));
    }
}
