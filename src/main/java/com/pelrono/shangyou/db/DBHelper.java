/*
 * Keeps a local SQLite copy of the area hierarchy and answers lookups on it. onCreate makes the
 * table, and onUpgrade drops and remakes it on any version change. init fills the table and must
 * run before lookups return anything. Queries build AreaBean objects through read, and
 * getAreaFullName climbs parent links through getAreaBean.
 */
package com.pelrono.shangyou.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrono.shangyou.databean.AreaBean;
import com.pelrono.shangyou.util.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The local area database. init() fills the area table once from the shipped data file
 * assets/area.txt (lines "areaNo,areaName,parentNo"; top-level areas have parent "0").
 */
public class DBHelper<T> extends SQLiteOpenHelper {
	private static final String DB_NAME = "shangyou.db";
	private static final String AREA_FILE = "area.txt";
	private static final String TABLE_AREA = "area";

	private final Context mContext;

	public DBHelper(Context context) {
		// Only the application context is kept, so holding this helper does not keep an Activity
		// alive.
		super(context.getApplicationContext(), DB_NAME, null, Config.DB_VERSION);
		mContext = context.getApplicationContext();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// With areaNo as the primary key, a repeated number in the file replaces the earlier row.
		db.execSQL("CREATE TABLE " + TABLE_AREA
				+ " (areaNo TEXT PRIMARY KEY, areaName TEXT NOT NULL, parentNo TEXT NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Leaves the table empty, so the next init reloads the whole file.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_AREA);
		onCreate(db);
	}

	/** Loads the area data file into the table when the table is empty. */
	public void init(Context context) {
		SQLiteDatabase db = getWritableDatabase();
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_AREA, null);
		try {
			// Any existing row skips the load; the finally still closes the cursor on this early
			// return.
			if (c.moveToFirst() && c.getInt(0) > 0) {
				return;
			}
		} finally {
			c.close();
		}
		// All inserts share one transaction and commit only if setTransactionSuccessful is
		// reached. Any exception mid-file rolls back and leaves the table empty for a later init
		// to retry.
		db.beginTransaction();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(AREA_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Only lines with exactly three comma fields are kept, and fields are not trimmed
				// one by one. "11,A,0" loads. A blank line, "11,A,B,0" and "11,A," are skipped,
				// since split drops trailing empty strings.
				String[] f = line.trim().split(",");
				if (f.length != 3) {
					continue;
				}
				ContentValues v = new ContentValues();
				v.put("areaNo", f[0]);
				v.put("areaName", f[1]);
				v.put("parentNo", f[2]);
				db.insertWithOnConflict(TABLE_AREA, null, v, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} catch (IOException e) {
			throw new IllegalStateException("area data missing", e);
		} finally {
			db.endTransaction();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static AreaBean read(Cursor c) {
		AreaBean b = new AreaBean();
		b.setAreaNo(c.getString(0));
		b.setAreaName(c.getString(1));
		b.setParentNo(c.getString(2));
		return b;
	}

	/** The areas under parentNo ("0" for the top level), in number order. */
	public List<AreaBean> getAreaBeanList(String parentNo) {
		List<AreaBean> list = new ArrayList<AreaBean>();
		// areaNo is TEXT, so the sort is by string and "10" precedes "9". String.valueOf turns a
		// null parent into the text "null".
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT areaNo, areaName, parentNo FROM " + TABLE_AREA + " WHERE parentNo = ? ORDER BY areaNo",
				new String[] {String.valueOf(parentNo)});
		try {
			while (c.moveToNext()) {
				list.add(read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The area with this number, or null. */
	public AreaBean getAreaBean(String areaNo) {
		// Returns early because SQLiteDatabase rejects a null bind argument.
		if (areaNo == null) {
			return null;
		}
		Cursor c = getReadableDatabase().rawQuery(
				"SELECT areaNo, areaName, parentNo FROM " + TABLE_AREA + " WHERE areaNo = ?", new String[] {areaNo});
		try {
			return c.moveToFirst() ? read(c) : null;
		} finally {
			c.close();
		}
	}

	/** The names from the top level down to the area, joined by spaces ("" for an unknown area). */
	public String getAreaFullName(String areaId) {
		StringBuilder sb = new StringBuilder();
		AreaBean b = getAreaBean(areaId);
		int guard = 0;
		// Each pass prepends a name, adding a space after it once the builder is non-empty. For C
		// under B under top-level A, the result grows "C", "B C", "A B C". The loop stops at
		// parent "0", at an unknown parent (leaving the partial name) or after 10 levels, which
		// also ends a parent cycle.
		while (b != null && guard++ < 10) {
			sb.insert(0, sb.length() == 0 ? b.getAreaName() : b.getAreaName() + " ");
			b = "0".equals(b.getParentNo()) ? null : getAreaBean(b.getParentNo());
		}
		return sb.toString();
	}
}
