/*
 * Carries one directory entry as nineteen nullable strings and moves it between Android components
 * as a Parcel. Its fields match those of DirectoryS, plus mobile and email privacy values. An
 * instance is built empty and filled through setters. writeToParcel emits the fields in a fixed
 * sequence, and CREATOR rebuilds an instance with the Parcel constructor, which reads them in that
 * same sequence. No value is checked, so nulls pass through unchanged.
 */
package com.BrimeDex.Setter_Getter;

import android.os.Parcel;
import android.os.Parcelable;

public class Directory_Temp implements Parcelable {
	/**
	 * IsMobilePrivacy and IsEmailPrivacy are plain strings like the rest. This class only stores
	 * them, so acting on them is up to the code that displays the entry.
	 */
	private String UserId, FirstName, MI, LastName, Title, Email, ProfilePic,
			MobileNumber, StateName, ISDCode, UniqueId, FirstChar,
			Complete_Name, NickName, MemberType, Local, IsVerified, IsMobilePrivacy, IsEmailPrivacy;

	public String getMemberType() {
		return MemberType;
	}

	public void setMemberType(String memberType) {
		MemberType = memberType;
	}

	public String getLocal() {
		return Local;
	}

	public void setLocal(String local) {
		Local = local;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getMI() {
		return MI;
	}

	public void setMI(String mI) {
		MI = mI;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getProfilePic() {
		return ProfilePic;
	}

	public void setProfilePic(String profilePic) {
		ProfilePic = profilePic;
	}

	public String getStateName() {
		return StateName;
	}

	public void setStateName(String stateName) {
		StateName = stateName;
	}

	public String getMobileNumber() {
		return MobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		MobileNumber = mobileNumber;
	}

	public String getISDCode() {
		return ISDCode;
	}

	public void setISDCode(String iSDCode) {
		ISDCode = iSDCode;
	}

	public String getUniqueId() {
		return UniqueId;
	}

	public void setUniqueId(String uniqueId) {
		UniqueId = uniqueId;
	}

	public String getFirstChar() {
		return FirstChar;
	}

	public void setFirstChar(String firstChar) {
		FirstChar = firstChar;
	}

	public String getComplete_Name() {
		return Complete_Name;
	}

	public void setComplete_Name(String complete_Name) {
		Complete_Name = complete_Name;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getIsVerified() {
		return IsVerified;
	}

	public void setIsVerified(String isVerified) {
		IsVerified = isVerified;
	}

	public String getIsMobilePrivacy() {
		return IsMobilePrivacy;
	}

	public void setIsMobilePrivacy(String isMobilePrivacy) {
		IsMobilePrivacy = isMobilePrivacy;
	}

	public String getIsEmailPrivacy() {
		return IsEmailPrivacy;
	}

	public void setIsEmailPrivacy(String isEmailPrivacy) {
		IsEmailPrivacy = isEmailPrivacy;
	}

	/**
	 * Every field starts null and stays null until its setter runs. Parcelling an unfilled
	 * instance writes nineteen nulls and rebuilds an instance holding the same nulls.
	 */
	public Directory_Temp() {
	}

	/**
	 * There is one readString per field, in writeToParcel's order. The two privacy values come
	 * last, so any reordering must be mirrored in both methods.
	 */
	public Directory_Temp(Parcel in) {
		UniqueId = in.readString();
		FirstChar = in.readString();
		UserId = in.readString();
		FirstName = in.readString();
		MI = in.readString();
		LastName = in.readString();
		Title = in.readString();
		Email = in.readString();
		ProfilePic = in.readString();
		StateName = in.readString();
		MobileNumber = in.readString();
		ISDCode = in.readString();
		Complete_Name = in.readString();
		NickName = in.readString();
		Local = in.readString();
		MemberType = in.readString();
		IsVerified = in.readString();
		IsMobilePrivacy = in.readString();
		IsEmailPrivacy = in.readString();
	}

	@Override
	public int describeContents() {
		// No file descriptors are held, only strings, so zero is returned.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(UniqueId);
		dest.writeString(FirstChar);
		dest.writeString(UserId);
		dest.writeString(FirstName);
		dest.writeString(MI);
		dest.writeString(LastName);
		dest.writeString(Title);
		dest.writeString(Email);
		dest.writeString(ProfilePic);
		dest.writeString(StateName);
		dest.writeString(MobileNumber);
		dest.writeString(ISDCode);
		dest.writeString(Complete_Name);
		dest.writeString(NickName);
		dest.writeString(Local);
		dest.writeString(MemberType);
		dest.writeString(IsVerified);
		// The privacy fields follow IsVerified in the stream. Inserting a new field before them on
		// only one side would hand their values to the wrong fields.
		dest.writeString(IsMobilePrivacy);
		dest.writeString(IsEmailPrivacy);
	}

	/**
	 * This must be a public static field named CREATOR. Android calls createFromParcel to rebuild
	 * one entry and newArray to allocate an array of the given size when reading typed arrays.
	 */
	public static final Parcelable.Creator<Directory_Temp> CREATOR = new Parcelable.Creator<Directory_Temp>() {
		@Override
		public Directory_Temp createFromParcel(Parcel in) {
			return new Directory_Temp(in);
		}

		@Override
		public Directory_Temp[] newArray(int size) {
			return new Directory_Temp[size];
		}
	};

}
