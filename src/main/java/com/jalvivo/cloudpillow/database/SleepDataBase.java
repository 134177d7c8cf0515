/*
 * Stores sleep records in one SQLite table through a process-wide SQLiteOpenHelper singleton. A
 * session starts as a partial row with flag 0 that holds only account, start date and start time
 * (insert). Later, update fills in the end and measurement values and turns that row into a
 * completed flag 1 row; query, queryToday, queryNotUpload and queryAll return only flag 1 rows.
 * The upload column tracks whether a completed row has been sent: uploadInsert and updateUpload
 * set it to 1, and queryNotUpload lists rows still at 0. Callers get the instance and then call
 * getWritableDB or getReadableDB, because every row method outside the schema callbacks uses the
 * db field those calls fill; Close drops the singleton.
 */
package com.jalvivo.cloudpillow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jalvivo.cloudpillow.app.MyApplication;
import com.jalvivo.cloudpillow.util.Constants;
import com.jalvivo.cloudpillow.vo.SleepDataVo;

import java.util.ArrayList;
import java.util.List;

public class SleepDataBase extends SQLiteOpenHelper {

	private final String TAG = SleepDataBase.class.getSimpleName();
	private static final String DATABASE_NAME = "Jalvivo";
	/**
	 * onUpgrade only acts when the target version is 2, so raising this number without adding a
	 * matching branch there runs no migration.
	 */
	private static final int VERSION = 2;
	private final String TABLE_NAME = "cloudpillow";
	private final String FIELD_ID = "id";
	private final String FIELD_ACCOUNT = "account";
	private final String FIELD_STARTDATE = "startDate";
	private final String FIELD_STARTTIME = "startTime";
	private final String FIELD_ENDDATE = "endDate";
	private final String FIELD_ENDTIME = "endTime";
	private final String FIELD_TOTALTIME = "totalTime";
	private final String FIELD_DEEPTIME = "deepTime";
	private final String FIELD_SHALLOWTIME = "shallowTime";
	private final String FIELD_WAKETIME = "wakeTime";
	private final String FIELD_QUALITY = "quality";
	private final String FIELD_SNORE = "snore";
	/**
	 * 0 marks a session started by insert and not yet completed; 1 marks a completed record
	 * written by update or uploadInsert.
	 */
	private final String FIELD_FLAG = "flag";
	/**
	 * Not part of the CREATE statement; the column is added by onUpgrade, which onCreate also
	 * calls.
	 */
	private final String FIELD_UPLOAD = "upload";

	/**
	 * Shared by all row methods. It stays null until getWritableDB or getReadableDB runs, and it
	 * belongs to the instance it was opened on.
	 */
	private SQLiteDatabase db;
	private static SleepDataBase mSleepDataBaseInstance = null;

	/**
	 * Builds the helper lazily on the application context and returns the same object until Close
	 * clears it.
	 */
	public static SleepDataBase getInstance() {
		if (mSleepDataBaseInstance != null) {
			return mSleepDataBaseInstance;
		} else {
			mSleepDataBaseInstance = new SleepDataBase(MyApplication.instance);
			return mSleepDataBaseInstance;
		}

	}

	/**
	 * Fixes the database name and schema version for the singleton.
	 */
	private SleepDataBase(Context context) {
		this(context, DATABASE_NAME, null, VERSION);
	}

