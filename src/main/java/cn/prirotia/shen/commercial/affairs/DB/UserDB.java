package cn.prirotia.shen.commercial.affairs.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.prirotia.shen.commercial.affairs.mode.MyConcern;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the user table, which holds one row per uid because uid is the primary key.
 */
public class UserDB {

	private SQLiteDatabase db;
	private DBHelper helper;

	public UserDB(Context context) {
		db = context.openOrCreateDatabase("commercialdatabase",Context.MODE_PRIVATE,null);
		helper = new DBHelper(context);
		db.close();
	}

	public UserDB() {

	}


	/**
	 * For each entry, count rows with its uid, then insert all columns when absent or update them
	 * when present. Update failures are logged and skipped, but an insert failure propagates and
	 * stops the rest of the list.
	 */
	public void addUser(List<MyConcern> list) {
		for (MyConcern myConcern : list) {
			
			db = helper.getReadableDatabase();
			String sql="select count(*) as ct from user where uid=?";
			Cursor c=db.rawQuery(sql, new String[]{String.valueOf(myConcern.uid)});
			c.moveToNext();
			int n=c.getInt(0);
			c.close();
			db.close();
			
			db = helper.getWritableDatabase();
			
			if(n==0){//新增
				db.execSQL("insert into user (uid,username,unreadmsgnum,chattime,lastmsg,img) values(?,?,?,?,?,?)",
					new Object[] { myConcern.uid, myConcern.name,myConcern.unreadmsgnum,myConcern.chattime,myConcern.lastmsg,myConcern.img });
			}else{//更新
				sql="update user set username=?,unreadmsgnum=?,chattime=?,lastmsg=?,img=? where uid=?";
				try {
					db.execSQL(sql, new Object[] { myConcern.name, myConcern.unreadmsgnum, myConcern.chattime,
							myConcern.lastmsg, myConcern.img, myConcern.uid });
				} catch (Exception e) {
					Log.e("UserDB--addUser", ""+e);
				}
			}
		}
		db.close();
	}

	//更新  即修改
	public void updateUser(String uid,String name){
		db = helper.getWritableDatabase();
		try {
			String sql="update user set username=? where uid=?";
			db.execSQL(sql, new Object[]{name, uid});
		} catch (Exception e) {
		}
	}

	/**
	 * readnum is stored as given in a TEXT column, so callers keep the count as a string.
	 */
	public void updateUnReadNum(String readnum,String uid){
		db = helper.getWritableDatabase();
		String sql="update user set unreadmsgnum=? where uid=?";
		db.execSQL(sql, new Object[]{readnum, uid});
	}

	/**
	 * One-off save of a single entry on its own instance, which is closed afterwards.
	 */
	public static void saveUser(Context context ,MyConcern  u){
		UserDB udb = new UserDB(context);
		List<MyConcern> list = new ArrayList<MyConcern>();//List
		list.add(u);//添加到List
		udb.addUser(list);//添加到数据库
		udb.close();//关闭数据库
	}


	/**
	 * Returns every uid in table order, or an empty list when the table is empty.
	 */
	public List<String> getId() {
		List<String> list = new ArrayList<String>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("user", new String[] { "uid" }, null,
				null, null, null, null);
		if(cursor != null && cursor.getCount()>0){
			while(cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("uid"));
				list.add(id);
			}
		}   

		cursor.close();
		return list;
	}
	//获取用户信息完整相信
	public List<MyConcern> getUser() {
		db = helper.getReadableDatabase();
		List<MyConcern> list = new ArrayList<MyConcern>();
		MyConcern u;
		Cursor c = db.rawQuery("select * from user order by chattime desc", null);
		while (c.moveToNext()) {
			u = new MyConcern();
			u.setUid(c.getString(c.getColumnIndex("uid")));
			u.setName(c.getString(c.getColumnIndex("username")));
			u.setChattime(c.getString(c.getColumnIndex("chattime")));
			u.setLastmsg(c.getString(c.getColumnIndex("lastmsg")));
			u.isonline = false;
			u.setUnreadmsgnum(c.getString(c.getColumnIndex("unreadmsgnum")));
			u.setImg(c.getString(c.getColumnIndex("img")));
			list.add(u);
		}
		c.close();

		return list;
	}
	public List<String> getUnreadNum() {
		List<String> list = new ArrayList<String>();
		db = helper.getReadableDatabase();
		Cursor cursor = db.query("user", new String[] { "unreadmsgnum" }, null,
				null, null, null, null);
		if(cursor != null && cursor.getCount()>0){
			while(cursor.moveToNext()) {
				String msgNum = cursor.getString(cursor.getColumnIndex("unreadmsgnum"));
				list.add(msgNum);
			}
		}

		cursor.close();
		return list;
	}

	/**
	 * Returns null when no row has this uid. String.valueOf turns a null id into the text "null".
	 */
	public String getUserName(String id) {
		db = helper.getReadableDatabase();
		String name = null;
		Cursor c = db.rawQuery("select username from user where uid=? ", new String[]{String.valueOf(id)});
		while (c.moveToNext()) {
			name = c.getString(c.getColumnIndex("username"));
		}
		return name;
	}
	//获取用户信息通过ID，通过ID获取聊天时间、未读消息数以及最后一条消息
	public List<MyConcern> getOneUser(String id) {
		db = helper.getReadableDatabase();
		List<MyConcern> list = new ArrayList<MyConcern>();
		MyConcern  u;
		Cursor c = db.rawQuery("select * from user where uid=? ", new String[]{String.valueOf(id)});
		while (c.moveToNext()) {
			u = new MyConcern();
			u.setUid(c.getString(c.getColumnIndex("uid")));
			u.setName(c.getString(c.getColumnIndex("username")));
			u.setChattime(c.getString(c.getColumnIndex("chattime")));
			u.setLastmsg(c.getString(c.getColumnIndex("lastmsg")));
			u.isonline = false;
			u.setUnreadmsgnum(c.getString(c.getColumnIndex("unreadmsgnum")));
			list.add(u);
		}
		c.close();

		return list;
	}
	/**
	 * A single MyConcern object is reused for every row. Since uid is the primary key, the list
	 * holds at most one entry. img and isonline are not set.
	 */
	public List<MyConcern> getGroupUser(String appid) {
		db = helper.getReadableDatabase();
		List<MyConcern> list = new ArrayList<MyConcern>();
		MyConcern  u;
		String sql = "select * from user where uid=?";
		Cursor c = db.rawQuery(sql, new String[] {appid});
		u = new MyConcern();
		while (c.moveToNext()) {
			u.setUid(c.getString(c.getColumnIndex("uid")));
			u.setName(c.getString(c.getColumnIndex("username")));
			u.setChattime(c.getString(c.getColumnIndex("chattime")));
			u.setLastmsg(c.getString(c.getColumnIndex("lastmsg")));
			u.setUnreadmsgnum(c.getString(c.getColumnIndex("unreadmsgnum")));
			list.add(u);
		}
		c.close();

		return list;
	}
	public void deleteUser(String uid){
		db = helper.getWritableDatabase();
		String sql = "delete  from user where uid=?";
		db.execSQL(sql, new Object[]{uid}); 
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
	
	/**
	 * Same delete as deleteUser, except that String.valueOf turns a null uid into the text "null".
	 */
	public void delete(String uid){
		db = helper.getWritableDatabase();
		String sql="delete from user where uid=?";
		db.execSQL(sql, new Object[]{String.valueOf(uid)});
	}
	public void close() {
		db.close();
	}
}
