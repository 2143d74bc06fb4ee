/*
 * Parcelable holder of three string-keyed maps, kept in the fields numbers, strings and flags.
 * writeToParcel writes each map as an int count followed by its key and value pairs, always in the
 * order numbers, strings, flags, so any reader has to consume them in that same order. getFlag
 * reads only the flags map. All three maps must be non-null before writing, and flags must be
 * non-null before getFlag is called.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.util2.ParcelCreator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class SettingsBundle implements SettingsSource, Parcelable {
    public static final Parcelable.Creator<SettingsBundle> CREATOR = new ParcelCreator(5);

    public HashMap numbers;
    public HashMap strings;
    public HashMap flags;

    /**
     * Missing keys and null values both return the default. For example, with flags {"a": true},
     * getFlag("a", false) is true and getFlag("b", false) is false.
     */
    public final boolean getFlag(String key, boolean defaultValue) {
        Boolean result = (Boolean) this.flags.get(key);
        if (result == null) {
            return defaultValue;
        }
        return result.booleanValue();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Each value goes through Parcel.writeValue, which records a type tag with the value, so
        // mixed value types can be read back with readValue.
        Set entrySet = this.numbers.entrySet();
        parcel.writeInt(entrySet.size());
        Iterator iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            parcel.writeString((String) entry.getKey());
            parcel.writeValue(entry.getValue());
        }
        Set entrySet2 = this.strings.entrySet();
        parcel.writeInt(entrySet2.size());
        Iterator iterator2 = entrySet2.iterator();
        while (iterator2.hasNext()) {
            Map.Entry entry2 = (Map.Entry) iterator2.next();
            parcel.writeString((String) entry2.getKey());
            parcel.writeValue(entry2.getValue());
        }
        Set entrySet3 = this.flags.entrySet();
        parcel.writeInt(entrySet3.size());
        Iterator iterator3 = entrySet3.iterator();
        while (iterator3.hasNext()) {
            Map.Entry entry3 = (Map.Entry) iterator3.next();
            parcel.writeString((String) entry3.getKey());
            parcel.writeValue(entry3.getValue());
        }
    }
}
