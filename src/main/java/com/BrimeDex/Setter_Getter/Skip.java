/*
 * Holds one person's details (names, email, password, phone number with ISD code, device values
 * and IsSkip) as eleven String fields with getters and setters. It uses the implicit no-argument
 * constructor and stores every value unchanged, with no checks or formatting.
 */
package com.BrimeDex.Setter_Getter;

public class Skip {
    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    private String FirstName;

    public String getMI() {
        return MI;
    }

    /**
     * Parameter and field share a name, so this. is needed; without it the parameter would only be
     * assigned to itself.
     */
    public void setMI(String MI) {
        this.MI = MI;
    }

    private String MI;

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    private String LastName;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    private String Email;

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    private String Password;

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    private String DeviceToken;

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    private String DeviceType;

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    private String DeviceId;

    /**
     * Kept apart from ISDCode; the class never joins the two into one number.
     */
    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        MobileNumber = mobileNumber;
    }

    private String MobileNumber;

    public String getISDCode() {
        return ISDCode;
    }

    /**
     * Same as setMI: this. directs the value to the field.
     */
    public void setISDCode(String ISDCode) {
        this.ISDCode = ISDCode;
    }

    private String ISDCode;

    /**
     * Held as text; nothing here reads it as true or false.
     */
    public String getIsSkip() {
        return IsSkip;
    }

    public void setIsSkip(String isSkip) {
        IsSkip = isSkip;
    }

    private String IsSkip;
}
