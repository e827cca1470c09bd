/*
 * Stand-in for the Localytics SDK's campaign base class (the SDK is not served): a campaign with its
 * server schema version, parcelable.
 */
package com.localytics.android;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class Campaign implements Parcelable {

    private final long schemaVersion;

    protected Campaign(Builder<?> builder) {
        schemaVersion = builder.schemaVersion;
    }

    protected Campaign(Parcel in) {
        schemaVersion = in.readLong();
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(schemaVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static class Builder<T extends Builder<T>> {
        long schemaVersion;
    }
}
