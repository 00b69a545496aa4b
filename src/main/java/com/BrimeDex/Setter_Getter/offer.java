/*
 * Holds an offer's id, name, deal code and like flag as strings, and makes it Parcelable so
 * Android can pass it between components. The parcel constructor must read fields in the same
 * order writeToParcel writes them.
 */
package com.BrimeDex.Setter_Getter;

import android.os.Parcel;
import android.os.Parcelable;

public class offer implements Parcelable {
    /**
     * The like flag is a string, not a boolean, so callers compare text values.
     */
    String Id,Name,DealCode,IsLike;

    public offer(String id, String name, String dealCode,String isLike) {
        Id = id;
        Name = name;
        DealCode = dealCode;
        this.IsLike=isLike;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getDealCode() {
        return DealCode;
    }

    public void setDealCode(String DealCode) {
        this.DealCode = DealCode;
    }

    public String getIsLike() {
        return IsLike;
    }

    public void setIsLike(String IsLike) {
        this.IsLike = IsLike;
    }

    /**
     * Android uses CREATOR to rebuild instances, singly or as arrays, from a parcel.
     */
    public static final Creator<offer> CREATOR = new Creator<offer>() {
        @Override
        public offer createFromParcel(Parcel in) {
            return new offer(in);
        }

        @Override
        public offer[] newArray(int size) {
            return new offer[size];
        }
    };

    /**
     * Reads Id, Name, DealCode, IsLike in exactly the write order; reordering either side would
     * put values into the wrong fields.
     */
    protected offer(Parcel in) {
        Id = in.readString();
        Name = in.readString();
        DealCode = in.readString();
        IsLike = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(Id);
        dest.writeString(Name);
        dest.writeString(DealCode);
        dest.writeString(IsLike);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }
}
