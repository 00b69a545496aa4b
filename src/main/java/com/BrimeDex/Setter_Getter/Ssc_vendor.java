/*
 * Holds one business listing as 21 independent text fields that callers fill through setters and
 * read back through getters. No constructor is declared, so every field starts as null and stays
 * null until its setter runs. No method checks, trims or converts a value: an empty string, a null
 * or a malformed number is stored and returned exactly as given. Nothing here links one field to
 * another, so no call order is required.
 */
package com.BrimeDex.Setter_Getter;

public class Ssc_vendor {
    private String BusinessId;
    private String BusinessName;
    private String BusinessType;
    private String BusinessDescription;
    private String BusinessLogo;
    private String Company;
    /**
     * Street address is split into two separate lines, and no method joins them with the city,
     * state or zip code.
     */
    private String Address1;
    private String Address2;
    private String City;
    private String State;
    private String ZipCode;
    private String BusinessServiceType;
    private String BusinessPhone;
    private String BusinessEmail;
    private String BusinessWebsite;
    private String CountryName;
    private String OfferTitle;
    /**
     * The expiry date is kept as plain text with no enforced format, so ordering two dates by
     * string comparison only works if every value uses the same fixed-width layout.
     */
    private String ExpiryDate;
    private String ServiceId;
    /**
     * Coordinates are strings; numeric use requires parsing, for example
     * Double.parseDouble("12.97") gives 12.97, and that call throws on null or non-numeric text.
     */
    private String Latitude;
    private String Longitude;

    /**
     * Each getter returns the stored reference unchanged, or null if its setter was never called.
     */
    public String getBusinessId() {
        return BusinessId;
    }

    /**
     * Each setter overwrites the previous value, and accepts null or empty input without
     * complaint.
     */
    public void setBusinessId(String BusinessId) {
        this.BusinessId = BusinessId;
    }

    public String getBusinessName() {
        return BusinessName;
    }

    public void setBusinessName(String BusinessName) {
        this.BusinessName = BusinessName;
    }

    public String getBusinessType() {
        return BusinessType;
    }

    public void setBusinessType(String BusinessType) {
        this.BusinessType = BusinessType;
    }

    public String getBusinessDescription() {
        return BusinessDescription;
    }

    public void setBusinessDescription(String BusinessDescription) {
        this.BusinessDescription = BusinessDescription;
    }

    public String getBusinessLogo() {
        return BusinessLogo;
    }

    public void setBusinessLogo(String BusinessLogo) {
        this.BusinessLogo = BusinessLogo;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String Company) {
        this.Company = Company;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String Address1) {
        this.Address1 = Address1;
    }

    public String getAddress2() {
        return Address2;
    }

    public void setAddress2(String Address2) {
        this.Address2 = Address2;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String City) {
        this.City = City;
    }

    public String getState() {
        return State;
    }

    public void setState(String State) {
        this.State = State;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public void setZipCode(String ZipCode) {
        this.ZipCode = ZipCode;
    }

    public String getBusinessServiceType() {
        return BusinessServiceType;
    }

    public void setBusinessServiceType(String BusinessServiceType) {
        this.BusinessServiceType = BusinessServiceType;
    }

    public String getBusinessPhone() {
        return BusinessPhone;
    }

    public void setBusinessPhone(String BusinessPhone) {
        this.BusinessPhone = BusinessPhone;
    }

    public String getBusinessEmail() {
        return BusinessEmail;
    }

    public void setBusinessEmail(String BusinessEmail) {
        this.BusinessEmail = BusinessEmail;
    }

    public String getBusinessWebsite() {
        return BusinessWebsite;
    }

    public void setBusinessWebsite(String BusinessWebsite) {
        this.BusinessWebsite = BusinessWebsite;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String CountryName) {
        this.CountryName = CountryName;
    }

    public String getOfferTitle() {
        return OfferTitle;
    }

    public void setOfferTitle(String OfferTitle) {
        this.OfferTitle = OfferTitle;
    }

    public String getExpiryDate() {
        return ExpiryDate;
    }

    public void setExpiryDate(String ExpiryDate) {
        this.ExpiryDate = ExpiryDate;
    }

    public String getServiceId() {
        return ServiceId;
    }

    public void setServiceId(String ServiceId) {
        this.ServiceId = ServiceId;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String Latitude) {
        this.Latitude = Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String Longitude) {
        this.Longitude = Longitude;
    }
}
