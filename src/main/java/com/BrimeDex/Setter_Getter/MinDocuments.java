/*
 * Holds one document entry as four Strings and makes it Parcelable, so lists of entries can travel
 * inside MomDocuments. writeToParcel and the Parcel constructor both use the order MOMId, Month,
 * DocumentPath, ThumbnailPath, and have to stay in step.
 */
package com.BrimeDex.Setter_Getter;

import android.os.Parcel;
import android.os.Parcelable;

public class MinDocuments implements Parcelable {

    public String getMOMId() {
        return MOMId;
    }

    /**
     * The parameter shares the field's name, so this. is what makes the assignment reach the field
     * rather than the parameter.
     */
    public void setMOMId(String MOMId) {
        this.MOMId = MOMId;
    }

    public String getMonth() {
        return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public String getDocumentPath() {
        return DocumentPath;
    }

    public void setDocumentPath(String documentPath) {
        DocumentPath = documentPath;
    }

    public String getThumbnailPath() {
        return ThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        ThumbnailPath = thumbnailPath;
    }

    private String MOMId, Month, DocumentPath, ThumbnailPath;

    /**
     * Assignment order here differs from the Parcel order but has no effect; only the Parcel
     * methods depend on order.
     */
    public MinDocuments(String MOMId, String Month, String DocumentPath, String ThumbnailPath) {
        this.MOMId = MOMId;
        this.DocumentPath = DocumentPath;
        this.Month = Month;
        this.ThumbnailPath=ThumbnailPath;
    }

    protected MinDocuments(Parcel in) {
        MOMId = in.readString();
        Month = in.readString();
        DocumentPath = in.readString();
        ThumbnailPath = in.readString();
    }

    /**
     * MomDocuments passes this to createTypedArrayList to rebuild each list element.
     */
    public static final Creator<MinDocuments> CREATOR = new Creator<MinDocuments>() {
        @Override
        public MinDocuments createFromParcel(Parcel in) {
            return new MinDocuments(in);
        }

        @Override
        public MinDocuments[] newArray(int size) {
            return new MinDocuments[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MOMId);
        dest.writeString(Month);
        dest.writeString(DocumentPath);
        dest.writeString(ThumbnailPath);
    }
}
