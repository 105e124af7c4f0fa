/*
 * Stores and loads the SDK's entities in SQLite. Each save method copies an entity's getters into
 * a ContentValues keyed by column name and inserts one row. Each load method walks a cursor
 * ordered by id and rebuilds entities through their setters. existTable and createTable let a
 * caller build a missing table before using it. Every instance works through the one static
 * connection that the constructor opens or reuses. The generic count, update and delete methods
 * take raw SQL or SQL fragments from the caller, so the caller supplies the table and column
 * names.
 */
package com.nd.diandong.mainmodule.android.databaseModule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.diandong.android.entity.AppInfo;
import com.nd.diandong.android.entity.Register;
import com.nd.diandong.android.entity.ResourceAdv;
import com.nd.diandong.android.entity.SdkConfig;
import com.nd.diandong.android.entity.SizeNO;
import com.nd.diandong.android.entity.StatData;
import com.nd.diandong.android.entity.TaskAdv;
import com.nd.diandong.android.entity.XmlPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the SDK's tables in the database DBInfo.DATABASE_NAME. Rows map to the entity
 * classes by DBInfo's column names. Every adapter shares one open connection, so adapters on the
 * handler threads do not lock each other out; close only drops this adapter's hold on it.
 */
public class DBAdapter {
	/**
	 * The one connection shared by every adapter in the process. It is checked and replaced only
	 * under the class lock.
	 */
	private static SQLiteDatabase database;
	/**
	 * This adapter's reference to the shared connection. It becomes null after close, so any later
	 * call on this adapter throws NullPointerException.
	 */
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		// Locking on the class stops two threads that construct adapters at once from both opening
		// a connection, with one overwriting the other.
		synchronized (DBAdapter.class) {
			String path = context.getDatabasePath(DBInfo.DATABASE_NAME).getPath();
			// A new connection is opened only when none exists, when the last one was closed, or
			// when it points at a different file than this context's database path. Otherwise the
			// existing connection is reused.
			if (database == null || !database.isOpen() || !path.equals(database.getPath())) {
				database = context.openOrCreateDatabase(DBInfo.DATABASE_NAME, Context.MODE_PRIVATE, null);
			}
			db = database;
		}
	}

	public void close() {
		// Only this adapter's reference is dropped. The shared connection stays open for other
		// adapters and for later ones.
		db = null;
	}

	public boolean existTable(String table) {
		// The name is bound as an argument, so a name that contains quotes is matched literally
		// rather than ending the SQL string.
		Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?", new String[] { table });
		try {
			// Returns false when the count is 0, and also when the cursor has no row at all.
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	public void createTable(String table) {
		// Looks up the statement for the given name. A statement is chosen when it begins with
		// "CREATE TABLE ", then the name, then "(" with or without one space. So a name that is
		// only a prefix, such as "stat" against "CREATE TABLE statdata(", does not match.
		String[] statements = { DBInfo.STATDATA_TABLE, DBInfo.REGISTER_TABLE, DBInfo.RESOURCE_TABLE, DBInfo.TASKADV_TABLE,
				DBInfo.APPINFO, DBInfo.DESCAPP_TABLE, DBInfo.ERRORLOG_TABLE, DBInfo.SIZENO, DBInfo.SDKCONFIG,
				DBInfo.STATDATA_TABLE_BAK, DBInfo.CHECKAPPTIME, DBInfo.UPGRADEINFO, DBInfo.XMLPATH_TABLE };
		for (String statement : statements) {
			// The first matching statement runs and the method returns. An unknown name runs
			// nothing and raises no error. A statement that writes the keywords in another case or
			// with other spacing is never matched.
			if (statement.startsWith("CREATE TABLE " + table + "(") || statement.startsWith("CREATE TABLE " + table + " (")) {
				db.execSQL(statement);
				return;
			}
		}
	}

	/** Runs a given "select count(*) ..." statement and returns its first column. */
	public int countData(String sql) {
		Cursor cursor = db.rawQuery(sql, null);
		try {
			// An empty result counts as 0.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	public void deleteData(String table, String selection, String[] selectionArgs) {
		// A null selection deletes every row of the table.
		db.delete(table, selection, selectionArgs);
	}

	/** Runs a given delete statement as it is. */
	public void deleteData(String sql) {
		db.execSQL(sql);
	}

	public void updateTable(String table, ContentValues values, String where, String[] whereArgs) {
		// A null where updates every row of the table.
		db.update(table, values, where, whereArgs);
	}

	public boolean saveRegister(Register register) {
		ContentValues values = new ContentValues();
		values.put("android_id", register.getAndroidId());
		values.put("drives_id", register.getDrivesId());
		values.put("distributorid", register.getDistributorId());
		values.put("sec", register.getSec());
		values.put("register_time", register.getRegister_time());
		// SQLiteDatabase.insert returns -1 when the row cannot be written and a positive row id
		// otherwise, so false means the insert failed.
		return db.insert("register", null, values) > 0;
	}

	public Register loadRegister() {
		Register register = null;
		// Sorting by id descending with limit 1 returns the row with the highest id, so a later
		// registration shadows earlier ones without deleting them. Returns null when the table is
		// empty.
		Cursor cursor = db.query("register", null, null, null, null, null, "id desc", "1");
		try {
			if (cursor.moveToFirst()) {
				register = new Register();
				register.setId(cursor.getInt(cursor.getColumnIndex("id")));
				register.setAndroidId(cursor.getString(cursor.getColumnIndex("android_id")));
				register.setDrivesId(cursor.getString(cursor.getColumnIndex("drives_id")));
				register.setDistributorId(cursor.getString(cursor.getColumnIndex("distributorid")));
				register.setSec(cursor.getString(cursor.getColumnIndex("sec")));
				register.setRegister_time(cursor.getLong(cursor.getColumnIndex("register_time")));
			}
		} finally {
			cursor.close();
		}
		return register;
	}

	public void saveSdkConfig(SdkConfig config) {
		ContentValues values = new ContentValues();
		values.put("sdkfeature", config.getSdkfeature());
		values.put("switchadrate", config.getSwitchadrate());
		values.put("enteradinterval", config.getEnteradinterval());
		values.put("reportinterval", config.getReportinterval());
		values.put("acquireinterval", config.getAcquireinterval());
		values.put("op", config.getOp());
		values.put("name", config.getName());
		values.put("fileId", config.getFileId());
		values.put("insertDate", config.getInsertDate());
		db.insert("sdkconfig", null, values);
	}

	/** The first stored config, or null when there is none. */
	public SdkConfig loadSdkConfig() {
		SdkConfig config = null;
		// Ascending id with limit 1 returns the row with the lowest id. Rows added by later
		// saveSdkConfig calls are not seen here while that first row remains.
		Cursor cursor = db.query("sdkconfig", null, null, null, null, null, "id", "1");
		try {
			if (cursor.moveToFirst()) {
				config = new SdkConfig();
				config.setId(cursor.getInt(cursor.getColumnIndex("id")));
				config.setSdkfeature(cursor.getInt(cursor.getColumnIndex("sdkfeature")));
				config.setSwitchadrate(cursor.getInt(cursor.getColumnIndex("switchadrate")));
				config.setEnteradinterval(cursor.getInt(cursor.getColumnIndex("enteradinterval")));
				config.setReportinterval(cursor.getInt(cursor.getColumnIndex("reportinterval")));
				config.setAcquireinterval(cursor.getInt(cursor.getColumnIndex("acquireinterval")));
				config.setOp(cursor.getInt(cursor.getColumnIndex("op")));
				config.setName(cursor.getString(cursor.getColumnIndex("name")));
				config.setFileId(cursor.getInt(cursor.getColumnIndex("fileId")));
				config.setInsertDate(cursor.getLong(cursor.getColumnIndex("insertDate")));
			}
		} finally {
			cursor.close();
		}
		return config;
	}

	public void saveSizeNOConfig(SizeNO sizeNO) {
		ContentValues values = new ContentValues();
		values.put("sizeno", sizeNO.getSizeno());
		values.put("width", sizeNO.getWidth());
		values.put("height", sizeNO.getHeight());
		db.insert("sizeno", null, values);
	}

	public List loadSizeNO() {
		List list = new ArrayList();
		// An empty table gives an empty list, never null. The same holds for each list loader
		// below.
		Cursor cursor = db.query("sizeno", null, null, null, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				SizeNO sizeNO = new SizeNO();
				sizeNO.setId(cursor.getInt(cursor.getColumnIndex("id")));
				sizeNO.setSizeno(cursor.getInt(cursor.getColumnIndex("sizeno")));
				sizeNO.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
				sizeNO.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
				list.add(sizeNO);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void saveXmlPath(String path) {
		ContentValues values = new ContentValues();
		values.put("xml_path", path);
		db.insert("xmlpath", null, values);
	}

	public List loadXmlPath() {
		List list = new ArrayList();
		Cursor cursor = db.query("xmlpath", null, null, null, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				XmlPath xmlPath = new XmlPath();
				xmlPath.setId(cursor.getInt(cursor.getColumnIndex("id")));
				xmlPath.setXmlPath(cursor.getString(cursor.getColumnIndex("xml_path")));
				list.add(xmlPath);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void saveTaskAdv(TaskAdv task) {
		ContentValues values = new ContentValues();
		values.put("app_id", task.getApp_id());
		values.put("tid", task.getTid());
		values.put("applimit", task.getAppLimit());
		values.put("pri_value", task.getPriValue());
		values.put("pstime", task.getPstime());
		values.put("petime", task.getPetime());
		values.put("stime", task.getStime());
		values.put("etime", task.getEtime());
		values.put("viewCount", task.getViewCount());
		values.put("title", task.getTitle());
		// The key "shwo_type" must stay identical to the key read back in loadTaskAdv, or the
		// value will not round-trip.
		values.put("shwo_type", task.getShowType());
		values.put("feetype", task.getFeetype());
		values.put("showtime", task.getShowtime());
		values.put("uid", task.getUid());
		db.insert("taskadv", null, values);
	}

	/** Every task when selection is null; else the tasks whose column in selection ("tid=") equals arg. */
	public List<TaskAdv> loadTaskAdv(String selection, String arg) {
		List<TaskAdv> list = new ArrayList<TaskAdv>();
		// The selection gets "?" appended and arg is bound to it, so the selection must end with a
		// comparison operator. For example, selection "tid=" and arg "9001" query "tid=?" and
		// return the rows of task 9001.
		Cursor cursor = selection == null ? db.query("taskadv", null, null, null, null, null, "id")
				: db.query("taskadv", null, selection + "?", new String[] { arg }, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				TaskAdv task = new TaskAdv();
				task.setId(cursor.getInt(cursor.getColumnIndex("id")));
				task.setApp_id(cursor.getString(cursor.getColumnIndex("app_id")));
				task.setTid(cursor.getString(cursor.getColumnIndex("tid")));
				task.setAppLimit(cursor.getInt(cursor.getColumnIndex("applimit")));
				task.setPriValue(cursor.getInt(cursor.getColumnIndex("pri_value")));
				task.setPstime(cursor.getLong(cursor.getColumnIndex("pstime")));
				task.setPetime(cursor.getLong(cursor.getColumnIndex("petime")));
				task.setStime(cursor.getLong(cursor.getColumnIndex("stime")));
				task.setEtime(cursor.getLong(cursor.getColumnIndex("etime")));
				task.setViewCount(cursor.getInt(cursor.getColumnIndex("viewCount")));
				task.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				task.setShowType(cursor.getInt(cursor.getColumnIndex("shwo_type")));
				task.setFeetype(cursor.getInt(cursor.getColumnIndex("feetype")));
				task.setShowtime(cursor.getLong(cursor.getColumnIndex("showtime")));
				task.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				list.add(task);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void saveTaskResource(ResourceAdv resource) {
		ContentValues values = new ContentValues();
		values.put("tid", resource.getTaskId());
		values.put("image_path", resource.getImagePath());
		values.put("click_url", resource.getClickUrl());
		values.put("res_type", resource.getResType());
		values.put("width", resource.getWidth());
		values.put("height", resource.getHeight());
		values.put("animation", resource.getAnimation());
		values.put("size", resource.getSize());
		values.put("position", resource.getPosition());
		values.put("adtext", resource.getAdtext());
		db.insert("resourceadv", null, values);
	}

	public List loadResourceAdv(String selection, String[] selectionArgs) {
		List list = new ArrayList();
		// A null selection with null args returns every resource row, in id order.
		Cursor cursor = db.query("resourceadv", null, selection, selectionArgs, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				ResourceAdv resource = new ResourceAdv();
				resource.setId(cursor.getInt(cursor.getColumnIndex("id")));
				resource.setTaskId(cursor.getString(cursor.getColumnIndex("tid")));
				resource.setImagePath(cursor.getString(cursor.getColumnIndex("image_path")));
				resource.setClickUrl(cursor.getString(cursor.getColumnIndex("click_url")));
				resource.setResType(cursor.getInt(cursor.getColumnIndex("res_type")));
				resource.setWidth(cursor.getInt(cursor.getColumnIndex("width")));
				resource.setHeight(cursor.getInt(cursor.getColumnIndex("height")));
				resource.setAnimation(cursor.getInt(cursor.getColumnIndex("animation")));
				resource.setSize(cursor.getInt(cursor.getColumnIndex("size")));
				resource.setPosition(cursor.getInt(cursor.getColumnIndex("position")));
				resource.setAdtext(cursor.getString(cursor.getColumnIndex("adtext")));
				list.add(resource);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void saveStat(StatData stat) {
		ContentValues values = new ContentValues();
		values.put("tid", stat.getTid());
		values.put("show_type", stat.getShowType());
		// The key "shwo_time" is used here and in loadStat, and the two must stay identical.
		values.put("shwo_time", stat.getShowTime());
		values.put("show_endtime", stat.getShowEndTime());
		values.put("show_count", stat.getShowCount());
		values.put("click_count", stat.getClickCount());
		values.put("click_time", stat.getClickTime());
		db.insert("statdata", null, values);
	}

	public List loadStat(String selection, String[] selectionArgs) {
		List list = new ArrayList();
		// A null selection returns every stat row in id order. Otherwise the args are bound to the
		// selection's placeholders in order.
		Cursor cursor = db.query("statdata", null, selection, selectionArgs, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				StatData stat = new StatData();
				stat.setId(cursor.getInt(cursor.getColumnIndex("id")));
				stat.setTid(cursor.getString(cursor.getColumnIndex("tid")));
				stat.setShowType(cursor.getInt(cursor.getColumnIndex("show_type")));
				stat.setShowTime(cursor.getLong(cursor.getColumnIndex("shwo_time")));
				stat.setShowEndTime(cursor.getLong(cursor.getColumnIndex("show_endtime")));
				stat.setShowCount(cursor.getInt(cursor.getColumnIndex("show_count")));
				stat.setClickCount(cursor.getInt(cursor.getColumnIndex("click_count")));
				stat.setClickTime(cursor.getLong(cursor.getColumnIndex("click_time")));
				list.add(stat);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public void saveAppInfo(AppInfo appInfo) {
		ContentValues values = new ContentValues();
		values.put("eventtype", appInfo.getEventtype());
		values.put("stime", appInfo.getStime());
		values.put("lasttime", appInfo.getLasttime());
		values.put("count", appInfo.getCount());
		db.insert("appinfo", null, values);
	}

	public List loadAppInfo() {
		List list = new ArrayList();
		Cursor cursor = db.query("appinfo", null, null, null, null, null, "id");
		try {
			while (cursor.moveToNext()) {
				AppInfo appInfo = new AppInfo();
				appInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
				appInfo.setEventtype(cursor.getInt(cursor.getColumnIndex("eventtype")));
				appInfo.setStime(cursor.getLong(cursor.getColumnIndex("stime")));
				appInfo.setLasttime(cursor.getLong(cursor.getColumnIndex("lasttime")));
				appInfo.setCount(cursor.getInt(cursor.getColumnIndex("count")));
				list.add(appInfo);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
