/*
 * Stores chat messages in the message table and reads them back as ChatMsgEntity objects, going
 * through DBHelper so the tables exist before use. Every method first reassigns the shared db
 * field from the helper, so close() shuts whichever handle the latest call obtained. Readers match
 * a user id against either sender or receiver, sometimes also the group flag, and return null
 * rather than an empty list when nothing matches. Paging combines a page index with PageSize to
 * build SQL offsets or limits.
 */
package cn.prirotia.shen.commercial.affairs.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import cn.prirotia.shen.commercial.affairs.mode.ChatMsgEntity;

import java.util.ArrayList;
import java.util.List;

public class MessageDB {
	   /**
	    * Shared handle, replaced by each method call and closed by close().
	    */
	   private SQLiteDatabase db;
	   int id;
	   private DBHelper dbHelper;
	   public Context mContext;
	   /**
	    * Rows per page; loadPage multiplies it by the page index for its offset while its SQL
	    * fixes the page length at 10, so the two must stay equal.
	    */
	   public static final int PageSize = 10;
	   public MessageDB (Context context) {
		   // Opens the file directly, without DBHelper, so db is non-null from construction; the
		   // methods replace it with helper handles.
		   db = context.openOrCreateDatabase("commercialdatabase",Context.MODE_PRIVATE,null);
			dbHelper = new DBHelper(context);
			Log.i("MessageDB", "************************open db*****************************");  
		}
	   /**
	    * Leaves dbHelper and db null, so every query method and close() would throw
	    * NullPointerException on an instance built this way.
	    */
	   public MessageDB() {

		}
       //添加一个message
	   public long addEntity(ChatMsgEntity entity) {
			//获得可读写的数据库
			db = dbHelper.getWritableDatabase();
			//添加到数据库
			ContentValues values=new ContentValues();  
			values.put("isgroup", entity.isgroup);
			values.put("fromuid", entity.fromuid);  
			values.put("msg",entity.msg);
			values.put("chattime", entity.chattime);
			values.put("touid", entity.touid);   
			values.put("_id", entity.getId());   
			
			// _id is not in the column list, so SQLite assigns it whatever entity.getId() returns.
			String sql = "insert into message(isgroup,fromuid,msg,chattime,touid) values(?,?,?,?,?)";
			// SQLite errors return -1; otherwise 1 is returned once the row was written.
			try {
				db.execSQL(sql, new Object[]{entity.isgroup, entity.fromuid, entity.msg, entity.chattime, entity.touid});
			} catch (SQLiteException e) {
				return -1;
			}
			return 1;
		}
	   //添加一个message
	   public void add(ChatMsgEntity entity) {
			//获得可读写的数据库
			db = dbHelper.getWritableDatabase();
			//添加到数据库
			db.execSQL("insert into message(isgroup,fromuid,msg,chattime,touid) values(?,?,?,?,?)",
					new Object[]{entity.isgroup,entity.fromuid,entity.msg,entity.chattime,entity.touid});
		}  
	   //查找与某个用户的消息
	   public List<ChatMsgEntity> findFriendEntity(String from_id,String is_group) {
			List<ChatMsgEntity> listEntity = null;
			ChatMsgEntity entity = null;
			db = dbHelper.getReadableDatabase();
			// Newest 20 rows by _id where the user is sender or receiver and isgroup equals
			// is_group compared as text.
			String sql="select * from message where (fromuid=? or touid=?) and isgroup=? order by _id desc limit 0,20";
			Cursor cursor  = db.rawQuery(sql, new String[]{from_id, from_id, is_group} );
			// With no matching row listEntity stays null, so callers must check for null rather
			// than an empty list.
			if(cursor != null && cursor.getCount()>0){
				listEntity = new ArrayList<ChatMsgEntity>(cursor.getCount());
				while(cursor.moveToNext()){
					String isgroup1 = cursor.getString(cursor.getColumnIndex("isgroup"));
					String fromuid1 = cursor.getString(cursor.getColumnIndex("fromuid"));
					String msg = cursor.getString(cursor.getColumnIndex("msg"));
					String chattime = cursor.getString(cursor.getColumnIndex("chattime"));
					String touid = cursor.getString(cursor.getColumnIndex("touid"));
					entity = new ChatMsgEntity(isgroup1,fromuid1,msg,chattime,touid);
					listEntity.add(entity);
				}

			}
			cursor.close();
			return listEntity;
		}

