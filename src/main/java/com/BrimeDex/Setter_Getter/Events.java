/*
 * Carries one event record as sixteen String fields, each with a getter and setter, and lets
 * Android pass it between components as a Parcelable. Every value, including IsAttending and
 * AttendeeCount, is kept as text; nothing here parses, checks or converts it. writeToParcel and
 * the Parcel constructor form one format: both walk the same sixteen fields in the same order, and
 * CREATOR calls that constructor to rebuild an instance. A field added to the class has to be
 * added to both methods at the same position, or every later value is read into the wrong field.
 */
package com.BrimeDex.Setter_Getter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Has no no-argument constructor, so instances come only from the sixteen-argument constructor or
 * from a Parcel through CREATOR.
 */
public class Events implements Parcelable {
    /**
     * Declared here, apart from its accessors further down; where it sits has no effect, but it is
     * the fourteenth value in the Parcel order.
     */
    private String AttendeeCount;

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    private String EventId;
    public String getIsSubmited() {
        return IsSubmited;
    }

    public void setIsSubmited(String isSubmited) {
        IsSubmited = isSubmited;
    }

    private String IsSubmited;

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

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    private String Location;
    public String getEventDate() {
        return EventDate;
    }

    public void setEventDate(String eventDate) {
        EventDate = eventDate;
    }

    private String EventDate;

    public String getEventTime() {
        return EventTime;
    }

    public void setEventTime(String eventTime) {
        EventTime = eventTime;
    }

    private String EventTime;

    public String getInvitationType() {
        return InvitationType;
    }

    public void setInvitationType(String invitationType) {
        InvitationType = invitationType;
    }

    private String InvitationType;

    public String getEventDayLeft() {
        return EventDayLeft;
    }

    public void setEventDayLeft(String eventDayLeft) {
        EventDayLeft = eventDayLeft;
    }

    private String EventDayLeft;

    public String getEventURL() {
        return EventURL;
    }
    public String getFileType() {
        return FileType;
    }
    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public void setEventURL(String eventURL) {
        EventURL = eventURL;
    }

    /**
     * Two fields in one declaration; in the Parcel they are the ninth and tenth values, EventURL
     * before FileType.
     */
    private String EventURL,FileType;


    public String getEventImage() {
        return EventImage;
    }

    public void setEventImage(String eventImage) {
        EventImage = eventImage;
    }

    private String EventImage;

    public String getZip() {
        return Zip;
    }

    public void setZip(String zip) {
        Zip = zip;
    }

    private String Zip;

    public String getIsAttending() {
        return IsAttending;
    }

    public void setIsAttending(String isAttending) {
        IsAttending = isAttending;
    }

    private String IsAttending;

    public String getAttendeeCount() {
        return AttendeeCount;
    }

    public void setAttendeeCount(String attendeeCount) {
        AttendeeCount = attendeeCount;
    }

    private String Summary;

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }
    /**
     * Copies each argument into its field with no checks, so null or empty strings are stored as
     * given. isSubmitted comes last, after summary, which matches the last place IsSubmited takes
     * in the Parcel.
     */
    public Events(String eventId, String title, String content, String location, String eventDate, String eventTime, String invitationType, String eventDayLeft, String eventURL, String fileType,
                  String eventImage, String zip, String isAttending, String attendeeCount, String summary, String isSubmitted) {
        this.EventId=eventId;
        this.Title=title;
        this.Content=content;
        this.Location=location;
        this.EventDate=eventDate;
        this.EventTime=eventTime;
        this.InvitationType=invitationType;
        this.EventDayLeft=eventDayLeft;
        this.EventURL=eventURL;
        this.FileType=fileType;
        this.EventImage=eventImage;
        this.Zip=zip;
        this.IsAttending=isAttending;
        this.AttendeeCount=attendeeCount;
        this.Summary=summary;
        this.IsSubmited=isSubmitted;
    }
    /**
     * Android looks up this static field by name to rebuild Events from a Parcel; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<Events> CREATOR = new Creator<Events>() {
        @Override
        public Events createFromParcel(Parcel in) {
            return new Events(in);
        }

        @Override
        public Events[] newArray(int size) {
            return new Events[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not used; every field is written as a String, and writeString also accepts null,
     * which readString then returns as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(EventId);
        dest.writeString(Title);
        dest.writeString(Content);
        dest.writeString(Location);
        dest.writeString(EventDate);
        dest.writeString(EventTime);
        dest.writeString(InvitationType);
        dest.writeString(EventDayLeft);
        dest.writeString(EventURL);
        dest.writeString(FileType);
        dest.writeString(EventImage);
        dest.writeString(Zip);
        dest.writeString(IsAttending);
        dest.writeString(AttendeeCount);
        dest.writeString(Summary);
        dest.writeString(IsSubmited);

    }

    /**
     * Reads the values strictly in write order: for example the third string read goes to Content
     * because writeToParcel wrote Content third.
     */
    public Events(Parcel in) {
        EventId = in.readString();
        Title = in.readString();
        Content = in.readString();
        Location = in.readString();
        EventDate = in.readString();
        EventTime = in.readString();
        InvitationType = in.readString();
        EventDayLeft = in.readString();
        EventURL = in.readString();
        FileType = in.readString();
        EventImage = in.readString();
        Zip = in.readString();
        IsAttending = in.readString();
        AttendeeCount = in.readString();
        Summary = in.readString();
        IsSubmited =in.readString();

    }



}
