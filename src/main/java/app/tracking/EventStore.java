/*
 * Contract to store JSON events and to fetch, delete or replace stored events by string id.
 */
package app.tracking;

import com.google.gson.JsonObject;

public interface EventStore {
    void storeEvent(JsonObject eventJson);

    void deleteEvents(String[] ids);

    String[] fetchEvents();

    String[] replaceEvents(String[] ids);

}
