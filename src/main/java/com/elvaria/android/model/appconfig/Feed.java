/*
 * Holds one feed's section id, type, URL, pageable flag and max age, and carries them between
 * components in three ways: as an Android Parcel, as a single-row or appended-row MatrixCursor,
 * and as a Cursor read back by column name. The Parcel constructor reads fields in the same order
 * that writeToParcel writes them. The cursor constructor reads the columns that toCursorRow fills.
 * The boolean is stored as 1 or 0 and restored by testing for a value above zero.
 */
package com.elvaria.android.model.appconfig;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

public class Feed implements Parcelable {

	private String sectionId;
	private String type;
	private String url;
	private boolean isPageable;
	private int maxAge;
	
	private static final String COLUMN_SECTION_ID = "sectionId";
	private static final String COLUMN_TYPE = "type";
	private static final String COLUMN_URL = "url";
	private static final String COLUMN_IS_PAGEABLE = "isPageable";
	private static final String COLUMN_MAX_AGE = "maxAge";
	
	/**
	 * Column order must match the value positions in toCursorRow; the first column is the cursor
	 * row id, not the section id.
	 */
	public static final String[] COLUMNS =
		{ BaseColumns._ID,
		  COLUMN_SECTION_ID,
		  COLUMN_TYPE,
		  COLUMN_URL,
		  COLUMN_IS_PAGEABLE,
		  COLUMN_MAX_AGE
	};
	
	public Feed() {
		
	}
	
	public Feed(String url) {
		this.url = url;
	}
	
	public Feed(Parcel in) {
		this.sectionId = in.readString();
		this.type = in.readString();
		this.url = in.readString();
		this.isPageable = in.readInt() > 0;
		this.maxAge = in.readInt();
	}
	
	/**
	 * Reads from the cursor's current row, so the caller must position it first. Columns are
	 * looked up by name, so COLUMNS order does not matter here, but each named column must be
	 * present in the cursor.
	 */
	public Feed(Cursor c) {
		this.sectionId = c.getString(c.getColumnIndex(COLUMN_SECTION_ID));
		this.type = c.getString(c.getColumnIndex(COLUMN_TYPE));
		this.url = c.getString(c.getColumnIndex(COLUMN_URL));
		this.isPageable = c.getInt(c.getColumnIndex(COLUMN_IS_PAGEABLE)) > 0;
		this.maxAge = c.getInt(c.getColumnIndex(COLUMN_MAX_AGE));
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean getIsPageable() {
		return isPageable;
	}

	public void setIsPageable(boolean isPageable) {
		this.isPageable = isPageable;
	}

	public int getMaxAge() {
		return maxAge;
	}

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}
	
	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public static Parcelable.Creator<Feed> CREATOR = new Parcelable.Creator<Feed>() {

		@Override
        public Feed createFromParcel(Parcel source) {
	        return new Feed(source);
        }

		@Override
        public Feed[] newArray(int size) {
	        return new Feed[size];
        }
	};
	
	@Override
    public int describeContents() {
	    return 0;
    }

	@Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.sectionId);
		dest.writeString(this.type);
		dest.writeString(this.url);
		dest.writeInt(this.isPageable ? 1 : 0);
		dest.writeInt(this.maxAge);
    }
	
	@Override
	public String toString() {
		return toString("");
	}
	
	/**
	 * A null indent is treated as empty; each field goes on its own line prefixed by indent, with
	 * no trailing newline.
	 */
	public String toString(String indent) {
		if (indent == null) indent = "";
		
		StringBuilder feedInfo = new StringBuilder();
		feedInfo.append(indent).append("feed.sectionId=").append(this.getSectionId()).append("\n")
			.append(indent).append("feed.type=").append(this.getType()).append("\n")
			.append(indent).append("feed.url=").append(this.getUrl()).append("\n")
			.append(indent).append("feed.isPageable=").append(this.getIsPageable())
			.append("\n").append(indent).append("feed.maxAge=").append(this.getMaxAge());
		return feedInfo.toString();
	}
	
	public Cursor toCursor(){
		MatrixCursor result = new MatrixCursor(Feed.COLUMNS);
		result.addRow(this.toCursorRow(0));
		return result;
	}
	
	/**
	 * Appends a row to an existing cursor using its current count as the _ID, so the first
	 * appended row gets 0, the next 1, and so on.
	 */
	public Cursor toCursor(MatrixCursor result){
		result.addRow(this.toCursorRow(result.getCount()));
		return result;
	}
	
	public Object[] toCursorRow(int id){
		return new Object[]{
				id,
				this.sectionId,
				this.type,
				this.url,
				this.isPageable ? 1 : 0,
				this.maxAge
		};
	}
}
