/*
 * Keeps a local SQLite store named "privitra" with three tables: a one-row version table, a region
 * table keyed by id with a parent id (fuid), a level and a sort key (letters), and a keyWords
 * table of search history with an autoincrement _id. Callers reach it only through getInstance,
 * and each public method opens the database, does its work and closes it again. UpdateRegionList
 * swaps the whole region set in one transaction, and the region queries read it back by column
 * position. insertKeyWord calls insertCheck on the same handle first, so the history is trimmed
 * before each new row goes in.
 */
package com.privitra.tuliuapp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.privitra.tuliuapp.model.RegionBean;
import com.privitra.tuliuapp.model.RegionLevel;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Shared by every getInstance call; it is built from the first Context passed in and never
	 * replaced, even after deleteDataBase.
	 */
	private static DBHelper mInstance = null;
	private final static String DB_NAME = "privitra";
	/**
	 * Passed to SQLiteOpenHelper as the schema version; onUpgrade is empty, so raising this runs
	 * no migration.
	 */
	private static final int version = 1;
	
	private Context _context;
	private String versionTableName="versionTable";
	private String regionBeanTableName="region";
	private String keyWordsTableName="keyWords";
	
	private DBHelper(Context context) {
		super(context, DB_NAME, null, version);
		_context = context;
	}

	/**
	 * Runs only when the database file does not yet exist. Any exception is logged and swallowed,
	 * so a failed statement leaves the later tables uncreated with no error reaching the caller.
	 */
	public void onCreate(SQLiteDatabase db) {
		try
		{
			String sql = "create table " +versionTableName+" (name varchar(20))";
			if(!(db instanceof SQLiteDatabase))db.execSQL(sql) ;else NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
			// Column order matters: every region reader uses cur.getInt/getString by index 0..6
			// (id, name, fuid, domain, orderno, level, letters), so adding or moving a column here
			// shifts all those reads.
			sql = "create table " +regionBeanTableName+" (id int not null"
							+",name varchar(20) not null "
							+",fuid int"
							+",domain varchar(20)"
							+",orderno int"
							+",level int "
							+",letters varchar(50) "	
							+",primary key (id) )"
							;
			if(!(db instanceof SQLiteDatabase))db.execSQL(sql) ;else NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
			//创建一个搜索keywords表
			sql="create table "+keyWordsTableName+" (_id integer primary key autoincrement,name text)";
			if(!(db instanceof SQLiteDatabase))db.execSQL(sql) ;else NBSSQLiteInstrumentation.execSQL((SQLiteDatabase)db,sql);
		}catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Removes the database file only; mInstance stays, so the next get*Database call recreates the
	 * file and runs onCreate again.
	 */
	public void deleteDataBase()
	{
		_context.deleteDatabase(DB_NAME);
	}
	/**
	 * Synchronized so two threads making the first call cannot build two helpers.
	 */
	public synchronized static DBHelper getInstance(Context context) {
		if (mInstance == null)
		{
			mInstance = new DBHelper(context);
		}
		return mInstance;
	}
	
	public void UpdateRegionList(List<RegionBean> Lst) {
		// The list replaces the table wholesale: delete all rows, then insert each item, all
		// inside one transaction.
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.beginTransaction();
			if(!(db instanceof SQLiteDatabase)){
			db.delete(regionBeanTableName, null, null);
			}else{
			NBSSQLiteInstrumentation.delete((SQLiteDatabase)db, regionBeanTableName, null, null);		
			}
			for (RegionBean item : Lst) {
				ContentValues values = new ContentValues();
				values.put("id", item.getId());
				values.put("name", item.getName());
				values.put("fuid",item.getFuid());
				values.put("domain",item.getDomain());
				values.put("orderno",item.getOrderno());
				values.put("level",item.getLevel());
				values.put("letters",item.getLetters());
				// The region named "全球" is stored with RegionLevel.ALL whatever level the bean
				// carried, overriding the put above; e.g. a bean {name "全球", level 1} is saved
				// with level RegionLevel.ALL.
				if(item.getName().equals("全球")){
					values.put("level",RegionLevel.ALL);
				}
				if(!(db instanceof SQLiteDatabase)){
				db.insert(regionBeanTableName, null, values);
				}else{
				NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, regionBeanTableName, null, values);				
				}
			}
			// Reached only if the delete and every insert finished without an exception; if one
			// throws (for example a null list or a null name), endTransaction rolls back and the
			// previous rows stay.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.logError(e);
		}finally{
			db.endTransaction();
		}
		db.close();
	}
	
	
	/**
	 * Returns regions of one level sorted by letters; level -1 drops the filter and returns every
	 * row. Errors are logged and yield whatever rows were read so far, possibly an empty list.
	 */
	public List<RegionBean> getRegionByLevel(int level) {
		List<RegionBean> list = new ArrayList<RegionBean>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sqlString = "select *  from " + regionBeanTableName
				+ " where 1=1";
		if (level!=-1) {
			// The int is concatenated directly, e.g. level 2 gives "... where 1=1 and level=2
			// order by letters".
			sqlString += " and level="+level;
		}
		
		sqlString +=" order by letters ";
		try {
			final Cursor cur =(!(db instanceof SQLiteDatabase))?db.rawQuery(sqlString, null):NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sqlString, null) ;
			while (cur.moveToNext()) {
				RegionBean entity = new RegionBean();
				int _id = cur.getInt(0);
				String _name = cur.getString(1);
				int _fuid = cur.getInt(2);
				String _domain = cur.getString(3);
				int _order = cur.getInt(4);
				int _level = cur.getInt(5);
				String letters=cur.getString(6);
				entity.setId(_id);
				entity.setName(_name);
				entity.setFuid(_fuid);
				entity.setDomain(_domain);
				entity.setOrderno(_order);
				entity.setLevel(_level);
				entity.setLetters(letters);
				list.add(entity);
			}
			cur.close();
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		db.close();
		return list;
	}
	
	/**
	 * Same read path as getRegionByLevel but filtered on the parent id; -1 returns all regions,
	 * otherwise only the children of that fuid, sorted by letters.
	 */
	public List<RegionBean> getRegionsByFuid(int fuid) {
		List<RegionBean> list = new ArrayList<RegionBean>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sqlString = "select *  from " + regionBeanTableName
				+ " where 1=1";
		if (fuid!=-1) {
			sqlString += " and fuid="+fuid;
		}
		
		sqlString +=" order by letters ";
		try {
			final Cursor cur =(!(db instanceof SQLiteDatabase))?db.rawQuery(sqlString, null):NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sqlString, null) ;
			while (cur.moveToNext()) {
				RegionBean entity = new RegionBean();
				int _id = cur.getInt(0);
				String _name = cur.getString(1);
				int _fuid = cur.getInt(2);
				String _domain = cur.getString(3);
				int _order = cur.getInt(4);
				int _level = cur.getInt(5);
				String letters=cur.getString(6);
				entity.setId(_id);
				entity.setName(_name);
				entity.setFuid(_fuid);
				entity.setDomain(_domain);
				entity.setOrderno(_order);
				entity.setLevel(_level);
				entity.setLetters(letters);
				list.add(entity);
			}
			cur.close();
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		db.close();
		return list;
	}
	
	/**
	 * Returns regions of the given level whose stored name occurs inside regionName, sorted by
	 * letters. The level is always applied here, with no -1 shortcut.
	 */
	public List<RegionBean> getRegionList(String regionName,int level){
		List<RegionBean> list = new ArrayList<RegionBean>();
		SQLiteDatabase db = this.getReadableDatabase();
		String sqlString = "select *  from " + regionBeanTableName
				+ " where 1=1 ";
		//处理level
		sqlString+=" and level="+level+" ";
		//只取名称包含在regionName中的地区
		sqlString+=" and replace(?,name,'')!=? ";
		sqlString +=" order by letters ";
		String[] args = new String[]{regionName, regionName};
		try {
			final Cursor cur =(!(db instanceof SQLiteDatabase))?db.rawQuery(sqlString, args):NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sqlString, args) ;
			while (cur.moveToNext()) {
				RegionBean entity = new RegionBean();
				int _id = cur.getInt(0);
				String _name = cur.getString(1);
				int _fuid = cur.getInt(2);
				String _domain = cur.getString(3);
				int _order = cur.getInt(4);
				int _level = cur.getInt(5);
				String letters=cur.getString(6);
				entity.setId(_id);
				entity.setName(_name);
				entity.setFuid(_fuid);
				entity.setDomain(_domain);
				entity.setOrderno(_order);
				entity.setLevel(_level);
				entity.setLetters(letters);
				list.add(entity);
			}
			cur.close();
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		db.close();
		return list;
	}
	
	/**
	 * Looks up one region by primary key; returns null when no row matches or the query fails.
	 */
	public RegionBean getRegion(String cityid) {
		SQLiteDatabase db = this.getReadableDatabase();
		RegionBean entity = null;
		String sql = "select * from " + regionBeanTableName
				+ " where id=?";
		String[] args = new String[]{cityid};
		try {
			final Cursor cur =(!(db instanceof SQLiteDatabase))?db.rawQuery(sql, args):NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql, args) ;
			if (cur.moveToNext()) {
				int _id = cur.getInt(0);
				String _name = cur.getString(1);
				int _fuid = cur.getInt(2);
				String _domain = cur.getString(3);
				int _order = cur.getInt(4);
				int _level = cur.getInt(5);
				String letters=cur.getString(6);
				entity = new RegionBean();
				entity.setId(_id);
				entity.setName(_name);
				entity.setFuid(_fuid);
				entity.setDomain(_domain);
				entity.setOrderno(_order);
				entity.setLevel(_level);
				entity.setLetters(letters);
			}
			cur.close();
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		db.close();
		return entity;
	}
	
	/**
	 * Returns the stored version string, "1.0" if none. When the table is empty it also inserts
	 * "1.0", so a later saveVersion has a row to update.
	 */
	public String getVersion(){
		SQLiteDatabase db = this.getReadableDatabase();
		String version="1.0";
		String sql = "select name from " + versionTableName;
		try {
			final Cursor cur =(!(db instanceof SQLiteDatabase))?db.rawQuery(sql, null):NBSSQLiteInstrumentation.rawQuery((SQLiteDatabase)db,sql, null) ;
			if (cur.moveToNext()) {
				 version = cur.getString(0);
			}
			else {
				ContentValues values = new ContentValues();
				values.put("name", version);
				 if(!(db instanceof SQLiteDatabase)){
				 db.insert(versionTableName, null, values);
				 }else{
				NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, versionTableName, null, values);
				 }
			}
			cur.close();
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		db.close();
		return version;
	}
	
	/**
	 * Updates with no where clause, so every row in the version table gets the new name; on an
	 * empty table nothing is stored, which is why getVersion seeds the row first.
	 */
	public void saveVersion(String version){
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("name", version);
			if(!(db instanceof SQLiteDatabase)){
			db.update(versionTableName, values, null, null);
			}else{
			NBSSQLiteInstrumentation.update((SQLiteDatabase)db, versionTableName, values, null, null);
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		db.close();
	}
	/**
	 * 插入数据库
	 */
	public void insertKeyWord(String keyWord){
		// Trims the history to make room before adding, using the same open handle; the keyword is
		// stored as given, so repeats become separate rows.
		SQLiteDatabase db = this.getWritableDatabase();
		insertCheck(db);
		try {
			ContentValues values = new ContentValues();
			values.put("name", keyWord);
			if(!(db instanceof SQLiteDatabase)){
			db.insert(keyWordsTableName, null, values);
			}else{
			NBSSQLiteInstrumentation.insert((SQLiteDatabase)db, keyWordsTableName,null, values);
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		db.close();
	}
	/**
	 * 查询数据库
	 */
	public ArrayList<String> queryKeyWords(){
		// Returns every stored keyword newest first (highest _id first), reading column 1, name;
		// on error the list holds whatever was read before the failure.
		SQLiteDatabase db = this.getWritableDatabase();
		ArrayList<String> data = new ArrayList<String>();
		Cursor cur = null;
		try
		{
			String orderBy="_id DESC";
			if(!(db instanceof SQLiteDatabase)){
			 cur=db.query(keyWordsTableName, null, null, null, null, null, orderBy);
			}else{
			 cur=NBSSQLiteInstrumentation.query((SQLiteDatabase)db, keyWordsTableName, null, null, null, null, null, orderBy);
			}
			 cur.moveToFirst();
			 for(int i=0;i<cur.getCount();i++){
				String name = cur.getString(1);
				data.add(name);	
				cur.moveToNext();
			}
		}
		catch(Exception e)
		{
			LogUtil.logError(e);
		}
		finally
		{
			if (cur != null){
				try
				{
					cur.close();
				}
				catch(Exception e)
				{
					LogUtil.logError(e);
				}
			}
		}
		db.close();
		 return data;
	}
	/**
	 * 插入数据库之前先查询数据库，如果已经有30条了，会删除最后一条
	 */
	public void insertCheck(SQLiteDatabase db){
		// With "_id DESC" the last cursor row has the smallest _id, i.e. the oldest keyword.
		// Example: ids 1..30 present, count is 30, moveToLast lands on _id 1, which is deleted, so
		// the insert that follows brings the count back to 30.
		Cursor cur = null;
		try
		{
			String orderBy="_id DESC";
			if(!(db instanceof SQLiteDatabase)){
			cur = db.query(keyWordsTableName, null, null, null, null, null, orderBy);
			}else{
			cur = NBSSQLiteInstrumentation.query((SQLiteDatabase)db, keyWordsTableName, null, null, null, null, null, orderBy);
			}
			if(cur.getCount()==30){
				cur.moveToLast();
				int id = cur.getInt(0);
				if(!(db instanceof SQLiteDatabase)){
				db.delete(keyWordsTableName, "_id=?",new String[]{id+""});
				}else{
				NBSSQLiteInstrumentation.delete((SQLiteDatabase)db, keyWordsTableName, "_id=?",new String[]{id+""});
				}
			}
		}
		catch(Exception e)
		{
			LogUtil.logError(e);
		}
		finally
		{
			if (cur != null){
				try
				{
					cur.close();
				}
				catch(Exception e)
				{
					LogUtil.logError(e);
				}
			}
		}
	}
	
	/**
	 * Clears all search history. Unlike the other methods, nothing here catches exceptions, so a
	 * database error reaches the caller.
	 */
	public void deleteKeyWords(){
		SQLiteDatabase db = this.getWritableDatabase();
		if(!(db instanceof SQLiteDatabase)){
		db.delete(keyWordsTableName, null, null);
		}else{
		NBSSQLiteInstrumentation.delete((SQLiteDatabase)db, keyWordsTableName, null, null);
		}
		db.close();
	}
}
