/*
 * Keeps one row per shop id in the pushtime table, holding the last message time and a shop name,
 * with upserts, lookups, updates and deletes through DBHelper. Upserts count existing rows for the
 * shop id on a readable handle, close it, then insert or update on a writable one. Each method
 * reassigns the shared db field, and close() shuts whatever handle it holds last.
 */
package cn.prirotia.shen.commercial.affairs.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.prirotia.shen.commercial.affairs.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class MyShopDB {
	private SQLiteDatabase db;
	private DBHelper helper;
	
	public MyShopDB (Context context) {
		db = context.openOrCreateDatabase("commercialdatabase",Context.MODE_PRIVATE,null);
		helper = new DBHelper(context);
		// The direct handle is closed at once; methods reopen db through the helper.
		db.close();
	}
	/**
	 * Leaves helper null, so every method that opens a handle would throw NullPointerException.
	 */
	public MyShopDB() {

	}
	/**
	 * For each item, id is the shop id, lasttime the time and imageMsg the value stored as
	 * shopname.
	 */
	public void addImageInfo(List<ImageInfo> list) {
		for (ImageInfo eachInfo : list) {
			
			db = helper.getReadableDatabase();
			String sql="select count(*) as ct from pushtime where shopid=?";
			Cursor c=db.rawQuery(sql, new String[]{String.valueOf(eachInfo.id)});
			// count(*) always returns exactly one row, so this move succeeds and n is zero or the
			// number of rows already present.
			c.moveToNext();
			int n=c.getInt(0);
			c.close();
			db.close();
			
			db = helper.getWritableDatabase();
			
			// n of zero inserts a new row; otherwise every row with that shop id is updated, and
			// an update failure is only logged while an insert failure propagates.
			if(n==0){//新增
				db.execSQL("insert into pushtime (lastmsgtime,shopid,shopname) values(?,?,?)",
						new Object[]{eachInfo.lasttime, eachInfo.id, eachInfo.imageMsg});
			}else{//更新
				sql="update pushtime set lastmsgtime=?,shopname=? where shopid=?";
				try {
					db.execSQL(sql, new Object[]{eachInfo.lasttime, eachInfo.imageMsg, eachInfo.id});
				} catch (Exception e) {
					Log.e("MyShopDB--addImageInfo", ""+e);
				}
			}
		}
		// With an empty list the loop never runs and this closes whatever db already held.
		db.close();
	}
	
	//新增或更新lastmsgtime
		public void addImageInfo(String lasttime,String shopid) {
			
			// Same check-then-write as the list version, but only lastmsgtime is set, so a newly
			// inserted row has no shopname.
			db = helper.getReadableDatabase();
			String sql="select count(*) as ct from pushtime where shopid=?";
			Cursor c=db.rawQuery(sql, new String[]{String.valueOf(shopid)});
			c.moveToNext();
			int n=c.getInt(0);
			c.close();
			db.close();
			
			db = helper.getWritableDatabase();
			
			if(n==0){//新增
				db.execSQL("insert into pushtime (lastmsgtime,shopid) values(?,?)",
						new Object[]{lasttime, shopid});
			}else{//更新
				sql="update pushtime set lastmsgtime=? where shopid=?";
				try {
					db.execSQL(sql, new Object[]{lasttime, shopid});
				} catch (Exception e) {
					Log.e("MyShopDB--addImageInfo", ""+e);
				}
			}
			db.close();
		}

	/**
	 * Returns every row, an empty list when there are none; only id and lasttime are filled in.
	 */
	public List<ImageInfo> getLastInfo() {
		db = helper.getReadableDatabase();
		List<ImageInfo> list = new ArrayList<ImageInfo>();
		ImageInfo imInfo;
		Cursor c = db.rawQuery("select * from pushtime", null);
		while (c.moveToNext()) {
			imInfo = new ImageInfo();
			imInfo.id = c.getString(c.getColumnIndex("shopid"));
			imInfo.lasttime = c.getString(c.getColumnIndex("lastmsgtime"));
			list.add(imInfo);
		}
		c.close();
		return list;
	}
	//更新  即修改
		public void updateImageInfo(String shopid,String lasttime){
			// Updates no row when shopid is absent, and nothing is inserted; exceptions are
			// swallowed, unlike updateLastTime, which lets them propagate.
			db = helper.getWritableDatabase();
			try {
				String sql="update pushtime set lastmsgtime=? where shopid=?";
				db.execSQL(sql, new Object[]{lasttime, shopid});

			} catch (Exception e) {
			}
		}
//更新 lastmsgtime
	public void updateLastTime(String shopid,String lasttime){
		db = helper.getWritableDatabase();
		String sql="update pushtime set lastmsgtime=? where shopid=?";
		db.execSQL(sql, new Object[]{lasttime, shopid});
	}
	
	/**
	 * Opens a fresh instance, upserts the single item through the list method and closes it.
	 */
	public static void saveImageInfo(Context context ,ImageInfo  u){
		MyShopDB udb = new MyShopDB(context);
		List<ImageInfo> list = new ArrayList<ImageInfo>();//List
		list.add(u);//添加到List
		udb.addImageInfo(list);//添加到数据库
		udb.close();//关闭数据库

	}
	public String  getLastTime(String shopid) {
		db = helper.getReadableDatabase();
		
		String time=null;
		// If several rows share the shop id, the last one read wins; null when none exists.
		Cursor c = db.rawQuery("select lastmsgtime from pushtime where shopid=? ", new String[]{String.valueOf(shopid)});
		while (c.moveToNext()) {
			time=c.getString(c.getColumnIndex("lastmsgtime"));
		}
		c.close();
		return time;
	}
	public void deleteImageInfo(String shopid){
		db = helper.getWritableDatabase();
		String sql = "delete  from pushtime where shopid=?";
		// Removes every row with this shop id; zero matches is not an error.
		db.execSQL(sql, new Object[]{shopid}); 
	}
	//删除表格
    public void DropTable(String TB_NAME){
	   SQLiteDatabase db = null; 
	   try {
		   db = helper.getWritableDatabase();     
		   String sql = "DROP TABLE " + TB_NAME;     
		   db.execSQL(sql);     
		   } catch (Exception e) {     
		   }
    }
	  //删除数据库
    public void DropDatabase(Context ctx,String DATABASE_NAME){
	   try {
		   ctx.deleteDatabase("commercialdatabase");
		  } catch (Exception e) {
	    }
    }
	public void delete(String shopid){
		db = helper.getWritableDatabase();
		String sql="delete from pushtime where shopid=?";
		db.execSQL(sql, new Object[]{String.valueOf(shopid)});
	}
	public void close() {

		db.close();
	}

}
