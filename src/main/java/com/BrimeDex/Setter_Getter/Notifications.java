/*
 * Holds one notification as seven String fields with a getter and setter each and the implicit
 * no-argument constructor. Nothing is parsed or checked, so values come back exactly as set.
 */
package com.BrimeDex.Setter_Getter;

public class Notifications {

    public String getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(String notificationId) {
        NotificationId = notificationId;
    }

    private String NotificationId;
    public String getNotificationType() {
        return NotificationType;
    }

    public void setNotificationType(String notificationType) {
        NotificationType = notificationType;
    }

    private String NotificationType;
    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
    private String Message;
    /**
     * Kept as text; no date parsing happens here.
     */
    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }
    private String CreateDate;
    /**
     * A String, not a boolean; the class does not interpret it.
     */
    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }
    private String IsRead;

    /**
     * Stored apart from NotificationType; the class keeps no link between the two.
     */
    public String getNotificationTypeId() {
        return NotificationTypeId;
    }

    public void setNotificationTypeId(String notificationTypeId) {
        NotificationTypeId = notificationTypeId;
    }

    private String NotificationTypeId;

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    private String Content;

}
