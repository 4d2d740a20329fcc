/*
 * Copies a prebuilt SQLite file named AqualDB from the assets into the app's databases folder on
 * first open, then runs queries on AqualTable, which holds sayings with a sci_id category and a
 * fav flag, and on CatTable. Each open() makes a new DbHelper, copies the file if it is missing
 * and opens it writable. The map-returning queries read columns 0 to 3 by position into maps keyed
 * "_id", "said", "sci_id" and "fav", then close the database, so a further query needs another
 * open().
 */
package com.pelroro.aqualal3lmaa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Wraps the SQLite file AqualDB. Call open() before a query; getContent, getAllContent,
 * getContentById and getContentFav close the database themselves.
 */
public class DataBase {
	public static final String KEY_ROWID = "_id";
	public static final String KEY_SAID = "said";
	public static final String KEY_SCI_ID = "sci_id";
	public static final String KEY_NAME = "sci_name";
	public static final String KEY_FAV = "fav";

	private static final String DATABASE_NAME = "AqualDB";

	private static final String AQUAL_TABLE = "AqualTable";
	private static final String CAT_TABLE = "CatTable";

	private final Context ourContext;
	private static final int DATABASE_VERSION = 1;

	private DbHelper ourHelper;
	/**
	 * Set by open() and closed by the map-returning queries; any query before open(), or after one
	 * of those queries, needs a fresh open().
	 */
	public SQLiteDatabase ourDatabase;
	/**
	 * Reused by every query; each method closes it before returning.
	 */
	public Cursor c;

	public static final ArrayList<Integer> ids = new ArrayList<Integer>();

	public DataBase(Context c) {
		ourContext = c;
	}

	// SQLiteOpenHelper class is mostly used to modify a freshly created
	// databases
	public static class DbHelper extends SQLiteOpenHelper {
		/**
		 * Static, so all DbHelpers share it; each constructor rewrites it as the databases folder
		 * with a trailing slash, such as ".../databases/".
		 */
		private static String DB_PATH = "";

		private SQLiteDatabase mDataBase;

		private final Context mContext;

		public DbHelper(Context c) {
			super(c, DATABASE_NAME, null, DATABASE_VERSION);
			DB_PATH = c.getDatabasePath(DATABASE_NAME).getParent() + "/";
			this.mContext = c;
		}

		// we need to manually copy the database
		public void createDataBase() throws IOException {

			// Only the file's existence is checked, so any existing file is kept and the asset is
			// not copied over it.
			boolean mDataBaseExist = checkDataBase();

			if (!mDataBaseExist) {
				// Opening through the helper creates the databases folder and a database that
				// onCreate fills with empty tables; it is closed and then overwritten by the asset
				// copy.
				this.getReadableDatabase();
				this.close();
				try {
					copyDataBase();
				} catch (IOException mIOException) {
					// The IOException becomes an Error, so callers cannot catch it as an
					// IOException and a failed copy ends the operation.
					throw new Error("ErrorCopyingDataBase");
				}
			}
		}

		// Check if we've already copied the DB
		private boolean checkDataBase() {

			File dbFile = new File(DB_PATH + DATABASE_NAME);

			return dbFile.exists();
		}

		// Copies our DB from assets folder to our databases folder
		private void copyDataBase() throws IOException {
			InputStream mInput = mContext.getAssets().open(DATABASE_NAME);
			String outFileName = DB_PATH + DATABASE_NAME;

			OutputStream mOutput = new FileOutputStream(outFileName);

			byte[] mBuffer = new byte[1024];
			int mLength;
			// Copies in 1024-byte chunks until read returns -1 at the end of the asset.
			while ((mLength = mInput.read(mBuffer)) > 0) {
				mOutput.write(mBuffer, 0, mLength);
			}

			mOutput.flush();
			mOutput.close();
			mInput.close();
		}

