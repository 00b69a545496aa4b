/*
 * Holds one document's id, file path, thumbnail path, name, last modifier and modification date as
 * strings, and makes it parcelable so it can be passed between Android components. writeToParcel
 * and the protected Parcel constructor share one six-field order, and CREATOR exposes that
 * constructor to Android.
 */
package com.BrimeDex.Setter_Getter;

import android.os.Parcel;
import android.os.Parcelable;

public class Documents implements Parcelable {

	private String DocumentId, DocumentPath, ThumbnailPath, DocumentName,ModifiedBy,ModifiedByDate;

	public String getModifiedBy() {
		return ModifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
	}

	public String getModifiedByDate() {
		return ModifiedByDate;
	}

	public void setModifiedByDate(String modifiedByDate) {
		ModifiedByDate = modifiedByDate;
	}

	/**
	 * The arguments are all Strings in the order id, path, thumbnail, name, modifier, date, so the
	 * compiler cannot catch two of them passed in the wrong order.
	 */
	public Documents(String documentId, String documentPath, String thumbnailPath,String DocumentName,String ModifiedBy,String ModifiedByDate) {
		super();
		DocumentId = documentId;
		DocumentPath = documentPath;
		ThumbnailPath = thumbnailPath;
		this.DocumentName = DocumentName;
		this.ModifiedBy = ModifiedBy;
		this.ModifiedByDate = ModifiedByDate;
	}

	public String getDocumentId() {
		return DocumentId;
	}

	public void setDocumentId(String documentId) {
		DocumentId = documentId;
	}

	public String getDocumentPath() {
		return DocumentPath;
	}

	public void setDocumentPath(String documentPath) {
		DocumentPath = documentPath;
	}

	public String getThumbnailPath() {
		return ThumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		ThumbnailPath = thumbnailPath;
	}

	public String getDocumentName() {
		return DocumentName;
	}

	public void setDocumentName(String documentName) {
		DocumentName = documentName;
	}

	/**
	 * The constructor is protected, so code outside the package and subclasses gets instances
	 * through CREATOR. It must read the six strings in exactly the order writeToParcel writes
	 * them.
	 */
	protected Documents(Parcel in) {
		DocumentId = in.readString();
		DocumentPath = in.readString();
		ThumbnailPath = in.readString();
		DocumentName = in.readString();
		ModifiedBy = in.readString();
		ModifiedByDate = in.readString();
	}

	/**
	 * Each write here fixes a position in the stream, so reordering it without changing the reader
	 * mixes up the fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(DocumentId);
		dest.writeString(DocumentPath);
		dest.writeString(ThumbnailPath);
		dest.writeString(DocumentName);
		dest.writeString(ModifiedBy);
		dest.writeString(ModifiedByDate);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this static field to rebuild Documents from a Parcel and to size arrays of
	 * them.
	 */
	public static final Creator<Documents> CREATOR = new Creator<Documents>() {
		@Override
		public Documents createFromParcel(Parcel in) {
			return new Documents(in);
		}

		@Override
		public Documents[] newArray(int size) {
			return new Documents[size];
		}
	};

}
