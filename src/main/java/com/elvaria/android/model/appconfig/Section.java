/*
 * Describes one app section: its id, type, title and url, two display flags, a free-form metadata
 * map and a list of Tab objects. It moves the section through Parcel, MatrixCursor and Cursor the
 * same way Feed does, except that the map and the tab list are stored as Gson JSON strings in
 * every form. Equality is based on id and title only. hasDifferentSections uses that equality to
 * compare two ordered lists position by position.
 */
package com.elvaria.android.model.appconfig;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Section implements Parcelable {

	private String id;
	private String type;
	private String title;
	private String url;
	private boolean isSelectedFirst;
	private boolean isFilterableBySport;
	private Map<String, Object> metadata;
	private List<Tab> tabs;

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_IS_SELECTED_FIRST = "isSelectedFirst";
    private static final String COLUMN_IS_FILTERABLE_BY_SPORT = "isFilterableBySport";
    private static final String COLUMN_METADATA = "metadata";
    private static final String COLUMN_TABS = "tabs";

    /**
     * Order must match the values in toCursorRow; the metadata and tabs columns hold JSON text.
     */
    public static final String[] COLUMNS =
            {BaseColumns._ID,
                    COLUMN_ID,
                    COLUMN_TYPE,
                    COLUMN_TITLE,
                    COLUMN_URL,
                    COLUMN_IS_SELECTED_FIRST,
                    COLUMN_IS_FILTERABLE_BY_SPORT,
                    COLUMN_METADATA,
                    COLUMN_TABS
            };

    public Section() {}

    public Section(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.url = in.readString();
	    // writeToParcel writes both flags as one two-element boolean array, so this array must
	    // have length 2, and index 0 is isSelectedFirst.
	    boolean[] bools = new boolean[2];
	    in.readBooleanArray(bools);
	    this.isSelectedFirst = bools[0];
	    this.isFilterableBySport = bools[1];
	    String metadataJSON = in.readString();
	    // Gson decodes into a plain Map, so JSON numbers come back as Double (3 becomes 3.0); the
	    // TypeToken below keeps the tab elements typed as Tab.
	    this.metadata =  new Gson().fromJson(metadataJSON, Map.class);
	    String tabsJSON = in.readString();
	    Type tabsListType = new TypeToken<ArrayList<Tab>>(){}.getType();
	    this.tabs = new Gson().fromJson(tabsJSON, tabsListType);
    }

    /**
     * Builds the section from JSON strings for metadata and tabs; if either string fails to parse,
     * the exception is swallowed and that field stays null.
     */
    public Section(String id, String type, String title, String url,
            boolean isSelectedFirst, boolean isFilterableBySport,
            String metadata, String tabs) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.url = url;
        this.isSelectedFirst = isSelectedFirst;
        this.isFilterableBySport = isFilterableBySport;
        try {
            this.metadata = new Gson().fromJson(metadata, Map.class);
        } catch (Exception e) {
            
        }
        try {
            Type tabsListType = new TypeToken<ArrayList<Tab>>() {}.getType();
            this.tabs = new Gson().fromJson(tabs, tabsListType);
        } catch (Exception e) {
            
        }
    }

    /**
     * Unlike the JSON-string constructor, this one does not catch parse errors, so they propagate
     * to the caller. It reads the cursor's current row.
     */
    public Section(Cursor c) {
        this.id = c.getString(c.getColumnIndex(COLUMN_ID));
        this.type = c.getString(c.getColumnIndex(COLUMN_TYPE));
        this.title = c.getString(c.getColumnIndex(COLUMN_TITLE));
        this.url = c.getString(c.getColumnIndex(COLUMN_URL));
        this.isSelectedFirst = c.getInt(c.getColumnIndex(COLUMN_IS_SELECTED_FIRST)) > 0;
        this.isFilterableBySport = c.getInt(c.getColumnIndex(COLUMN_IS_FILTERABLE_BY_SPORT)) > 0;
        this.metadata = new Gson().fromJson(c.getString(c.getColumnIndex(COLUMN_METADATA)), Map.class);
        Type tabsListType = new TypeToken<ArrayList<Tab>>(){}.getType();
        this.tabs = new Gson().fromJson(c.getString(c.getColumnIndex(COLUMN_TABS)), tabsListType);
    }

	public String getId() {
	    return id;
	}

	public void setId(String id) {
	    this.id = id;
	}

	public String getType() {
	    return type;
	}

	public void setType(String type) {
	    this.type = type;
	}

	public String getTitle() {
	    return title;
	}

	public void setTitle(String title) {
	    this.title = title;
	}

	public String getUrl() {
	    return url;
	}

	public void setUrl(String url) {
	    this.url = url;
	}

	public Map<String, Object> getMetadata() { return metadata; }

	public List<Tab> getTabs() {
		return tabs;
	}

	public boolean isSelectedFirst() {
		return isSelectedFirst;
	}

	public void setSelectedFirst(boolean isSelectedFirst) {
		this.isSelectedFirst = isSelectedFirst;
	}

	public boolean isFilterableBySport() {
		return isFilterableBySport;
	}
	
	/**
	 * Treats both a null and an empty tab list as having no tabs.
	 */
	public boolean hasTabs() {
		if (tabs == null || tabs.isEmpty()) {
			return false;
		}
		return true;
	}

	public void setFilterableBySport(boolean isFilterableBySport) {
		this.isFilterableBySport = isFilterableBySport;
	}
	
	public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }
	
	public void setTabs(List<Tab> tabs) {
		this.tabs = tabs;
	}
	
    /**
     * Checks whether two lists of sections differ in size or in any section
     */
    public static boolean hasDifferentSections(List<Section> original,
            List<Section> updates) {
        // Two null lists count as the same; one null list or a size mismatch counts as different.
        if (original == null && updates == null) {
            return false;
        }
        if (original == null || updates == null
                || original.size() != updates.size()) {
            return true;
        }

        int len = original.size();

        for (int i = 0; i < len; i++) {
            Section orig = original.get(i);
            Section update = updates.get(i);
            // A null entry in original always counts as different, even when updates also has null
            // there. Otherwise equals compares only id and title, so a changed url or tab list
            // alone does not register as a difference.
            if (orig == null || !orig.equals(update)) {
                return true;
            }
        }

        return false;
    }

	/* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
	    if (o == null) return false;
	    if (!(o instanceof Section)) return false;
	    Section other = (Section)o;
	    // A section with a null id or title never equals anything, not even itself, so such
	    // sections always make hasDifferentSections report a difference.
	    if (id == null || !id.equals(other.getId())) return false;
	    if (title == null || !title.equals(other.getTitle())) return false;
	    return true;
    }

	/* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
	    // Hashes the id alone when it is present, falling back to the title and then to -1;
	    // sections that are equal under equals share an id and therefore share a hash.
	    if (id == null && title == null) return -1;
	    if (id == null) return title.hashCode();
	    return id.hashCode();
    }

	@Override
	public int describeContents() {
	    return 0;
	}

	public static Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {

		@Override
        public Section createFromParcel(Parcel source) {
	        return new Section(source);
        }

		@Override
        public Section[] newArray(int size) {
	        return new Section[size];
        }
	};
	
	@Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeBooleanArray(new boolean[] { isSelectedFirst, isFilterableBySport });
        // A null map or list is written by Gson as the text null, which reads back as null in the
        // Parcel constructor.
        Gson gson = new Gson();
        String metaJSON = gson.toJson(metadata);
        dest.writeString(metaJSON);
        String tabsJSON = gson.toJson(tabs);
        dest.writeString(tabsJSON);
    }

    public Cursor toCursor() {
        MatrixCursor result = new MatrixCursor(Section.COLUMNS);
        result.addRow(this.toCursorRow(0));
        return result;
    }

    /**
     * Uses the cursor's current row count as the new _ID, so rows appended to an empty cursor are
     * numbered 0, 1, 2.
     */
    public Cursor toCursor(MatrixCursor result) {
        result.addRow(this.toCursorRow(result.getCount()));
        return result;
    }

    /**
     * Metadata and tabs are serialized to JSON here so the Cursor constructor can decode them with
     * the same Gson types.
     */
    public Object[] toCursorRow(int id) {
        String metadata = new Gson().toJson(this.metadata);
        String tabs = new Gson().toJson(this.tabs);
        return new Object[] {
                id, this.id, this.type, this.title, this.url, this.isSelectedFirst ? 1
                        : 0, this.isFilterableBySport ? 1 : 0, metadata, tabs
        };
    }

}