	   /**
	    * Same as findFriendEntity without the group filter, so group and direct messages involving
	    * the user are mixed, newest 20 first.
	    */
	   public List<ChatMsgEntity> findEntity(String from_id) {
			List<ChatMsgEntity> listEntity = null;
			ChatMsgEntity entity = null;
			db = dbHelper.getReadableDatabase();
			String sql = "select * from message where fromuid=? or touid=? order by _id desc limit 0,20";
			Cursor cursor = db.rawQuery(sql, new String[]{from_id, from_id});
			if(cursor != null && cursor.getCount()>0){
				listEntity = new ArrayList<ChatMsgEntity>(cursor.getCount());
				while(cursor.moveToNext()){
					String isgroup1 = cursor.getString(cursor.getColumnIndex("isgroup"));
					String fromuid1 = cursor.getString(cursor.getColumnIndex("fromuid"));
					String msg = cursor.getString(cursor.getColumnIndex("msg"));
					String chattime = cursor.getString(cursor.getColumnIndex("chattime"));
					String touid = cursor.getString(cursor.getColumnIndex("touid"));
					entity = new ChatMsgEntity(isgroup1,fromuid1,msg,chattime,touid);
					listEntity.add(entity);
				}

			}
			cursor.close();
			return listEntity;
		}


	   public List<ChatMsgEntity> loadPage(String from_id, int pageID) {
			List<ChatMsgEntity> listEntity = null;
			ChatMsgEntity entity = null;
			db = dbHelper.getReadableDatabase();
			
			// Offset is pageID*PageSize: page 0 skips nothing, page 2 skips 20 rows and returns
			// rows 21 to 30 in descending chattime order.
			String count=String.valueOf(pageID*PageSize);
			// chattime is TEXT, so ordering is by string comparison, which matches time order only
			// when all values share one fixed-width format.
			String sql="select * from message where fromuid=? or touid=? order by chattime desc limit 10 offset "+count;
			Cursor cursor = db.rawQuery(sql, new String[]{from_id, from_id});
			if(cursor != null && cursor.getCount()>0){
				listEntity = new ArrayList<ChatMsgEntity>(cursor.getCount());
				while(cursor.moveToNext()){
					String isgroup1 = cursor.getString(cursor.getColumnIndex("isgroup"));
					String fromuid1 = cursor.getString(cursor.getColumnIndex("fromuid"));
					String msg = cursor.getString(cursor.getColumnIndex("msg"));
					String chattime = cursor.getString(cursor.getColumnIndex("chattime"));
					String touid = cursor.getString(cursor.getColumnIndex("touid"));
					
					entity = new ChatMsgEntity(isgroup1,fromuid1,msg,chattime,touid);
					listEntity.add(entity);
				}

			}
			cursor.close();

			return listEntity;
		}
	   
	   
	   public List<ChatMsgEntity> loadAllMsg(String from_id, int pageID) {
		   
			List<ChatMsgEntity> listEntity = null;
			ChatMsgEntity entity = null;
			db = dbHelper.getReadableDatabase();
			// Here the page index sets a limit, not an offset: pageID 3 gives limit 0,30, the
			// oldest 30 rows in ascending order; pageID 0 gives limit 0,0, so the result is null.
			String count=String.valueOf(pageID*PageSize);
			String sql="select * from message where fromuid=? or touid=? order by chattime asc limit 0,"+count;
			Cursor cursor = db.rawQuery(sql, new String[]{from_id, from_id});
			if(cursor != null && cursor.getCount()>0){
				listEntity = new ArrayList<ChatMsgEntity>(cursor.getCount());
				while(cursor.moveToNext()){
					String isgroup1 = cursor.getString(cursor.getColumnIndex("isgroup"));
					String fromuid1 = cursor.getString(cursor.getColumnIndex("fromuid"));
					String msg = cursor.getString(cursor.getColumnIndex("msg"));
					String chattime = cursor.getString(cursor.getColumnIndex("chattime"));
					String touid = cursor.getString(cursor.getColumnIndex("touid"));
					entity = new ChatMsgEntity(isgroup1,fromuid1,msg,chattime,touid);
					listEntity.add(entity);
				}

			}
			cursor.close();
			return listEntity;
		}
	   
