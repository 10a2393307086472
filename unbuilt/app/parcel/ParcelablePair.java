/*
 * A PictureItem holding two strings that Android can write to a Parcel and rebuild from one; all
 * field handling is left to PictureItem.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.picture.PictureItem;

public final class ParcelablePair extends PictureItem {

    /**
     * Android looks up this public static field by the name CREATOR to rebuild instances, so it
     * must keep that name.
     */
    public static final Parcelable.Creator<ParcelablePair> CREATOR = new Parcelable.Creator<ParcelablePair>() {

        @Override
        public ParcelablePair createFromParcel(Parcel source) {
            return new ParcelablePair(source);
        }

        @Override
        public ParcelablePair[] newArray(int size) {
            return new ParcelablePair[size];
        }
    };

    public ParcelablePair(String first, String second) {
        super(first, second);
    }

    ParcelablePair(Parcel in) {
        super(in);
    }
}
