/*
 * Base for replies that parcel themselves as one JSON string through a shared Gson. A subclass
 * exposes creator(ItsClass.class) as its CREATOR, so reading the Parcel parses that string back
 * into the same type.
 */
package com.zenmelin.lrs.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/** A reply that travels in an Intent: it is parcelled as its JSON. */
public abstract class JsonParcelable implements Parcelable {

    private static final Gson GSON = new Gson();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // toJson(this) uses the runtime subclass, so any state that must survive has to live in
        // fields Gson serializes.
        dest.writeString(GSON.toJson(this));
    }

    public static <T> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return GSON.fromJson(source.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
