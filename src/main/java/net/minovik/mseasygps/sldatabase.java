package net.minovik.mseasygps;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the single table sateliteloca. Every value is stored as TEXT.
 */
public class sldatabase extends SQLiteOpenHelper {

    // table 欄位
	static final String _ID = "_id";
    // table 名稱
    static final String TABLE_NAME = "sateliteloca";     
    // database 名稱
    static final String DATABASE_NAME = "sateliteloca.db";
    // database 版本
    static final int DATABASE_VERSION = 1;

    // table 欄位
    static final String SL_TIME = "sl_time"; //定位时间
    static final String SL_LONGITUDE = "sl_longitude"; //经度
    static final String SL_LATITUDE = "sl_latitude"; //纬度
    static final String SL_ALTITUDE = "sl_altitude";//海拔
    static final String SL_SPEED = "sl_speed"; //速度
    static final String SL_BELOCATED = "sl_belocated"; //位于
    static final String SL_IMEINO = "sl_imeino"; //IMEINO

    // Constructor
    public sldatabase(Context context){
        // Raising DATABASE_VERSION triggers onUpgrade, which discards existing data.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    // Called when the database is created for the first time. This is where the
    // creation of tables and the initial population of the tables should happen.
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids of deleted rows from being reused. Gpslistdb relies on _id to
        // delete a row.
        String sldb_table = 
                "CREATE TABLE " + TABLE_NAME + " ("+                     
                        _ID         +" INTEGER PRIMARY KEY AUTOINCREMENT, "+
                        SL_TIME     +" TEXT, "+
                        SL_LONGITUDE +" TEXT, " +
                        SL_LATITUDE +" TEXT, " +
                        SL_ALTITUDE +" TEXT, " +
                        SL_SPEED +" TEXT, " +
                        SL_BELOCATED +" TEXT, " +
                        SL_IMEINO +" TEXT);"; 
        db.execSQL(sldb_table);
    }
    
    /*Called when the database needs to be upgraded. The implementation should use this method to drop tables, 
     add tables, or do anything else it needs to upgrade to the new schema version. */
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all saved records before recreating the empty table.
        db.execSQL("DROP TABLE IF EXISTS "+ TABLE_NAME);
        onCreate(db);
        
    }    
    
    //刪除資料，當where self._id=id ，id = "某id"
    public boolean delete(int id){
        String where = _ID + "=?";//删除条件
        String[] whereValue = { String.valueOf(id) };//删除的条件值数组
        SQLiteDatabase db = this.getWritableDatabase();//获取SQLiteDatabase对象	
        db.delete(TABLE_NAME ,where , whereValue);//执行删除方法	
        // Returns true no matter how many rows were deleted, including none.
        return true;//总是返回true
   }

    //存储数据
    public void insert(String sl_time, String sl_longitude, String sl_latitude, String sl_altitude, String sl_speed, String sl_belocated, String sl_imeino){
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues values = new ContentValues();    	
        values.put(SL_TIME, sl_time);
        values.put(SL_LONGITUDE, sl_longitude);
        values.put(SL_LATITUDE, sl_latitude);
        values.put(SL_ALTITUDE, sl_altitude);
        values.put(SL_SPEED, sl_speed);
        values.put(SL_BELOCATED, sl_belocated);
        values.put(SL_IMEINO, sl_imeino);
        // Throws SQLException on failure instead of returning -1.
        db.insertOrThrow(TABLE_NAME, null, values);
    }

    //刪除所有資料
    public void deleteall() {
         SQLiteDatabase db = this.getWritableDatabase();
         // A null where clause deletes every row.
         db.delete(TABLE_NAME,null,null);   
    } 
    

	public Cursor queryall(Activity activity) {	
		 String [] columns = new String[]{_ID, SL_TIME,SL_LONGITUDE,SL_LATITUDE,SL_ALTITUDE,SL_SPEED,SL_BELOCATED,SL_IMEINO};
		 // Newest rows first. The caller owns the returned cursor.
		 String orderBy = _ID +" DESC";		 
		 SQLiteDatabase db = this.getReadableDatabase();
		 Cursor c =db.query(TABLE_NAME, columns, null, null, null, null,orderBy);				 	 
		 return c;
	}
   
 }
