/*
 * Holds one news headline as eleven string fields plus a zoom flag, and makes it Parcelable so it
 * can travel between Android components. writeToParcel and the protected Parcel constructor, used
 * by CREATOR, handle the same eleven strings in the same order, starting with the encrypted id.
 * The zoom flag is kept out of that layout.
 */
package com.BrimeDex.Setter_Getter;

import android.os.Parcel;
import android.os.Parcelable;

public class News implements Parcelable {
    private String EncryptedNewsId;
    public String getHeadlineId() {
        return HeadlineId;
    }

    public void setHeadlineId(String headlineId) {
        HeadlineId = headlineId;
    }

    private String HeadlineId;
    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    private String Title;
    public String getPublishDate() {
        return PublishDate;
    }

    public void setPublishDate(String publishDate) {
        PublishDate = publishDate;
    }

    private String PublishDate;

    public String getPublishTime() {
        return PublishTime;
    }

    public void setPublishTime(String publishTime) {
        PublishTime = publishTime;
    }

    private String PublishTime,IsFavorite,Country,Location,ShareLink;
    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    private String ImagePath;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    private String Content;

    public String getIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        IsFavorite = isFavorite;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getShareLink() {
        return ShareLink;
    }

    public void setShareLink(String shareLink) {
        ShareLink = shareLink;
    }


    /**
     * Static accessor that returns the same CREATOR instance declared below.
     */
    public static Creator<News> getCREATOR() {
        return CREATOR;
    }

    public String getEncryptedNewsId() {
        return EncryptedNewsId;
    }

    public void setEncryptedNewsId(String encryptedNewsId) {
        EncryptedNewsId = encryptedNewsId;
    }

    /**
     * Arguments take location before country, the reverse of the field declaration, and match the
     * parcel order exactly. Callers who pass them in field-declaration order would swap the two
     * values.
     */
    public News(String encryptedNewsId,String headlineId, String title, String publishDate, String publishTime, String imagePath, String content, String isFavorite, String location, String country, String shareLink) {
        this. EncryptedNewsId = encryptedNewsId;
        this. HeadlineId = headlineId;
        this. Title = title;
        this. PublishDate = publishDate;
        this. PublishTime = publishTime;
        this. ImagePath=imagePath;
        this. Content = content;
        this. IsFavorite = isFavorite;
        this. Location= location;
        this. Country =country ;
        this. ShareLink=shareLink;
    }

    /**
     * Held only in memory: neither writeToParcel nor the Parcel constructor touches it. A News
     * rebuilt from a Parcel therefore has zoom null until setZoom is called, and that null must
     * not be unboxed to a boolean directly.
     */
    private Boolean zoom;

    public Boolean getZoom() {
        return zoom;
    }

    public void setZoom(Boolean zoom) {
        this.zoom = zoom;
    }


    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    /**
     * This write order, with the encrypted id first and the share link last, is the contract the
     * Parcel constructor reads against. Adding a field means adding it at the same position in
     * both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(EncryptedNewsId);
        dest.writeString(HeadlineId);
        dest.writeString(Title);
        dest.writeString(PublishDate);
        dest.writeString(PublishTime);
        dest.writeString(ImagePath);
        dest.writeString(Content);
        dest.writeString(IsFavorite);
        dest.writeString(Location);
        dest.writeString(Country);
        dest.writeString(ShareLink);
    }

    /**
     * Reads mirror writeToParcel one for one, eleven reads for eleven writes; an extra or missing
     * read would shift every later field.
     */
    protected News(Parcel in) {
        EncryptedNewsId=in.readString();
        HeadlineId = in.readString();
        Title = in.readString();
        PublishDate = in.readString();
        PublishTime = in.readString();
        ImagePath=in.readString();
        Content=in.readString();
        IsFavorite=in.readString();
        Location=in.readString();
        Country=in.readString();
        ShareLink=in.readString();
    }

    /**
     * Returns zero because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
