/*
 * Holds one member benefit as seven String fields with a getter and setter each, using the
 * implicit no-argument constructor. Values pass through unchanged, with no parsing, defaults or
 * checks.
 */
package com.BrimeDex.Setter_Getter;

public class MemberBenefits {

    /**
     * Set apart from MemberBenefitId; the class never derives either id from the other, so each
     * has to be set on its own.
     */
    private String EncryptedMemberBenefitId;
    public String getEncryptedMemberBenefitId() {
        return EncryptedMemberBenefitId;
    }

    public void setEncryptedMemberBenefitId(String encryptedMemberBenefitId) {
        EncryptedMemberBenefitId = encryptedMemberBenefitId;
    }

    public String getMemberBenefitId() {
        return MemberBenefitId;
    }

    public void setMemberBenefitId(String memberBenefitId) {
        MemberBenefitId = memberBenefitId;
    }

    private String MemberBenefitId;
    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    private String Title;
    public String getDescriptiion() {
        return Descriptiion;
    }

    public void setDescriptiion(String descriptiion) {
        Descriptiion = descriptiion;
    }

    private String Descriptiion;
    public String getAddedBy() {
        return AddedBy;
    }

    public void setAddedBy(String addedBy) {
        AddedBy = addedBy;
    }

    private String AddedBy;
    /**
     * Kept as text; no date type or format is applied here.
     */
    public String getAddedByDate() {
        return AddedByDate;
    }

    public void setAddedByDate(String addedByDate) {
        AddedByDate = addedByDate;
    }

    private String AddedByDate;
    public String getSharelink() {
        return Sharelink;
    }

    public void setSharelink(String sharelink) {
        Sharelink = sharelink;
    }

    private String Sharelink;
}