		/**
		 * Opens the same file into mDataBase, apart from the helper's own connection; close()
		 * below closes both.
		 */
		public boolean openDataBase() throws SQLException {
			String mPath = DB_PATH + DATABASE_NAME;
			mDataBase = SQLiteDatabase.openDatabase(mPath, null,
					SQLiteDatabase.CREATE_IF_NECESSARY);
			return mDataBase != null;
		}

		@Override
		public synchronized void close() {
			if (mDataBase != null)
				mDataBase.close();
			super.close();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The column order _id, said, sci_id, fav is what the map-returning queries read as
			// positions 0 to 3.
			db.execSQL("CREATE TABLE " + AQUAL_TABLE + "(" + KEY_ROWID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_SAID
					+ " TEXT NOT NULL, " + KEY_SCI_ID + " INTEGER NOT NULL, "
					+ KEY_FAV + " BOOLEAN DEFAULT 0" + ");");

			db.execSQL("CREATE TABLE " + CAT_TABLE + "(" + KEY_ROWID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_NAME
					+ " TEXT NOT NULL" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change drops both tables, with their favourite flags, and recreates them
			// empty.
			db.execSQL("DROP TABLE IF EXISTS " + AQUAL_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + CAT_TABLE);
			onCreate(db);

		}
	}

	public DataBase open() {
		ourHelper = new DbHelper(ourContext);
		try {
			ourHelper.createDataBase();
		} catch (IOException e) {
			throw new Error(e);
		}
		ourDatabase = ourHelper.getWritableDatabase();

		return this;
	}

	public void close() {
		ourHelper.close();
	}

