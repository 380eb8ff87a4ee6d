/*
 * Manages a single SQLite database whose tables each hold one unique text column. The caller
 * supplies the table names at construction, and onCreate makes one table per name; insert and
 * addHearts add a value, and the two count methods report row counts.
 */
package com.cms.photoloaderfromjson;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "mydb";
	private static final int DB_VERSION = 1;
	private String[] tables;
	private static final String KEY_NAME = "aKey";
	private static final String COLUMN_NAME = KEY_NAME;
	private static final String TABLE_HEARTS = "pollyTable";
	
	public DatabaseHelper(Context context, String[] tables) {
		super(context, DB_NAME, null, DB_VERSION);
		this.tables = tables;
	}
	
	/**
	 * The single aKey column is the primary key, so a given string can be stored only once per
	 * table.
	 */
	@Override public void onCreate(SQLiteDatabase db) {
		for (String table: tables) {
			db.execSQL(String.format("CREATE TABLE %s (%s TEXT PRIMARY KEY)", table, COLUMN_NAME));
		}
	}
	
	/**
	 * Drops each table named at construction, discarding its rows.
	 */
	@Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table: tables) {
			db.execSQL(String.format("DROP TABLE %s", table));		
		}
	}
	/**
	 * Inserts element, throwing an exception if it already exists
	 */
	public long insert(String element, String table) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, element);
		return getWritableDatabase().insertOrThrow(table, null, values);
	}
	
	/**
	 * Inserts into pollyTable and returns the row id from SQLiteDatabase.insert, which is -1 when
	 * the row is rejected, as with a duplicate key.
	 */
	public long addHearts(String element, final String tablename) 
	{
		
		
		long myhearts=0;
		SQLiteDatabase db = this.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, element);

		
		// Inserting Row
		
		try{
			 myhearts = db.insert(TABLE_HEARTS, null, values);
			Log.i("added one ", "**************************" + myhearts + " " + element);
		}catch (Exception ex){
			Log.i("not added....", "************************" + myhearts + " " + element);
		}finally{
			// The database is closed after every call, so the next call reopens it.
			db.close(); // Closing database connection
		}
		
		return myhearts;
		
		
		
	}
	
	/**
	 * Counts the rows in the given table
	 */
	public int countShares(SQLiteDatabase db, String table) {
		// Works on the database the caller passes in and narrows the long count to int.
		return (int) DatabaseUtils.queryNumEntries(db, table);
	}
	
	public int getHeartsCount() {
        // Counts by loading every row into a cursor and reading the cursor's size.
        String countQuery = "SELECT  * FROM " + TABLE_HEARTS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int myCount = cursor.getCount();
        cursor.close();
        db.close();
        
        // return count
        return myCount;
    }
	

}