	public SleepDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public SleepDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates only the version 1 column set; the upload column is added afterwards by the
		// migration call below.
		db.execSQL("create table if not exists " + TABLE_NAME
				+ "(id integer primary key autoincrement,"
				+ FIELD_ACCOUNT + " varchar(20)," + FIELD_STARTDATE
				+ " varchar(20)," + FIELD_ENDDATE + " varchar(20)," + FIELD_STARTTIME
				+ " varchar(20)," + FIELD_ENDTIME + " varchar(20)," + FIELD_TOTALTIME
				+ " float," + FIELD_DEEPTIME + " float," + FIELD_SHALLOWTIME
				+ " float," + FIELD_WAKETIME + " float," + FIELD_QUALITY
				+ " float," + FIELD_SNORE + " varchar(10)," + FIELD_FLAG
				+ " integer )");
		// Runs the version 2 migration at once, so a fresh install ends with the same columns as
		// an upgraded one. The update inside the migration matches nothing here because the table
		// is still empty.
		this.onUpgrade(db, 1, 2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Checks only the target version, not oldVersion, so any upgrade that ends at 2 adds the
		// column.
		if (newVersion == 2) {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + FIELD_UPLOAD + " integer");
			// Marks the signed-in account's existing completed rows as not uploaded so that
			// queryNotUpload returns them. Rows of other accounts keep NULL, which an upload == 0
			// filter does not match. getUsername is called on Constants.CURRENT_ACCOUNT, so that
			// object must be set when the database is first opened.
			upgradeUpdate(Constants.CURRENT_ACCOUNT.getUsername(), db);
		}

	}

	/**
	 * Opens the writable handle once; if db is already set, even by getReadableDB, it is kept. The
	 * method reads the singleton rather than this object, so db stays null if getInstance has not
	 * run. It returns true in every case, so the result carries no success information.
	 */
	public boolean getWritableDB() {

		if (db == null && mSleepDataBaseInstance != null) {
			db = mSleepDataBaseInstance.getWritableDatabase();
		}

		return true;

	}

	/**
	 * Works like getWritableDB but requests a readable handle; whichever of the two runs first
	 * sets the handle until Close.
	 */
	public boolean getReadableDB() {
		if (db == null && mSleepDataBaseInstance != null) {
			db = mSleepDataBaseInstance.getReadableDatabase();
		}
		return true;

	}

	/**
	 * Returns true when no row exists for the account and start date. Returns false when a row
	 * exists or when either argument is null or empty.
	 */
	private boolean querySole(String account, String startDate) {

		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(startDate)) {
			return false;
		}

		Cursor c = db
				.query(TABLE_NAME, new String[] { FIELD_ACCOUNT },
						FIELD_ACCOUNT + " == ? and " + FIELD_STARTDATE + " == ?",
						new String[] { account, startDate }, null, null,
						null);

		int length = c.getCount();
		c.close();
		if (length == 0) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * The account is not part of the filter, so this removes unfinished flag 0 rows starting today
	 * for every account.
	 */
	public void deleteCurrent(String today) {

		db.delete(TABLE_NAME, FIELD_STARTDATE + " ==? and " + FIELD_FLAG
				+ " == 0", new String[] { today });

	}

	/**
	 * Removes only completed rows that match the record's account, start date and end date
	 * together.
	 */
	public void delete(SleepDataVo vo) {

		db.delete(TABLE_NAME, FIELD_ACCOUNT + " == ? and " + FIELD_STARTDATE + " == ? and "
				+ FIELD_ENDDATE + " == ? and " + FIELD_FLAG + " == 1",
				new String[] { vo.account, vo.startDate, vo.endDate });

	}
	
	/**
	 * Stores a finished record as already sent: flag 1 and upload 1, so queryNotUpload never
	 * returns it.
	 */
	public void uploadInsert(SleepDataVo vo) {
		ContentValues con = new ContentValues();
		
		con.put(FIELD_STARTDATE, vo.startDate);
		con.put(FIELD_STARTTIME, vo.startTime);
		con.put(FIELD_ACCOUNT, vo.account);
		con.put(FIELD_ENDDATE, vo.endDate);
		con.put(FIELD_ENDTIME, vo.endTime);
		con.put(FIELD_TOTALTIME, vo.totalTime);
		con.put(FIELD_DEEPTIME, vo.deepTime);
		con.put(FIELD_SHALLOWTIME, vo.shallowTime);
		con.put(FIELD_WAKETIME, vo.wakeTime);
		con.put(FIELD_QUALITY, vo.quality);
		con.put(FIELD_SNORE, vo.snore);
		con.put(FIELD_UPLOAD, 1);
		con.put(FIELD_FLAG, 1);
		
		db.insert(TABLE_NAME, null, con);
		
	}

	/**
	 * Writes only account, start date and start time with flag 0; update later completes this row.
	 */
	public void insert(SleepDataVo vo) {

		ContentValues con = new ContentValues();
		con.put(FIELD_ACCOUNT, vo.account);
		con.put(FIELD_STARTDATE, vo.startDate);
		con.put(FIELD_STARTTIME, vo.startTime);
		con.put(FIELD_FLAG, 0);
		db.insert(TABLE_NAME, null, con);

	}

	// 更新完整数据
	public void update(String today, SleepDataVo vo) {
		// Deletes the account's completed row ending today first, so the promotion below replaces
		// it instead of adding a second record. The row being completed is still flag 0 at this
		// point, so it survives the delete.
		db.delete(TABLE_NAME, FIELD_ACCOUNT + " ==? and " + FIELD_ENDDATE + " ==? and "
				+ FIELD_FLAG + " == 1", new String[] { vo.account, today });
		ContentValues con = new ContentValues();
		con.put(FIELD_ACCOUNT, vo.account);
		con.put(FIELD_ENDDATE, vo.endDate);
		con.put(FIELD_ENDTIME, vo.endTime);
		con.put(FIELD_TOTALTIME, vo.totalTime);
		con.put(FIELD_DEEPTIME, vo.deepTime);
		con.put(FIELD_SHALLOWTIME, vo.shallowTime);
		con.put(FIELD_WAKETIME, vo.wakeTime);
		con.put(FIELD_QUALITY, vo.quality);
		con.put(FIELD_SNORE, vo.snore);
		con.put(FIELD_UPLOAD, vo.upload);
		con.put(FIELD_FLAG, 1);
		// Promotes every flag 0 row of the account and keeps their stored startDate and startTime,
		// which con does not touch. Example: one pending row from insert and vo.endDate equal to
		// today leave exactly one flag 1 row ending today. Two pending rows would both become
		// identical completed records; with none, only the delete takes effect.
		db.update(TABLE_NAME, con, FIELD_ACCOUNT + " ==? and " + FIELD_FLAG
				+ " == 0", new String[] { vo.account });
	}

	/**
	 * Works on the handle passed in from onUpgrade, because the db field is not set while schema
	 * callbacks run.
	 */
	private void upgradeUpdate(String account, SQLiteDatabase db) {
		ContentValues con = new ContentValues();
		con.put(FIELD_UPLOAD, 0);
		db.update(TABLE_NAME, con, FIELD_ACCOUNT + " ==? and " + FIELD_FLAG
				+ " == 1", new String[] { account });
	}

	/**
	 * Returns completed rows whose endDate lies between startDate and endDate inclusive, ordered
	 * by startDate. The columns are varchar and the arguments bind as strings, so the bounds
	 * compare as text. Zero-padded year-month-day strings therefore sort chronologically, but
	 * unpadded month or day numbers do not. flag and upload are not selected and keep the object's
	 * defaults.
	 */
	public List<SleepDataVo> query(String account, String startDate, String endDate) {
		List<SleepDataVo> sleepDateList = new ArrayList<SleepDataVo>();

		Cursor cursor = db
				.query(TABLE_NAME,new String[]{FIELD_ACCOUNT,FIELD_STARTDATE,FIELD_ENDDATE,FIELD_STARTTIME,FIELD_ENDTIME,FIELD_TOTALTIME,FIELD_DEEPTIME,
						FIELD_SHALLOWTIME,FIELD_WAKETIME,FIELD_QUALITY,FIELD_SNORE},
						FIELD_ACCOUNT + " ==? and " + FIELD_ENDDATE + " >= ? and "
								+ FIELD_ENDDATE + " <=? and " + FIELD_FLAG
								+ " ==1", new String[] { account, startDate, endDate },
						null, null, FIELD_STARTDATE +" asc");
		
		while (cursor.moveToNext()) {
			SleepDataVo vo = new SleepDataVo();
			vo.account = cursor.getString(cursor.getColumnIndex(FIELD_ACCOUNT));
			vo.startDate = cursor.getString(cursor
					.getColumnIndex(FIELD_STARTDATE));
			vo.endDate = cursor.getString(cursor
					.getColumnIndex(FIELD_ENDDATE));
			vo.startTime = cursor.getString(cursor
					.getColumnIndex(FIELD_STARTTIME));
			vo.endTime = cursor.getString(cursor
					.getColumnIndex(FIELD_ENDTIME));
			vo.totalTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_TOTALTIME));
			vo.deepTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_DEEPTIME));
			vo.shallowTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_SHALLOWTIME));
			vo.wakeTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_WAKETIME));
			vo.quality = cursor.getFloat(cursor
					.getColumnIndex(FIELD_QUALITY));
			vo.snore = cursor.getString(cursor.getColumnIndex(FIELD_SNORE));
			sleepDateList.add(vo);

		}
		cursor.close();
		return sleepDateList;

	}

	// 查询当天数据
	public SleepDataVo queryToday(String account, String today) {
		
		// Returns null when no completed row ends today. If several rows match, each loop pass
		// replaces vo, so the last row the cursor yields is returned. Unlike query, this method
		// also reads flag and upload.
		SleepDataVo vo = null;

		Cursor cursor = db.query(TABLE_NAME, null, FIELD_ACCOUNT + " ==? and "
				+ FIELD_ENDDATE + " ==? and " + FIELD_FLAG + " == 1", new String[] {
				account, today }, null, null, null);
		while (cursor.moveToNext()) {
			
			vo = new SleepDataVo();
			vo.account = cursor.getString(cursor.getColumnIndex(FIELD_ACCOUNT));
			vo.startDate = cursor.getString(cursor
					.getColumnIndex(FIELD_STARTDATE));
			vo.endDate = cursor.getString(cursor
					.getColumnIndex(FIELD_ENDDATE));
			vo.totalTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_TOTALTIME));
			vo.startTime = cursor.getString(cursor
					.getColumnIndex(FIELD_STARTTIME));
			vo.endTime = cursor.getString(cursor
					.getColumnIndex(FIELD_ENDTIME));
			vo.deepTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_DEEPTIME));
			vo.shallowTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_SHALLOWTIME));
			vo.wakeTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_WAKETIME));
			vo.quality = cursor.getFloat(cursor
					.getColumnIndex(FIELD_QUALITY));
			vo.snore = cursor.getString(cursor.getColumnIndex(FIELD_SNORE));
			vo.flag = cursor.getInt(cursor.getColumnIndex(FIELD_FLAG));
			vo.upload = cursor.getInt(cursor.getColumnIndex(FIELD_UPLOAD));
			
		}
		cursor.close();
		return vo;

	}
	
	public List<SleepDataVo> queryNotUpload(String account) {
		List<SleepDataVo> sleepDateList = new ArrayList<SleepDataVo>();
		
		SleepDataVo vo = null;

		// Lists completed rows of the account still waiting to be sent. The list is empty, not
		// null, when none exist.
		Cursor cursor = db.query(TABLE_NAME, null, FIELD_ACCOUNT + " == ? and "
				+ FIELD_FLAG + " ==1 and " + FIELD_UPLOAD + " ==0", new String[] {
				account }, null, null, null);
		while (cursor.moveToNext()) {
			
			vo = new SleepDataVo();
			vo.account = cursor.getString(cursor.getColumnIndex(FIELD_ACCOUNT));
			vo.startDate = cursor.getString(cursor
					.getColumnIndex(FIELD_STARTDATE));
			vo.endDate = cursor.getString(cursor
					.getColumnIndex(FIELD_ENDDATE));
			vo.startTime = cursor.getString(cursor
					.getColumnIndex(FIELD_STARTTIME));
			vo.endTime = cursor.getString(cursor
					.getColumnIndex(FIELD_ENDTIME));
			vo.totalTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_TOTALTIME));
			vo.deepTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_DEEPTIME));
			vo.shallowTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_SHALLOWTIME));
			vo.wakeTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_WAKETIME));
			vo.quality = cursor.getFloat(cursor
					.getColumnIndex(FIELD_QUALITY));
			vo.snore = cursor.getString(cursor.getColumnIndex(FIELD_SNORE));
			vo.flag = cursor.getInt(cursor.getColumnIndex(FIELD_FLAG));
			vo.upload = cursor.getInt(cursor.getColumnIndex(FIELD_UPLOAD));
			sleepDateList.add(vo);
		}
		cursor.close();
		return sleepDateList;

	}
	
	/**
	 * Matches on account and end date only, so every completed, not-yet-uploaded row of that
	 * account ending on vo.endDate becomes uploaded, whatever its start date.
	 */
	public void updateUpload(SleepDataVo vo) {
		ContentValues con = new ContentValues();
		con.put(FIELD_UPLOAD, 1);
		db.update(TABLE_NAME, con, FIELD_ACCOUNT + " ==? and " +
				FIELD_ENDDATE + " ==? and " + FIELD_FLAG +" ==1 and " + 
				FIELD_UPLOAD + " ==0",
				new String[] {vo.account, vo.endDate});

	}

	/**
	 * No orderBy is passed, so the account's completed records come back in the table's default
	 * order.
	 */
	public List<SleepDataVo> queryAll(String account) {
		
		List<SleepDataVo> list = new ArrayList<SleepDataVo>();
		
		SleepDataVo vo = null;
		
		Cursor cursor = db.query(TABLE_NAME, null, FIELD_ACCOUNT + " == ? and "
				+ FIELD_FLAG + " ==1", new String[] {
				account }, null, null, null);
		while (cursor.moveToNext()) {
			
			vo = new SleepDataVo();
			vo.account = cursor.getString(cursor.getColumnIndex(FIELD_ACCOUNT));
			vo.startDate = cursor.getString(cursor
					.getColumnIndex(FIELD_STARTDATE));
			vo.endDate = cursor.getString(cursor
					.getColumnIndex(FIELD_ENDDATE));
			vo.startTime = cursor.getString(cursor
					.getColumnIndex(FIELD_STARTTIME));
			vo.endTime = cursor.getString(cursor
					.getColumnIndex(FIELD_ENDTIME));
			vo.totalTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_TOTALTIME));
			vo.deepTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_DEEPTIME));
			vo.shallowTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_SHALLOWTIME));
			vo.wakeTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_WAKETIME));
			vo.quality = cursor.getFloat(cursor
					.getColumnIndex(FIELD_QUALITY));
			vo.snore = cursor.getString(cursor.getColumnIndex(FIELD_SNORE));
			vo.flag = cursor.getInt(cursor.getColumnIndex(FIELD_FLAG));
			vo.upload = cursor.getInt(cursor.getColumnIndex(FIELD_UPLOAD));
			list.add(vo);
		}
		cursor.close();
		return list;
	}

	/**
	 * Returns true when no row of any flag exists for the account and end date. Returns false when
	 * one does, or when either argument is null or empty; only the cursor count decides the
	 * result.
	 */
	public boolean queryNotExist(String account, String endDate) {

		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(endDate)) {
			return false;
		}

		SleepDataVo vo = null;

		Cursor cursor = db.query(TABLE_NAME, null, FIELD_ACCOUNT + " == ? and "
				+ FIELD_ENDDATE + " == ?", new String[] { account, endDate },
				null, null, null);

		while (cursor.moveToNext()) {

			vo = new SleepDataVo();
			
			vo.account = cursor.getString(cursor.getColumnIndex(FIELD_ACCOUNT));
			vo.startDate = cursor.getString(cursor
					.getColumnIndex(FIELD_STARTDATE));
			vo.endDate = cursor.getString(cursor
					.getColumnIndex(FIELD_ENDDATE));
			vo.startTime = cursor.getString(cursor
					.getColumnIndex(FIELD_STARTTIME));
			vo.endTime = cursor.getString(cursor
					.getColumnIndex(FIELD_ENDTIME));
			vo.totalTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_TOTALTIME));
			vo.deepTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_DEEPTIME));
			vo.shallowTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_SHALLOWTIME));
			vo.wakeTime = cursor.getFloat(cursor
					.getColumnIndex(FIELD_WAKETIME));
			vo.quality = cursor.getFloat(cursor
					.getColumnIndex(FIELD_QUALITY));
			vo.snore = cursor.getString(cursor.getColumnIndex(FIELD_SNORE));
			vo.flag = cursor.getInt(cursor.getColumnIndex(FIELD_FLAG));
			vo.upload = cursor.getInt(cursor.getColumnIndex(FIELD_UPLOAD));
		}

		int length = cursor.getCount();
		cursor.close();
		return length == 0 ? true : false;
	}

	/**
	 * Closes the handle and the helper, then clears the singleton. The next getInstance then
	 * builds a fresh helper whose db is null, so getWritableDB or getReadableDB must run again
	 * before any row method.
	 */
	public void Close() {
		if (db != null) {
			db.close();
		}

		mSleepDataBaseInstance.close();
		mSleepDataBaseInstance = null;

	}

}
