/*
 * Groups a Year string with a list of MinDocuments and is Parcelable. The list is written with
 * writeTypedList and read back through MinDocuments.CREATOR, so each element goes through that
 * class's own Parcel format.
 */
package com.BrimeDex.Setter_Getter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MomDocuments implements Parcelable {

    public String getYear() {
        return Year;
    }

    public void setYear(String year) {
        Year = year;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<MinDocuments> getMinDocumentsArrayList() {
        return minDocumentsArrayList;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setMinDocumentsArrayList(ArrayList<MinDocuments> minDocumentsArrayList) {
        this.minDocumentsArrayList = minDocumentsArrayList;
    }

    public String Year;
    public ArrayList<MinDocuments> minDocumentsArrayList;

    /**
     * Reads Year first, then the list, mirroring writeToParcel.
     */
    public MomDocuments(Parcel in) {
        Year = in.readString();
        minDocumentsArrayList = in.createTypedArrayList(MinDocuments.CREATOR);
    }

    public MomDocuments(String Year, ArrayList<MinDocuments> minDocumentsArrayList) {
        this.Year = Year;
        this.minDocumentsArrayList = minDocumentsArrayList;
    }

    public static final Creator<MomDocuments> CREATOR = new Creator<MomDocuments>() {
        @Override
        public MomDocuments createFromParcel(Parcel in) {
            return new MomDocuments(in);
        }

        @Override
        public MomDocuments[] newArray(int size) {
            return new MomDocuments[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Year);
        dest.writeTypedList(minDocumentsArrayList);
    }
}
