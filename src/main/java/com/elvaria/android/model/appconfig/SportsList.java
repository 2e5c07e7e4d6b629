/*
 * Wraps lists of Sport and School objects and moves them in one of two ways. Through a Parcel they
 * travel as two typed lists, sports first and then schools. Through a one-row MatrixCursor, a
 * single column holds the whole object as Gson JSON. getSportsListFromCursor reverses
 * getSportsListAsCursor by reading the first row back into a new SportsList.
 */
package com.elvaria.android.model.appconfig;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for a list of sports and schools.
 */
public class SportsList implements Parcelable {
    
    private static final String TAG = SportsList.class.getSimpleName();
    private static final String COLUMN_SPORTS_LIST = "sports_list";
    private static final String[] COLUMNS = {
            BaseColumns._ID,
            COLUMN_SPORTS_LIST
    };
	
	public SportsList() {
	
	}
	
	/**
	 * The field initializers for sports and schools run before this body even though they appear
	 * below it, so readTypedList fills non-null lists.
	 */
	public SportsList(Parcel in) {
	    in.readTypedList(sports, Sport.CREATOR);
	    in.readTypedList(schools, School.CREATOR);
	}
	
	private List<Sport> sports = new ArrayList<Sport>();
	private List<School> schools = new ArrayList<School>();


	public List<Sport> getSports() {
		return sports;
	}

	public void setSports(List<Sport> sports) {
		this.sports = sports;
	}

	public List<School> getSchools() {
		return schools;
	}

	public void setSchools(List<School> schools) {
		this.schools = schools;
	}

	@Override
    public int describeContents() {
	    return 0;
    }

	@Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(sports);
		dest.writeTypedList(schools);
    }
	
	public static final Parcelable.Creator<SportsList> CREATOR = new Parcelable.Creator<SportsList>() {
		@Override
        public SportsList createFromParcel(Parcel in) {
            return new SportsList(in);
        }

		@Override
        public SportsList[] newArray(int size) {
            return new SportsList[size];
        }
    };
    
    /**
     * Returns a cursor from a provided sports list
     */
    public static Cursor getSportsListAsCursor(SportsList sportsList) {
        
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        
        // A null list yields an empty cursor rather than null.
        if (sportsList != null) {
            // Gson serializes the sports and schools lists with their fields; TAG and COLUMNS are
            // skipped because Gson ignores static fields.
            Object[] row = {0, new Gson().toJson(sportsList)};
            cursor.addRow(row);
        }

        return cursor;
    }
    
    /**
     * Returns the first row in a supplied cursor as an SportsList instance
     */
    public static SportsList getSportsListFromCursor(Cursor c) {
        
        SportsList result = null;
        
        // Returns null for a null or empty cursor; otherwise only the first row is read.
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            
            String sportsListAsString = c.getString(c.getColumnIndex(COLUMN_SPORTS_LIST));
            result = new Gson().fromJson(sportsListAsString, SportsList.class);
        }

        return result;
    }
	
}