	/**
	 * sci_id arrives as text; SQLite's INTEGER affinity stores numeric text such as "3" as the
	 * integer 3.
	 */
	public void createEntry(String said, String sci_id, int fav) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_SAID, said);
		cv.put(KEY_SCI_ID, sci_id);
		cv.put(KEY_FAV, fav);
		ourDatabase.insert(AQUAL_TABLE, null, cv);
	}

	/**
	 * p picks the returned column (1 said, 2 sci_id, 3 _id, 4 fav); any other value gives an empty
	 * list. s filters on sci_id, so getData(1, 3) lists the sayings of category 3, and unlike
	 * getContent this leaves the database open.
	 */
	public ArrayList<String> getData(int p, int s) {

		String[] columns = new String[] { KEY_ROWID, KEY_SAID, KEY_SCI_ID,
				KEY_FAV };

		ArrayList<String> ITEMS = new ArrayList<String>();
		c = ourDatabase.query(AQUAL_TABLE, columns, columns[2] + "=" + s, null,
				null, null, null);

		int iRow = c.getColumnIndex(KEY_ROWID);
		int iSaid = c.getColumnIndex(KEY_SAID);
		int iSciId = c.getColumnIndex(KEY_SCI_ID);
		int iFav = c.getColumnIndex(KEY_FAV);

		for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
			String said = c.getString(iSaid);
			String sci_id = c.getString(iSciId);
			String _id = c.getString(iRow);
			String fav = c.getString(iFav);

			if (p == 1) {
				ITEMS.add(said);
			} else if (p == 2) {
				ITEMS.add(sci_id);
			} else if (p == 3) {
				ITEMS.add(_id);
			} else if (p == 4) {
				ITEMS.add(fav);
			}

		}
		c.close();
		return ITEMS;
	}

	public ArrayList<HashMap<String, String>> getContent(int x) {
		ArrayList<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();

		// For x = 3 this reads the rows whose sci_id is 3; each map holds the first four columns
		// as strings.
		String selectQuery = "SELECT * From " + AQUAL_TABLE + " Where "
				+ KEY_SCI_ID + " =" + x;

		c = ourDatabase.rawQuery(selectQuery, null);

		// moveToFirst is false when there are no rows, so the result is then an empty list.
		if (c.moveToFirst()) {
			do {
				HashMap<String, String> contenText = new HashMap<String, String>();
				contenText.put("_id", c.getString(0));
				contenText.put("said", c.getString(1));
				contenText.put("sci_id", c.getString(2));
				contenText.put("fav", c.getString(3));
				// Adding contenText to list
				contentList.add(contenText);
			} while (c.moveToNext());
		}
		c.close();
		// Because the database is closed here, the caller's close() only releases the helper, and
		// another query needs open() again.
		ourDatabase.close();

		return contentList;
	}

	// Get all data from database
	public ArrayList<HashMap<String, String>> getAllContent() {
		ArrayList<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();

		String selectQuery = "SELECT * From " + AQUAL_TABLE + " ";

		c = ourDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				HashMap<String, String> contenText = new HashMap<String, String>();
				contenText.put("_id", c.getString(0));
				contenText.put("said", c.getString(1));
				contenText.put("sci_id", c.getString(2));
				contenText.put("fav", c.getString(3));
				// Adding contenText to list
				contentList.add(contenText);
			} while (c.moveToNext());
		}
		c.close();
		ourDatabase.close();

		return contentList;
	}

	// Get the content whose _id is id
	public ArrayList<HashMap<String, String>> getContentById(int id) {
		ArrayList<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();

		String selectQuery = "SELECT * From " + AQUAL_TABLE + " WHERE "
				+ KEY_ROWID + " = " + id;

		c = ourDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) { // At most one row has this _id
			HashMap<String, String> contenText = new HashMap<String, String>();
			contenText.put("_id", c.getString(0));
			contenText.put("said", c.getString(1));
			contenText.put("sci_id", c.getString(2));
			contenText.put("fav", c.getString(3));
			// Adding contenText to list
			contentList.add(contenText);
		}
		c.close();
		ourDatabase.close();

		return contentList;
	}

	public ArrayList<HashMap<String, String>> getContentFav() {
		ArrayList<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();

		// updateEntry stores true as 1, so this returns the rows marked favourite.
		String selectQuery = "SELECT * From " + AQUAL_TABLE + " Where "
				+ KEY_FAV + " = 1";

		c = ourDatabase.rawQuery(selectQuery, null);

		if (c.moveToFirst()) {
			do {
				HashMap<String, String> contenText = new HashMap<String, String>();
				contenText.put("_id", c.getString(0));
				contenText.put("said", c.getString(1));
				contenText.put("sci_id", c.getString(2));
				contenText.put("fav", c.getString(3));
				// Adding contenText to list
				contentList.add(contenText);
			} while (c.moveToNext());
		}
		c.close();
		ourDatabase.close();

		return contentList;
	}

	/**
	 * true is stored as 1 and false as 0, matching getContentFav; a row number with no match
	 * changes nothing.
	 */
	public void updateEntry(long row, boolean fav) {
		ContentValues cvUpdate = new ContentValues();
		cvUpdate.put(KEY_FAV, fav);
		ourDatabase.update(AQUAL_TABLE, cvUpdate, KEY_ROWID + "=" + row, null);
	}

	/**
	 * p = 1 returns the ids and p = 2 the names, while any other value gives an empty list; every
	 * CatTable row is read, and the database stays open.
	 */
	public ArrayList<String> getCat(int p) {

		String[] columns = new String[] { KEY_ROWID, KEY_NAME };

		ArrayList<String> ITEMS = new ArrayList<String>();
		c = ourDatabase.query(CAT_TABLE, columns, null, null, null, null, null);

		int iRow = c.getColumnIndex(KEY_ROWID);
		int iName = c.getColumnIndex(KEY_NAME);

		for (c.moveToFirst(); !(c.isAfterLast()); c.moveToNext()) {
			String _id = c.getString(iRow);
			String name = c.getString(iName);

			if (p == 1) {
				ITEMS.add(_id);
			} else if (p == 2) {
				ITEMS.add(name);
			}

		}
		c.close();
		return ITEMS;

	}

}
