/*
 * Keeps a local SQLite database of devices, messages and two record tables (jinhuo and xiaoshou)
 * built from Huo objects. Every public method lazily fills the shared db field with
 * getWritableDatabase() on first use and reuses it afterwards, so callers need no open or close
 * step. Reads walk a cursor into a fresh ArrayList and close the cursor before returning; an empty
 * table yields an empty list, never null. Writes go straight through insert, update or delete,
 * with addDevice checking deviceExisted first so one address is stored only once.
 */
package com.obvovex.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvovex.application.Huo;
import com.obvovex.application.MyDevice;

import java.util.ArrayList;

public class MyDBHelper extends SQLiteOpenHelper {

	/**
	 * 数据库名
	 */
	public static final String DB_NAME = "ise_air.db";

	/**
	 * 表名
	 */
	private static final String TABLE_PROVINCE = "province";

	/**
	 * 表名
	 */
	private static final String TABLE_CITY = "city";

	/**
	 * 表名
	 */
	private static final String TABLE_DISTRICT = "district";
 
	/**
	 * 表名
	 */
	private static final String TABLE_MESSAGE = "message";
    /**
     * 表名
     */
    private static final String TABLE_DEVICE = "device";
    
    /**
	 * 表名
	 */
	private static final String TABLE_JINHUO = "jinhuo";
	
	/**
	 * 表名
	 */
	private static final String TABLE_XIAOSHOU = "xiaoshou";
 
	/**
	 * Device rows are keyed by an autoincrement id, but addDevice treats address as the duplicate
	 * check.
	 */
	private static final String CREATE_TABLE_DEVICE =  " create table IF NOT EXISTS "+TABLE_DEVICE+ "  (id integer primary key autoincrement, "
    		+ "name text ," 
    		+ "wifissid text , "
    		+ "address text , "
    		+ "type integer ) ";   		 

	private static final String CREATE_TABLE_MESSAGE =  " create table IF NOT EXISTS "+TABLE_MESSAGE+ "  (id integer primary key autoincrement, "
    		+ "datestr text , " 
    		+ "jump_url text , "
    		+ "url text, "
    		+ "textmsg text , "
    		+ "direction text, "
    		+ "status integer) ";

	/**
	 * Price, count and fee are declared text, so SQLite stores the numbers put into them as text.
	 * For example, a price of 2.5f comes back as "2.5" and is parsed again on read.
	 */
	private static final String CREATE_TABLE_JINHUO =  " create table IF NOT EXISTS "+TABLE_JINHUO+ "  (id integer primary key autoincrement, "
    		+ "idStr text , " 
    		+ "dateStr text , "
    		+ "nameStr text , "
    		+ "priceStr text, "
    		+ "countStr text , "
    		+ "feeStr text) ";
	
	/**
	 * Same layout as jinhuo but without a fee column, so sales rows cannot round-trip a fee.
	 */
	private static final String CREATE_TABLE_XIAOSHOU =  " create table IF NOT EXISTS "+TABLE_XIAOSHOU+ "  (id integer primary key autoincrement, "
    		+ "idStr text , " 
    		+ "dateStr text , "
    		+ "nameStr text , "
    		+ "priceStr text, "
    		+ "countStr text) ";
	
    /**
     * Cached handle shared by all methods; set either by onCreate or by the first method that
     * finds it null.
     */
    private SQLiteDatabase db;
    
