package com.BrimeDex.Setter_Getter;

import android.os.Parcel;
import android.os.Parcelable;

public class Directory_TempS implements Parcelable {
	private String UserId, FirstName, MI, LastName, Title, Email, ProfilePic,
			MobileNumber, StateName, ISDCode, UniqueId, FirstChar,
			Complete_Name, NickName, MemberType, Local, IsVerified;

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

	@Override
	public int describeContents() {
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
	}

	public static final Parcelable.Creator<Directory> CREATOR = new Parcelable.Creator<Directory>() {
		@Override
		public Directory createFromParcel(Parcel in) {
			return new Directory(in);
		}

		@Override
		public Directory[] newArray(int size) {
			return new Directory[size];
		}
	};

}
