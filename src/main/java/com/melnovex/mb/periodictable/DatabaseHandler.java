/*
 * Opens the bundled SQLite element database and serves Cursor queries over the element, group and
 * version tables. Most list queries alias their columns to _id, v1, v2, v3, v1pronounce,
 * v2pronounce and v3pronounce, so one row adapter can show elements and groups alike, while
 * getRecord keeps the real column names for a detail view. Each returned Cursor is left open and
 * belongs to the caller, who must close it. updateFavorite writes the flag that getFavorite later
 * filters on.
 */
package com.melnovex.mb.periodictable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class DatabaseHandler extends SQLiteAssetHelper{

	private static final int DATABASE_VERSION = 1;
	final private static String DATABASE_NAME = "periodictable";
	private static final String TABLE_NAME = "periodictable";
	private static final String TABLE_NAME_INGROUP = "periodicgroup";	
    private static final String TABLE_NAME_DB_VERSION = "dbversion";
	private static final String TAG = "myapp DBhandler";

	public DatabaseHandler(Context context) {
        // Database file is copied from assets by SQLiteAssetHelper
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
    /**
     * Returns every element row in table order with no filter; the rowid-as-_id alias supplies the
     * _id column that Android's CursorAdapter requires.
     */
    public Cursor getAllRecord(){

		SQLiteDatabase db = this.getWritableDatabase();
		String[] columns = new String[] {
			      "rowid As _id",
			      "symbol as v1 ",
			      "name As v2",
			      "name_th as v3",
			      "atomic_number As v1pronounce",
				  "atomic_weight As v2pronounce",
			       "groupname as v3pronounce",
                  "color",
                  "favorite"
			    };
		
		Cursor cur = db.query(TABLE_NAME, columns, null, null, null, null, null);
	  
	    return cur;	    
    }
    
    public Cursor getFavorite(){
		SQLiteDatabase db = this.getWritableDatabase();
		String[] columns = new String[] {
			      "rowid As _id",
			      "symbol as v1 ",
			      "name As v2",
			      "name_th as v3",
			      "atomic_number As v1pronounce",
				  "atomic_weight As v2pronounce",
			       "groupname as v3pronounce",
                  "color",
                  "favorite"
			    };
		
		// LIKE without wildcards acts as an equality test here, so only rows whose favorite is 1,
		// as written by updateFavorite, match; 0 or null does not.
		Cursor cur = db.query(TABLE_NAME, columns,"favorite LIKE ?", new String[] {"1"}, null, null, null, null);
	  
	    return cur;	    
    }
    
    public Cursor getStar(){
		SQLiteDatabase db = this.getWritableDatabase();
		String[] columns = new String[] {
			      "rowid As _id",
			      "symbol as v1 ",
			      "name As v2",
			      "name_th as v3",
			      "atomic_number As v1pronounce",
				  "atomic_weight As v2pronounce",
			       "groupname as v3pronounce",
                  "color",
                  "favorite"
			    };
		
		// Same shape as getFavorite but filtered on the star column, which is not among the
		// returned columns.
		Cursor cur = db.query(TABLE_NAME, columns,"star LIKE ?", new String[] {"1"}, null, null, null, null);
	  
	    return cur;	    
    }    

    public Cursor getGroup(){
		SQLiteDatabase db = this.getWritableDatabase();
		String[] columns = new String[] {
			      "rowid As _id",
			      "ingroup as v1 ",
			      "ingroup As v2",
			      "groupname as v3",
			      "groupname_th As v1pronounce",
				  "note As v2pronounce",
			       "note as v3pronounce",
                  "color",
                  "favorite"
			    };
		
		// The first argument turns on DISTINCT and rows are sorted by the ordering column; ingroup
		// and note each fill two alias slots, so the row layout gets the same v-columns as the
		// element queries.
		Cursor cur = db.query(true, TABLE_NAME_INGROUP, columns,null, null, null, null,"ordering", null);
	  
	    return cur;	    
    }
    
    public Cursor getSubGroup(String ingroup){
		SQLiteDatabase db = this.getWritableDatabase();
		String[] columns = new String[] {
			      "rowid As _id",
			      "symbol as v1 ",
			      "name As v2",
			      "name_th as v3",
			      "atomic_number As v1pronounce",
				  "atomic_weight As v2pronounce",
			       "groupname as v3pronounce",
                  "color",
                  "favorite",
			      "ingroup"
			    };
		
		// The group key from getGroup's ingroup column selects the member elements; it goes
		// through LIKE, so a key holding % or _ would match as a pattern.
		Cursor cur = db.query(TABLE_NAME, columns,"ingroup LIKE ?", new String[] {ingroup}, null, null, null, null);
	  
	    return cur;	    
    }

    
    public Cursor getRecord(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		String[] columns = new String[] {
	             "rowid As _id",
	             "symbol",
                 "color",
                 "name",
                 "name_th",
                 "atomic_number",
                 "atomic_weight",
                 "ingroup",
                 "groupname",
                 "period",
                 "metal_trend",
                 "submetal_trend",
                 "state",
                 "weburl_en",
                 "weburl_th",
                 "favorite"
               };
		
		// Filtering on rowid returns at most one row, since rowid is unique within a table.
		Cursor cur = db.query(TABLE_NAME, columns,"rowid=?", new String[] {String.valueOf(id)}, null, null, null, null);
	  
	    return cur;

    }    

    public Cursor getSearchedRecord(String search){
		SQLiteDatabase db = this.getWritableDatabase();
		String[] columns = new String[] {
			      "rowid As _id",
			      "symbol as v1 ",
			      "name As v2",
			      "name_th as v3",
			      "atomic_number As v1pronounce",
				  "atomic_weight As v2pronounce",
			       "groupname as v3pronounce",
                  "color",
                  "favorite"
			    };
		
		// The same text is bound to both placeholders with a trailing %, which gives a prefix
		// match on either name column: searching "Ox" matches "Oxygen". SQLite's LIKE ignores
		// ASCII case, so "ox" matches too, and an empty search matches every row with a non-null
		// name or name_th.
		Cursor cur = db.query(TABLE_NAME, columns, "name LIKE ? OR name_th LIKE ?", new String[] {search+"%",search+"%"}, null, null, null, null);
	  
	    return cur;

    }    
    
    public int updateFavorite(int recID, boolean favoriteStatus) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues cv = new ContentValues();
		if (favoriteStatus == true){
			cv.put("favorite", 1);
		}
		else
		{
			cv.put("favorite", 0);
		}

        // Returns the number of rows changed, so 0 means no element has that rowid.
        return db.update(TABLE_NAME, cv, "rowid = ?", new String[] { String.valueOf(recID) });

    }

    /**
     * Counts sqlite_master entries of type table with the given name; a null name or a closed
     * database gives false without running the query.
     */
    boolean isTableExists(String tableName) {
        boolean isExists = false;
        SQLiteDatabase db = getReadableDatabase();
        if (tableName == null || db == null || !db.isOpen()) {
            return isExists;
        }
        Cursor cursor = db.rawQuery(
                "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?",
                new String[] { "table", tableName }
        );
        if (!cursor.moveToFirst()) {
            return isExists;
        }
        int count = cursor.getInt(0);
        cursor.close();
        isExists = count > 0;
        return isExists;
    }
    
    /**
     * Reads only the first row of the version table and falls back to -1 when the table is empty.
     */
    public int getDBversion(){
    	//Return current database version key
    	int version = -1;
		SQLiteDatabase db = this.getReadableDatabase();
		String[] columns = new String[] {
			      "rowid as _id",
                  "version"
                };
        Cursor cursor = db.query(TABLE_NAME_DB_VERSION,columns,null, null, null, null, null);
  	  
	    if(cursor != null){
    		if(cursor.moveToFirst()){
                int columnIndex = cursor.getColumnIndex("version");// getColumnIndex is Case sensitive
                version = cursor.getInt(columnIndex);
    		}
    		cursor.close();
    	}
        return version;
    }

  }
