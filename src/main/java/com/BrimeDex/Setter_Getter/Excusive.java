/*
 * Holds one headline record as twelve String fields, each read and written through its own getter
 * and setter. It keeps the implicit no-argument constructor, has no Parcelable support and applies
 * no checks, so any value, null included, is stored and returned unchanged.
 */
package com.BrimeDex.Setter_Getter;

public class Excusive {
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


    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    private String ImagePath;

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

    private String PublishTime;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    private String Content;

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    private String Location;

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    private String Country;
    /**
     * Kept as a String like the other fields; nothing here turns it into a boolean, so callers
     * compare the text themselves.
     */
    public String getIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        IsFavorite = isFavorite;
    }
    private String IsFavorite;

    public String getShareLink() {
        return ShareLink;
    }

    public void setShareLink(String shareLink) {
        ShareLink = shareLink;
    }

    private String ShareLink;

    /**
     * Stored separately from HeadlineId; the class neither derives one from the other nor keeps
     * them in step.
     */
    public String getEncryptedHeadlineId() {
        return EncryptedHeadlineId;
    }

    public void setEncryptedHeadlineId(String encryptedHeadlineId) {
        EncryptedHeadlineId = encryptedHeadlineId;
    }

    private String EncryptedHeadlineId;

    /**
     * Like IsFavorite, held as text and never interpreted here.
     */
    public String getIsUpdated() {
        return IsUpdated;
    }

    public void setIsUpdated(String isUpdated) {
        IsUpdated = isUpdated;
    }

    private String IsUpdated;
}