	 //查询最后一条消息
	   public String lastMsg(String from_id) {
			String msg = null;
			db = dbHelper.getReadableDatabase();
			String sql = "select msg from message where chattime='(select max(chattime) from message)'";
			db.execSQL(sql);
			// Rows come sorted ascending by chattime and the loop overwrites msg on every row, so
			// the result is the msg with the greatest chattime string, or null when the user has
			// none.
			Cursor cursor  = db.query("message", new String[] { "msg" },
					"fromuid=? or touid=?", new String[] { from_id, from_id }, null, null, "chattime asc");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					msg = cursor.getString(cursor.getColumnIndex("msg"));

				}
			}
			cursor.close();
			return msg;
		}

	   public List<ChatMsgEntity> findGroupMessage(String group) {
			List<ChatMsgEntity> listEntity = null;
			ChatMsgEntity entity = null;
			db = dbHelper.getReadableDatabase();
			// The 10 rows with the latest chattime whose isgroup equals the argument, from any
			// sender.
			String sql = "select * from message where isgroup=?  order by chattime desc limit 0,10";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(group)});
			if (cursor != null && cursor.getCount() > 0) {
				listEntity = new ArrayList<ChatMsgEntity>(cursor
						.getCount());
				while (cursor.moveToNext()) {
					cursor.getString(cursor
							.getColumnIndex("isgroup"));
					String fromuid1 = cursor.getString(cursor
							.getColumnIndex("fromuid"));
					String msg = cursor
							.getString(cursor.getColumnIndex("msg"));
					String chattime = cursor.getString(cursor
							.getColumnIndex("chattime"));
					String touid = cursor.getString(cursor
							.getColumnIndex("touid"));

					// The argument is used as the entity's isgroup, the same value the WHERE
					// clause required of the row.
					entity = new ChatMsgEntity(group, fromuid1,
							msg, chattime, touid);
					listEntity.add(entity);
				}

			}
			cursor.close();
			return listEntity;
		}

	   //查询最后一条消息的时间
	   public String findChatTime(String from_id) {
			String chattime = null;
			db = dbHelper.getReadableDatabase();
			// Same keep-the-last-row loop as lastMsg: ascending order leaves the greatest chattime
			// string for the user, or null.
			Cursor cursor  = db.query("message", new String[] { "chattime" },
					"fromuid=? or touid=?", new String[] { from_id, from_id }, null, null, "chattime asc");
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					chattime = cursor.getString(cursor.getColumnIndex("chattime"));

				}
			}
			cursor.close();
			return chattime;
		}
	 //查询最后一条消息的isgroup
	   public String findGroup() {
			String isgroup = null;
			db = dbHelper.getReadableDatabase();
			// No ORDER BY, so the loop keeps the isgroup of whichever row SQLite returns last;
			// null on an empty table.
			Cursor cursor  = db.query("message", new String[] { "isgroup" },
					null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					isgroup = cursor.getString(cursor.getColumnIndex("isgroup"));

				}
			}
			cursor.close();
			return isgroup;
		}
	   //关闭数据库
	   public void close(){
		   // Closes only the handle the most recent call put in db.
		   db.close();
		   Log.i("MessageDB", "************************close db*****************************");  
	   }
	   //删除表格
	    public void DropTable(String TB_NAME){
		   SQLiteDatabase db = null; 
		   try {
			   db = dbHelper.getWritableDatabase();     
			   // Table names cannot be bound as parameters, so the name is joined into the SQL
			   // text; any failure, including a missing table, is silently ignored.
			   String sql = "DROP TABLE " + TB_NAME;     
			   db.execSQL(sql);     
			   } catch (Exception e) {     
			   }
		   
	   }
	  //删除数据库
	    public void DropDatabase(Context ctx,String DATABASE_NAME){
		   try {
			   // Removes the whole database file, both tables included; the helper recreates the
			   // schema on its next open.
			   ctx.deleteDatabase("commercialdatabase");
			  } catch (Exception e) {
		    }
		   
	   }
	   
}