	public MyDBHelper(Context context) {
		// Raising this version number makes the framework call onUpgrade, which wipes the device
		// and message data.
		super(context, DB_NAME, null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs inside the first getWritableDatabase() call, so caching the handle here
		// saves a second lookup.
		this.db = db;
		db.execSQL(CREATE_TABLE_DEVICE);
		db.execSQL(CREATE_TABLE_MESSAGE);
		db.execSQL(CREATE_TABLE_JINHUO);
		db.execSQL(CREATE_TABLE_XIAOSHOU); 
	}

	/**
	 * 数据库版本变化
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Device and message tables are dropped and rebuilt empty on any version change, losing
		// their rows.
		db.execSQL("DROP TABLE IF EXISTS device");
    	db.execSQL(CREATE_TABLE_DEVICE);
    	db.execSQL("DROP TABLE IF EXISTS message");
    	db.execSQL(CREATE_TABLE_MESSAGE);
		db.execSQL("DROP TABLE IF EXISTS province");
		db.execSQL("DROP TABLE IF EXISTS city");
		db.execSQL("DROP TABLE IF EXISTS district");
		// Jinhuo and xiaoshou are not dropped; IF NOT EXISTS leaves existing rows intact and only
		// creates the tables when absent.
		db.execSQL(CREATE_TABLE_JINHUO);
		db.execSQL(CREATE_TABLE_XIAOSHOU);
	}
 

    public void addDevice(String name, String ssid ,String address , int type)
    {
    	// Returns silently when the address is already stored, so repeated scans of the same
    	// device add no duplicate rows.
    	if(deviceExisted(address))
    		return;
		if(null == db)db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("wifissid", ssid);
		values.put("address", address);
		values.put("type", type);
	 
		db.insert(TABLE_DEVICE, null, values); 
    }
    /**
     * The id arrives as a string and is matched against the integer primary key through a bound
     * argument; an unmatched id updates nothing.
     */
    public void updateDeviceName(String name,String id)
    {
    	if(null == db)db = this.getWritableDatabase();
    	ContentValues cv = new ContentValues();
    	cv.put("name", name);
    	String[] whereValue = {id};
    	db.update(TABLE_DEVICE, cv, "id=?", whereValue);
     }
    
    public void deleteDevice(String id)
    {
    	 if(null == db)db = this.getWritableDatabase();
 		 db.delete(TABLE_DEVICE, "id=?", new String[]{id});
    }
    
    public void deleteAllDevices()
    {
    	 if(null == db)db = this.getWritableDatabase();
 		 db.delete(TABLE_DEVICE, null, null);
    }
    
    public ArrayList<MyDevice> getAllDevices()
    {
    	ArrayList<MyDevice> temp= new ArrayList<MyDevice>();
    	if(null == db)db = this.getWritableDatabase();
		// Rows are ordered by ascending id, so devices come back in the order they were added.
		Cursor cur = db.query(TABLE_DEVICE, null, null, null, null,null, "id asc");
		if (cur.getCount() != 0) {
			 // 将光标移动到开头位置 
			cur.moveToFirst();
			 // 如果光标没有移动到结尾 
			while (!cur.isAfterLast()) {
				int id = cur.getInt(cur.getColumnIndex("id"));
				String name = cur.getString(cur.getColumnIndex("name"));
				String ssid = cur.getString(cur.getColumnIndex("wifissid"));
				String address = cur.getString(cur.getColumnIndex("address"));
				int type = cur.getInt(cur.getColumnIndex("type"));
				
				MyDevice  mbd = new MyDevice();
				mbd.setId(id);
				mbd.setName(name);
				mbd.setSsid(ssid);
				mbd.setAddress(address);
				mbd.setType(type);
				temp.add(mbd);
				
				cur.moveToNext();
			}
			cur.close();
			return temp;
		}
		cur.close();
		return temp;
    }
    
    /**
     * String.valueOf turns a null address into the text "null", so a null argument is matched
     * against that literal rather than throwing.
     */
    public boolean deviceExisted(String address)
    {
        String filter = "address = ?";
        if(null == db)db = this.getWritableDatabase();
		Cursor cur = db.query(TABLE_DEVICE, null, filter, new String[]{String.valueOf(address)}, null,null, null);
		if ( cur.getCount()>0) {
			cur.close();
			return true;
		}
		cur.close();
		return false;
    }

    public String getDeviceNameByAddress(String address)
    {
		String name = "";
        String filter = "address = ?";
        if(null == db)db = this.getWritableDatabase();
		Cursor cur = db.query(TABLE_DEVICE, null, filter, new String[]{String.valueOf(address)}, null,null, null);
		// When several rows share the address, the loop keeps overwriting name, so the last row
		// read wins. With no match, the empty string set above is returned.
		if (cur != null && cur.getCount() != 0) {
			 // 将光标移动到开头位置 
			cur.moveToFirst();
			 // 如果光标没有移动到结尾 
			while (!cur.isAfterLast()) {
				name = cur.getString(cur.getColumnIndex("name"));
				cur.moveToNext();
			}
			cur.close();
			return name;
		}
		cur.close();
		return name; 
    }
    
    public void addJinhuo(Huo msg)
    {
    	System.out.println("db addJinhuo");
    	if(null == db)db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("idStr", msg.id);
		values.put("dateStr", msg.date);
		values.put("nameStr", msg.name);
		// Numbers are written as float and int into text columns; getAllJinhuo relies on their
		// text form parsing back with parseFloat and parseInt.
		values.put("priceStr", msg.price);
		values.put("countStr", msg.count);
		values.put("feeStr", msg.fee);  
		db.insert(TABLE_JINHUO, null, values); 
    }
    
    public ArrayList<Huo> getAllJinhuo()
    {
    	ArrayList<Huo> temp= new ArrayList<Huo>();
    	if(null == db)db = this.getWritableDatabase();
		// No order clause is given, so row order is whatever SQLite returns.
		Cursor cur = db.query(TABLE_JINHUO, null, null, null, null,null, null);
		if (cur.getCount() != 0) {
			 // 将光标移动到开头位置 
			cur.moveToFirst();
			 // 如果光标没有移动到结尾 
			while (!cur.isAfterLast()) {
				
				String idStr = cur.getString(cur.getColumnIndex("idStr"));
				String dateStr = cur.getString(cur.getColumnIndex("dateStr"));
				String nameStr = cur.getString(cur.getColumnIndex("nameStr"));
				String priceStr = cur.getString(cur.getColumnIndex("priceStr"));
				String countStr = cur.getString(cur.getColumnIndex("countStr")); 
				String feeStr =  cur.getString(cur.getColumnIndex("feeStr"));
				
				Huo huo = new Huo();
				huo.id = idStr ;
				huo.date=dateStr  ;
				huo.name=nameStr ;
				// Parsing assumes every stored value is numeric text. A null or non-numeric column
				// throws from parseFloat or parseInt and aborts the whole read.
				huo.price  = Float.parseFloat(priceStr) ;
				huo.count=Integer.parseInt(countStr) ;
				huo.fee  =   Float.parseFloat(feeStr) ;
				temp.add(huo);
				
				cur.moveToNext();
			}
			cur.close();
			return temp;
		}
		cur.close();
		return temp;
    }

    public void deleteAllJinhuo()
    {
    	if(null == db)db = this.getWritableDatabase();
      	db.delete(TABLE_JINHUO, null, null);
    }
    
    
    
    /**
     * Fee is not written here, because the xiaoshou table has no fee column.
     */
    public void addXiaoshou(Huo msg)
    {
    	System.out.println("db addXiaoshou");
    	if(null == db)db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("idStr", msg.id);
		values.put("dateStr", msg.date);
		values.put("nameStr", msg.name);
		values.put("priceStr", msg.price);
		values.put("countStr", msg.count);
		 
		db.insert(TABLE_XIAOSHOU, null, values); 
    }
    
    public ArrayList<Huo> getAllxiaoshou()
    {
    	ArrayList<Huo> temp= new ArrayList<Huo>();
    	if(null == db)db = this.getWritableDatabase();
		Cursor cur = db.query(TABLE_XIAOSHOU, null, null, null, null,null, null);
		if (cur.getCount() != 0) {
			 // 将光标移动到开头位置 
			cur.moveToFirst();
			 // 如果光标没有移动到结尾 
			while (!cur.isAfterLast()) {
				
				String idStr = cur.getString(cur.getColumnIndex("idStr"));
				String dateStr = cur.getString(cur.getColumnIndex("dateStr"));
				String nameStr = cur.getString(cur.getColumnIndex("nameStr"));
				String priceStr = cur.getString(cur.getColumnIndex("priceStr"));
				String countStr = cur.getString(cur.getColumnIndex("countStr")); 
				 
				Huo huo = new Huo();
				huo.id = idStr ;
				huo.date=dateStr  ;
				huo.name=nameStr ;
				huo.price  = Float.parseFloat(priceStr) ;
				// The fee is left at its default of 0, since xiaoshou rows carry none.
				huo.count=Integer.parseInt(countStr) ; 
				temp.add(huo);
				
				cur.moveToNext();
			}
			cur.close();
			return temp;
		}
		cur.close();
		return temp;
    }
    
     
    
    public void deleteAllXiaoshou()
    {
    	if(null == db)db = this.getWritableDatabase();
      	db.delete(TABLE_XIAOSHOU, null, null);
    }
    
    public void updateMessageStatus(String photoUrl ,int status)
    {
        String filter = "url=?";
        if(null == db)db = this.getWritableDatabase();
		// Sorting by id descending puts the newest message with this url first.
		Cursor cur = db.query(TABLE_MESSAGE, null, filter, new String[]{String.valueOf(photoUrl)}, null,null, "id desc"); 
		int id  = 0;
		if (cur.getCount() != 0) {
			 // 将光标移动到开头位置 
			cur.moveToFirst(); 
			// The break means only the first, newest row is read, so older messages with the same
			// url keep their status.
			while (!cur.isAfterLast()) {
				id  = cur.getInt(cur.getColumnIndex("id"));    
				break ;
			}
			cur.close();  
		}
		// Autoincrement ids start at 1, so an id of 0 means no message matched and no update runs.
		if(id > 0)
		{ 
			ContentValues values = new ContentValues();
			values.put("status", status); 
			String[] whereValue = {id+""};
			db.update(TABLE_MESSAGE, values, "id=?", whereValue);
		} 
    }

    public void deleteAllMessage()
    {
    	 if(null == db)db = this.getWritableDatabase();
 		 db.delete(TABLE_MESSAGE, null, null);
    }
      
    public void deleteMessage(String id)
    {
    	 if(null == db)db = this.getWritableDatabase();
 		 db.delete(TABLE_MESSAGE, "id=?", new String[]{id});
    }
}
