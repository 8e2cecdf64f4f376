package com.dorbevex.android.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * One usage session, a row of the {@code sessions} table. Before {@link #end()} the duration
 * field holds the time (ms) of the session's last activity; end() turns it into the end date and
 * the real duration.
 */
public class Session implements Parcelable {

    public long localId;
    public boolean closed;
    public Date startDate;
    public Date endDate;
    public long duration;
    public String appVersion;
    public long sessionTimeOut;
    public String buildNumber;
    public String osVersion;
    public String languageCode;
    public String countryCode;
    public int timeZoneOffset;
    public String timeZoneName;
    public String sdkVersion;
    public int mobileCountryCode;
    public int mobileNetworkCode;

    public Session() {
    }

    public boolean hasEnded() {
        return endDate != null;
    }

    /**
     * Ends the session at its last activity time, or now when none is known.
     */
    public void end() {
        endDate = new Date(duration > 0 ? duration : System.currentTimeMillis());
        duration = startDate != null ? Math.max(0, endDate.getTime() - startDate.getTime()) : 0;
    }

    @Override
    public String toString() {
        return "Session{" + localId + ", start=" + startDate + ", closed=" + closed + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(localId);
        dest.writeInt(closed ? 1 : 0);
        dest.writeLong(startDate != null ? startDate.getTime() : -1);
        dest.writeLong(endDate != null ? endDate.getTime() : -1);
        dest.writeLong(duration);
        dest.writeString(appVersion);
        dest.writeLong(sessionTimeOut);
        dest.writeString(buildNumber);
        dest.writeString(osVersion);
        dest.writeString(languageCode);
        dest.writeString(countryCode);
        dest.writeInt(timeZoneOffset);
        dest.writeString(timeZoneName);
        dest.writeString(sdkVersion);
        dest.writeInt(mobileCountryCode);
        dest.writeInt(mobileNetworkCode);
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(final Parcel in) {
            final Session session = new Session();
            session.localId = in.readLong();
            session.closed = in.readInt() == 1;
            final long start = in.readLong();
            session.startDate = start >= 0 ? new Date(start) : null;
            final long end = in.readLong();
            session.endDate = end >= 0 ? new Date(end) : null;
            session.duration = in.readLong();
            session.appVersion = in.readString();
            session.sessionTimeOut = in.readLong();
            session.buildNumber = in.readString();
            session.osVersion = in.readString();
            session.languageCode = in.readString();
            session.countryCode = in.readString();
            session.timeZoneOffset = in.readInt();
            session.timeZoneName = in.readString();
            session.sdkVersion = in.readString();
            session.mobileCountryCode = in.readInt();
            session.mobileNetworkCode = in.readInt();
            return session;
        }

        @Override
        public Session[] newArray(final int size) {
            return new Session[size];
        }
    };
}
