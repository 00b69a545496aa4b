/*
 * Carries the id, name, description, website link and image path of one vendor as text, set and
 * read through plain accessors. Every field is null until its setter runs, and no value is
 * validated.
 */
package com.BrimeDex.Setter_Getter;

public class Vendor {
    private String VendorId;
    private String VendorName;
    private String Description;
    /**
     * The link is stored as raw text, and nothing checks that it forms a usable address.
     */
    private String Websitelink;
    private String ImagePath;

    public String getVendorId() {
        return VendorId;
    }

    public void setVendorId(String VendorId) {
        this.VendorId = VendorId;
    }

    public String getVendorName() {
        return VendorName;
    }

    public void setVendorName(String VendorName) {
        this.VendorName = VendorName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getWebsitelink() {
        return Websitelink;
    }

    public void setWebsitelink(String Websitelink) {
        this.Websitelink = Websitelink;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String ImagePath) {
        this.ImagePath = ImagePath;
    }
}
