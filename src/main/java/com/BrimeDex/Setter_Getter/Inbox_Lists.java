/*
 * Holds one inbox message as nine string fields (ids, title, content, publish date and time, share
 * link, open and updated flags) and lets it be passed between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two must always be changed together.
 */
package com.BrimeDex.Setter_Getter;

import android.os.Parcel;
import android.os.Parcelable;

public class Inbox_Lists implements Parcelable {
    private String EncryptedMessageId;
    public String getEncryptedMessageId() {
        return EncryptedMessageId;
    }

    public void setEncryptedMessageId(String encryptedMessageId) {
        EncryptedMessageId = encryptedMessageId;
    }
    /**
     * Rebuilds a message from a Parcel. The reads must follow writeToParcel's order exactly,
     * because Parcel strings carry no field names and a swapped pair, such as Title and Content,
     * would silently land in the wrong fields.
     */
    public Inbox_Lists(Parcel in) {
        MessageId = in.readString();
        EncryptedMessageId = in.readString();
        Title = in.readString();
        Content = in.readString();
        PublishedDate = in.readString();
        PublishedTime =in.readString();
        ShareLink=in.readString();
        IsOpen=in.readString();
        IsUpdated=in.readString();
    }
    /**
     * Arguments follow the same sequence as the parcel layout, with the plain message id before
     * the encrypted one. The ShareLink parameter has the same name as the field, so the this.
     * prefix is what assigns the field instead of the parameter.
     */
    public Inbox_Lists(String messageId, String encryptedMessageId, String title, String content, String publishedDate, String publishedTime, String ShareLink, String isOpen, String isUpdated) {
        this.MessageId = messageId;
        this.EncryptedMessageId=encryptedMessageId;
        this.Title = title;
        this.Content = content;
        this.PublishedDate = publishedDate;
        this.PublishedTime = publishedTime;
        this.ShareLink=ShareLink;
        this.IsOpen=isOpen;
        this.IsUpdated=isUpdated;

    }

    public String getShareLink() {
        return ShareLink;
    }

    public void setShareLink(String shareLink) {
        ShareLink = shareLink;
    }

    private String ShareLink;

    /**
     * The open and updated flags are kept as strings, not booleans, and are stored and parceled
     * unchanged.
     */
    public String getIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(String isOpen) {
        IsOpen = isOpen;
    }

    private String IsOpen;

    public String getIsUpdated() {
        return IsUpdated;
    }

    public void setIsUpdated(String isUpdated) {
        IsUpdated = isUpdated;
    }

    private String IsUpdated;
    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    private String MessageId;
    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    private String Title;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    private String Content;

    public String getPublishedDate() {
        return PublishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        PublishedDate = publishedDate;
    }

    private String PublishedDate;

    public String getPublishedTime() {
        return PublishedTime;
    }

    public void setPublishedTime(String publishedTime) {
        PublishedTime = publishedTime;
    }

    private String PublishedTime;

    /**
     * Zero means the parcel holds no file descriptors, since every field written is a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MessageId);
        dest.writeString(EncryptedMessageId);
        dest.writeString(Title);
        dest.writeString(Content);
        dest.writeString(PublishedDate);
        dest.writeString(PublishedTime);
        dest.writeString(ShareLink);
        dest.writeString(IsOpen);
        dest.writeString(IsUpdated);
    }

    /**
     * Android calls createFromParcel to rebuild an instance through the Parcel constructor;
     * newArray returns an array of the requested size whose slots are all null.
     */
    public static final Creator<Inbox_Lists> CREATOR = new Creator<Inbox_Lists>() {
        @Override
        public Inbox_Lists createFromParcel(Parcel in) {
            return new Inbox_Lists(in);
        }

        @Override
        public Inbox_Lists[] newArray(int size) {
            return new Inbox_Lists[size];
        }
    };
}
