/*
 * Stores chat messages, chat-list rows, group-chat rows and "boutique" rows in one SQLite database
 * and serves them as four content URIs under a single authority. A static getter also hands out
 * the same database. onCreate opens the database through the nested DatabaseHelper, which builds
 * the full schema on a fresh install or chains the numbered updateVersion steps on an upgrade. The
 * opened database lives in a static field that every CRUD method and getDB read, so onCreate must
 * succeed before any of them work. Each CRUD call matches the URI against one-path matchers, acts
 * on the table that matched, notifies observers, and logs errors instead of throwing.
 */
package com.o2o.customer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

public class ChatProvider extends ContentProvider {
	
    /**
     * Authority of every content URI below and of every matcher pattern in the static block, so
     * both sides change together.
     */
    public static final String PROVIDER_NAME = "o2o.ChatProvider.customer";
    /**
     * Used both as the SQLite file name passed to the helper and as the first path segment of each
     * content URI.
     */
    public static final String DB_NAME = "DL.db";
 
    public static final String CHAT_INFO_TABLE_NAME = "CHAT_INFO";
    public static final String CHAT_LIST_INFO_TABLE_NAME = "CHAT_LIST_INFO";
    public static final String CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME = "CHAT_GROUP_CUSTOMER_INFO";
    public static final String BOUTIQUE_TABLE_NAME = "BOUTIQUE";
    
    
    public static final Uri CONTENT_CHAT_URI = Uri.parse("content://" + PROVIDER_NAME + "/" + DB_NAME + "/" + CHAT_INFO_TABLE_NAME);
    public static final Uri CONTENT_CHAT_LIST_URI = Uri.parse("content://" + PROVIDER_NAME + "/" + DB_NAME + "/" + CHAT_LIST_INFO_TABLE_NAME);
    public static final Uri CONTENT_CHAT_GROUP_CUSTOMER_URI = Uri.parse("content://" + PROVIDER_NAME + "/" + DB_NAME + "/" + CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME);
    public static final Uri CONTENT_BOUTIQUE_URI = Uri.parse("content://" + PROVIDER_NAME + "/" + DB_NAME + "/" + BOUTIQUE_TABLE_NAME);

    /**
     * Static, so it is shared by all provider instances and by getDB; it stays null until onCreate
     * opens the database. With it null, each CRUD call throws inside its try block and returns
     * null or 0.
     */
    private static SQLiteDatabase db;
    
  //增加数据库的版本号
    private static final int DB_VERSION = 215;

    private static final int CHAT_INFO_TABLE = 1;
    private static final int CHAT_LIST_INFO_TABLE = 2;
    private static final int CHAT_GROUP_MANAGER_INFO_TABLE = 3;
    private static final int CHAT_GROUP_CUSTOMER_INFO_TABLE = 4;
    private static final int BOUTIQUE_INFO_TABLE = 5;
    private static final UriMatcher uriMatcher;
    private static final UriMatcher uriListMatcher;
    private static final UriMatcher uriManagerMatcher;
    private static final UriMatcher uriCustomerMatcher;
    private static final UriMatcher uriBoutiqueMatcher;
    
    static {
    	 // Each matcher holds exactly one fixed path, with no wildcard or row-id segment. So a URI
    	 // with an id appended, such as the one insert returns, matches none of them.
    	 uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    	uriMatcher.addURI(PROVIDER_NAME, DB_NAME + "/" + CHAT_INFO_TABLE_NAME,
                CHAT_INFO_TABLE);

        uriListMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriListMatcher.addURI(PROVIDER_NAME, DB_NAME + "/" + CHAT_LIST_INFO_TABLE_NAME,
                CHAT_LIST_INFO_TABLE);

        uriManagerMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriManagerMatcher.addURI(PROVIDER_NAME, DB_NAME + "/CHAT_GROUP_MANAGER_INFO",
                CHAT_GROUP_MANAGER_INFO_TABLE);
        
        uriCustomerMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriCustomerMatcher.addURI(PROVIDER_NAME, DB_NAME + "/" + CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME,
                CHAT_GROUP_CUSTOMER_INFO_TABLE);
        
        uriBoutiqueMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriBoutiqueMatcher.addURI(PROVIDER_NAME, DB_NAME + "/" + BOUTIQUE_TABLE_NAME,
        		BOUTIQUE_INFO_TABLE);
    }
    
    /**
     * Helper class that actually creates and manages the provider's underlying
     * data repository.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
    	
    		/**
    		 * 聊天信息表，friend_id 为好友id
    		 */
    		private final String createChatInfoTalbe = 
    			"CREATE TABLE " + CHAT_INFO_TABLE_NAME + " (_id INTEGER PRIMARY KEY ,time TEXT,"
                        + "message TEXT,sender_id INTEGER,receive_id INTEGER,receive_type INTEGER," 
                        + "friend_id INTEGER,image TEXT,relname TEXT,ishave_draft TEXT,draft_content TEXT,my_id INTEGER," +
                		"send_type INTEGER,sender_type INTEGER,voice TEXT,product_info TEXT,addFriend TEXT," +
                		"remarkname TEXT,groupheads TEXT,is_read INTEGER,isVoiceRead INTEGER," +
                		"message_type INTEGER,head_img TEXT )";
    		/**
    		 * 聊天列表表：  CHAT_LIST_INFO
    		 */
    		private final String createChatListInfoTalbe = 
    			"CREATE TABLE " + CHAT_LIST_INFO_TABLE_NAME + " (_id INTEGER PRIMARY KEY ,time TEXT,"
                        + "message TEXT,ishave_draft TEXT,draft_content TEXT,sender_id INTEGER,receive_id INTEGER," 
                        + "receive_type INTEGER,friend_id INTEGER,image TEXT,relname TEXT,my_id INTEGER," +
                        		"message_type INTEGER," +
                        		"send_type INTEGER,sender_type INTEGER,groupuserid INTEGER,voice TEXT," +
                        		"group_name TEXT,isVoiceRead INTEGER,product_info TEXT,addFriend TEXT," +
                        		"remarkname TEXT,groupheads TEXT,head_img TEXT )";

    		/**
    		 * 群聊信息表
    		 */
    		private final String createChatGroupCustomerInfoTalbe = 
    			"CREATE TABLE " + CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME + " (_id INTEGER PRIMARY KEY ,time TEXT,"
                        + "message TEXT,ishave_draft TEXT,draft_content TEXT,sender_id INTEGER,receive_id INTEGER," 
                        + "receive_type INTEGER,friend_id INTEGER,image TEXT,relname TEXT,my_id INTEGER," +
                        		"message_type INTEGER,send_type INTEGER,sender_type INTEGER,groupuserid INTEGER,voice TEXT," +
                        		"group_name TEXT,product_info TEXT,addFriend TEXT," +
                        		"remarkname TEXT,groupheads TEXT,is_read INTEGER,isVoiceRead INTEGER," +
                        		"head_img TEXT )";
    		
    	/**
    	 * The three chat CREATE strings above already contain every column that updateVersion1 to
    	 * 3 add, so fresh and upgraded installs end with the same chat columns.
    	 */
    	private final String createBoutiqueTable = 
   			"CREATE TABLE " + BOUTIQUE_TABLE_NAME + " (_id INTEGER PRIMARY KEY ,url TEXT,"
                       + "name TEXT ,image TEXT )";
        
		/**
		 * On the first getWritableDatabase call, the framework uses DB_VERSION to choose between
		 * onCreate for a new file and onUpgrade for an older one.
		 */
		DatabaseHelper(Context context) {

            super(context, DB_NAME, null, DB_VERSION);
          
        }

        /**
         * Builds the latest schema in one pass, matching what the updateVersion steps produce. The
         * whole sequence sits in one try, so a failing statement skips all later ones, and the
         * exception is printed but not rethrown.
         */
        @Override
		public void onCreate(SQLiteDatabase db) {
        	
            try {
				db.execSQL(createChatInfoTalbe);
				db.execSQL(createChatListInfoTalbe);
				db.execSQL(createChatGroupCustomerInfoTalbe);
				db.execSQL(createBoutiqueTable);
				
				// timetable, see_group_remark and settingmsg each get their own integer key id
				// plus an _id column, and each is seeded with exactly one row whose _id is '1'.
				String creat = "CREATE TABLE timetable(id INTEGER PRIMARY KEY," +
						"_id INTEGER,servertime TEXT ,local_begin_time TEXT )";
				db.execSQL(creat);
				String inserttimetable = "insert into timetable (_id,servertime,local_begin_time) values";
				inserttimetable=inserttimetable+"('1','--','--')";
				db.execSQL(inserttimetable);
				
				String creatsave = "CREATE TABLE see_group_remark(id INTEGER PRIMARY KEY,_id INTEGER," +
						"localid TEXT ,groupid TEXT ,groupremarkname TEXT )";
				db.execSQL(creatsave);
				
				String insertindexsave = "insert into see_group_remark (_id,localid,groupid,groupremarkname) values";
				insertindexsave=insertindexsave+"('1','0','0','')";
				db.execSQL(insertindexsave);
				
				String createdssing = "CREATE TABLE settingmsg(id INTEGER PRIMARY KEY,_id INTEGER,receiveMessage INTEGER ," +
						"disturb INTEGER ,sound INTEGER ,vibrate INTEGER ,time2 TEXT ,time1 TEXT )";
				db.execSQL(createdssing);
				String insertsetmsg = "insert into settingmsg (_id,receiveMessage,disturb,sound,vibrate,time2,time1) values";
				// The quoted numbers go into INTEGER columns, and SQLite's type affinity stores
				// them as integers: receiveMessage 1, disturb 0, sound 1, vibrate 1. time2 is
				// '08:00' and time1 is '22:00'.
				insertsetmsg=insertsetmsg+"('1','1','0','1','1','08:00','22:00')";
				db.execSQL(insertsetmsg);
				
				/**
				 * 购车气泡与安聚提示表
				 * 1、_id   2、id  3、pushstatus  4、名称 5、图片
				 */
				String credit_qipao1 = "CREATE TABLE gouche_qipao(_id INTEGER PRIMARY KEY," +
						"id INTEGER,pushstatus INTEGER ,name TEXT ,brand_pic TEXT )";
				db.execSQL(credit_qipao1);
				
				String credit_qipao2 = "CREATE TABLE anju_qipao(_id INTEGER PRIMARY KEY," +
						"id INTEGER,pushstatus INTEGER ,name TEXT ,logo TEXT )";
				db.execSQL(credit_qipao2);
				
				String homemenu = "CREATE TABLE homemenu(_id INTEGER PRIMARY KEY," +
						"id INTEGER,LEVEL INTEGER ,STATUS INTEGER ,parent_id INTEGER ,NAME TEXT ,provinceId TEXT )";
				db.execSQL(homemenu);
				
			} catch (Exception e) {

				e.printStackTrace();
			}
        }

        /**
         * Each branch matches one exact (old, new) pair and runs the steps from old+1 up to new in
         * order. Step n moves version 209+n to 210+n, so 211→214 runs updateVersion2, then 3, then
         * 4. The pairs are distinct, so at most one branch runs. A pair not listed runs nothing,
         * yet the helper still records the new version. Nothing here catches SQL errors, so a
         * failing step aborts the helper's upgrade transaction and the exception reaches the
         * provider's onCreate.
         */
        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			//手动写的更新sql语句
			if (oldVersion == 210 && newVersion == 211) {
				updateVersion1(db);
			}
			if (oldVersion == 211 && newVersion == 212) {
				updateVersion2(db);
			}
			if (oldVersion == 212 && newVersion == 213) {
				updateVersion3(db);
			}
			if (oldVersion == 211 && newVersion == 213) {
				updateVersion2(db);
				updateVersion3(db);
			}
			if (oldVersion == 210 && newVersion == 213) {
				updateVersion1(db);
				updateVersion2(db);
				updateVersion3(db);
			}
			if (oldVersion == 213 && newVersion == 214) {
				updateVersion4(db);
			}
			if (oldVersion == 212 && newVersion == 214) {
				updateVersion3(db);
				updateVersion4(db);
			}
			if (oldVersion == 211 && newVersion == 214) {
				updateVersion2(db);
				updateVersion3(db);
				updateVersion4(db);
			}
			if (oldVersion == 210 && newVersion == 214) {
				updateVersion1(db);
				updateVersion2(db);
				updateVersion3(db);
				updateVersion4(db);
			}
			if (oldVersion == 214 && newVersion == 215) {
				updateVersion5(db);
			}
			if (oldVersion == 213 && newVersion == 215) {
				updateVersion4(db);
				updateVersion5(db);
			}
			if (oldVersion == 212 && newVersion == 215) {
				updateVersion3(db);
				updateVersion4(db);
				updateVersion5(db);
			}
			if (oldVersion == 211 && newVersion == 215) {
				updateVersion2(db);
				updateVersion3(db);
				updateVersion4(db);
				updateVersion5(db);
			}
			if (oldVersion == 210 && newVersion == 215) {
				updateVersion1(db);
				updateVersion2(db);
				updateVersion3(db);
				updateVersion4(db);
				updateVersion5(db);
			}
        }
    }

	/**
	 * All five matchers run on every call; their paths differ, so at most one table branch
	 * executes. ret is that branch's deleted-row count, or 0 for an unmatched URI or an exception.
	 * Notifications fire even when zero rows were deleted.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int chatMatch = uriMatcher.match(uri);
		int listMatch = uriListMatcher.match(uri);
		uriManagerMatcher.match(uri);
		int customerMatch = uriCustomerMatcher.match(uri);
		int boutiqueMatch = uriBoutiqueMatcher.match(uri);
		
		int ret = 0;
		try {
			if (chatMatch == CHAT_INFO_TABLE) {

                ret = db.delete(CHAT_INFO_TABLE_NAME, selection,selectionArgs);

                // Deleting messages also notifies the chat-list URI, so observers of the list
                // refresh after message deletions.
                getContext().getContentResolver().notifyChange(CONTENT_CHAT_URI,null);
                getContext().getContentResolver().notifyChange(CONTENT_CHAT_LIST_URI,null);
            }
            if (listMatch == CHAT_LIST_INFO_TABLE) {

				ret = db.delete(CHAT_LIST_INFO_TABLE_NAME,selection, selectionArgs);
                getContext().getContentResolver().notifyChange(CONTENT_CHAT_LIST_URI,null);
            }
            if (customerMatch == CHAT_GROUP_CUSTOMER_INFO_TABLE) {

				ret = db.delete(CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME,selection, selectionArgs);

                getContext().getContentResolver().notifyChange(CONTENT_CHAT_GROUP_CUSTOMER_URI,null);
                // Group-chat deletions likewise notify the chat-list URI as well as their own.
                getContext().getContentResolver().notifyChange(CONTENT_CHAT_LIST_URI,null);
            }
            if (boutiqueMatch == BOUTIQUE_INFO_TABLE) {
            	ret = db.delete(BOUTIQUE_TABLE_NAME,selection, selectionArgs);
            	getContext().getContentResolver().notifyChange(CONTENT_BOUTIQUE_URI,null);
            }
		} catch (Exception e) {
			
			Log.e("DB","ChatProvider delete error:" + e.toString());
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns a custom "o2o/<authority>/<table>" string for the four table URIs, and null for
	 * anything else or on an exception.
	 */
	@Override
	public String getType(Uri uri) {

		int chatMatch = uriMatcher.match(uri);
		int listMatch = uriListMatcher.match(uri);
		uriManagerMatcher.match(uri);
		int customerMatch = uriCustomerMatcher.match(uri);
		int boutiqueMatch = uriBoutiqueMatcher.match(uri);
		
		String ret = null;
		
		if (chatMatch == CHAT_INFO_TABLE) {

            ret = "o2o/" + PROVIDER_NAME + "/" + CHAT_INFO_TABLE_NAME;
        } else {
			try {
                Log.e("DB","not suport the uri:" + uri.toString());
	            if (listMatch == CHAT_LIST_INFO_TABLE) {

	                return "o2o/" + PROVIDER_NAME + "/" + CHAT_LIST_INFO_TABLE_NAME;
	            }
                Log.e("DB","not suport the uri:" + uri.toString());
	            if (customerMatch == CHAT_GROUP_CUSTOMER_INFO_TABLE) {

	                return "o2o/" + PROVIDER_NAME + "/" + CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME;
	            }
                Log.e("DB","not suport the uri:" + uri.toString());
	            if (boutiqueMatch == BOUTIQUE_INFO_TABLE) {
	            	return "o2o/" + PROVIDER_NAME + "/" + BOUTIQUE_TABLE_NAME;
	            }
                Log.e("DB","not suport the uri:" + uri.toString());
			} catch (Exception e) {
				
				e.printStackTrace();
				Log.e("DB","ChatProvider getType error:" + e.toString());
			}
		}
		
		return ret;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		int chatMatch = uriMatcher.match(uri);
		int listMatch = uriListMatcher.match(uri);
		uriManagerMatcher.match(uri);
		int customerMatch = uriCustomerMatcher.match(uri);
		int boutiqueMatch = uriBoutiqueMatcher.match(uri);
		
		// Returns the URI of the new row, or null when no row was written.
		long rowId = -1;
		try {
			if (chatMatch == CHAT_INFO_TABLE) {

                rowId = db.insert(CHAT_INFO_TABLE_NAME, null, values);
                getContext().getContentResolver().notifyChange(CONTENT_CHAT_URI,null);
            }
            if (listMatch == CHAT_LIST_INFO_TABLE) {

				rowId = db.insert(CHAT_LIST_INFO_TABLE_NAME, null, values);
                getContext().getContentResolver().notifyChange(CONTENT_CHAT_LIST_URI,null);
            }
            if (customerMatch == CHAT_GROUP_CUSTOMER_INFO_TABLE) {

				rowId = db.insert(CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME, null, values);
                getContext().getContentResolver().notifyChange(CONTENT_CHAT_GROUP_CUSTOMER_URI,null);
            }
            if (boutiqueMatch == BOUTIQUE_INFO_TABLE) {
            	rowId = db.insert(BOUTIQUE_TABLE_NAME,null, values);
            	getContext().getContentResolver().notifyChange(CONTENT_BOUTIQUE_URI,null);
            }
         
		} catch (Exception e) {
			
			e.printStackTrace();
			Log.e("DB","ChatProvider insert error:" + e.toString());
		}
		
		return (rowId != -1) ? ContentUris.withAppendedId(uri, rowId) : null;
	}

	/**
	 * getWritableDatabase creates or upgrades the file through DatabaseHelper. Any exception,
	 * including one from a failing upgrade step, is printed and leaves db unchanged, and the
	 * result is true only when db is non-null.
	 */
	@Override
	public boolean onCreate() {

		try {
			Context context = getContext();
	        DatabaseHelper dbHelper = new DatabaseHelper(context);
	        db = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
        return (db == null) ? false : true;
	}

	/**
	 * Returns a cursor for the matched table, with groupBy and having left null. It returns null
	 * for an unmatched URI or on an exception. No notification URI is set on the cursor here.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		int chatMatch = uriMatcher.match(uri);
		int listMatch = uriListMatcher.match(uri);
		uriManagerMatcher.match(uri);
		int customerMatch = uriCustomerMatcher.match(uri);
		int boutiqueMatch = uriBoutiqueMatcher.match(uri);
		
		try {
			if (chatMatch == CHAT_INFO_TABLE) {

	            return db.query(CHAT_INFO_TABLE_NAME, projection, selection, selectionArgs,
	                          null, null, sortOrder);  
	    
	        }
	        if (listMatch == CHAT_LIST_INFO_TABLE) {

				return db.query(CHAT_LIST_INFO_TABLE_NAME, projection, selection, selectionArgs,
	                          null, null, sortOrder);  
	    
	        }
	        if (customerMatch == CHAT_GROUP_CUSTOMER_INFO_TABLE) {

				return db.query(CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME, projection, selection, selectionArgs,
	                          null, null, sortOrder);  
	    
	        }
	        if (boutiqueMatch == BOUTIQUE_INFO_TABLE) {
	        	
				return db.query(BOUTIQUE_TABLE_NAME, projection, selection, selectionArgs,
	                          null, null, sortOrder);  
	        }
		} catch (Exception e) {
			
			e.printStackTrace();
			Log.e("DB","ChatProvider query error:" + e.toString());
		}
        
        return null;
	}

	/**
	 * ret is the updated-row count of the matched table, or 0. Updates to the chat, list and
	 * group-chat tables all notify only the chat-list URI, and boutique updates notify nothing.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		int chatMatch = uriMatcher.match(uri);
		int listMatch = uriListMatcher.match(uri);
		uriManagerMatcher.match(uri);
		int customerMatch = uriCustomerMatcher.match(uri);
		int boutiqueMatch = uriBoutiqueMatcher.match(uri);
		
		int ret = 0;
		
		try {
			if (chatMatch == CHAT_INFO_TABLE) {

                ret = db.update(CHAT_INFO_TABLE_NAME, values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(CONTENT_CHAT_LIST_URI,null);
            }
            if (listMatch == CHAT_LIST_INFO_TABLE) {

                ret = db.update(CHAT_LIST_INFO_TABLE_NAME, values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(CONTENT_CHAT_LIST_URI,null);
            }
            if (customerMatch == CHAT_GROUP_CUSTOMER_INFO_TABLE) {

                ret = db.update(CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME, values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(CONTENT_CHAT_LIST_URI,null);
            }
            if (boutiqueMatch == BOUTIQUE_INFO_TABLE) {
            	ret = db.update(BOUTIQUE_TABLE_NAME, values, selection, selectionArgs);
            }
		} catch (Exception e) {
			
			e.printStackTrace();
			Log.e("DB","ChatProvider update error:" + e.toString());
		}
			
        return ret;
	}
	
	/**
	 * Returns the same static database the provider uses, or null before onCreate succeeds. Writes
	 * made through it skip the provider methods, so no change notification is sent.
	 */
	public static SQLiteDatabase getDB() {
		return db;
	}
		
	/**
	 * 处理手动设置的更新
	 * 
	 * @param db
	 */
	private static void updateVersion1(SQLiteDatabase db) {
		//增加字段  addFriend
		db.execSQL("alter table " + CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME
				+ " add addFriend TEXT");
		// Part of step 210→211. SQLite rejects ADD for a column that already exists, so this step
		// must run only once per file, which the exact-pair branches in onUpgrade ensure.
		db.execSQL("alter table " + CHAT_LIST_INFO_TABLE_NAME
				+ " add addFriend TEXT");
		db.execSQL("alter table " + CHAT_INFO_TABLE_NAME
				+ " add addFriend TEXT");
		//增加字段  remarkname
		db.execSQL("alter table " + CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME
				+ " add remarkname TEXT");
		db.execSQL("alter table " + CHAT_LIST_INFO_TABLE_NAME
				+ " add remarkname TEXT");
		db.execSQL("alter table " + CHAT_INFO_TABLE_NAME
				+ " add remarkname TEXT");
		//groupheads
		db.execSQL("alter table " + CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME
				+ " add groupheads TEXT");
		db.execSQL("alter table " + CHAT_LIST_INFO_TABLE_NAME
				+ " add groupheads TEXT");
		db.execSQL("alter table " + CHAT_INFO_TABLE_NAME
				+ " add groupheads TEXT");
		
		//message_type
		db.execSQL("alter table " + CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME
				+ " add message_type INTEGER");
		db.execSQL("alter table " + CHAT_LIST_INFO_TABLE_NAME
				+ " add message_type INTEGER");
		db.execSQL("alter table " + CHAT_INFO_TABLE_NAME
				+ " add message_type INTEGER");
		
		// Creates and seeds the same three tables with the same single rows as onCreate, so a file
		// upgraded from 210 matches a fresh one here.
		String creat = "CREATE TABLE timetable(id INTEGER PRIMARY KEY," +
				"_id INTEGER,servertime TEXT ,local_begin_time TEXT )";
		db.execSQL(creat);
		String inserttimetable = "insert into timetable (_id,servertime,local_begin_time) values";
		inserttimetable=inserttimetable+"('1','--','--')";
		db.execSQL(inserttimetable);
		
		String creatsave = "CREATE TABLE see_group_remark(id INTEGER PRIMARY KEY,_id INTEGER," +
				"localid TEXT ,groupid TEXT ,groupremarkname TEXT )";
		db.execSQL(creatsave);
		
		String insertindexsave = "insert into see_group_remark (_id,localid,groupid,groupremarkname) values";
		insertindexsave=insertindexsave+"('1','0','0','')";
		db.execSQL(insertindexsave);
		
		String createdssing = "CREATE TABLE settingmsg(id INTEGER PRIMARY KEY,_id INTEGER,receiveMessage INTEGER ," +
				"disturb INTEGER ,sound INTEGER ,vibrate INTEGER ,time2 TEXT ,time1 TEXT )";
		db.execSQL(createdssing);
		String insertsetmsg = "insert into settingmsg (_id,receiveMessage,disturb,sound,vibrate,time2,time1) values";
		insertsetmsg=insertsetmsg+"('1','1','0','1','1','08:00','22:00')";
		db.execSQL(insertsetmsg);
	}
	
	/**
	 * Step 211→212 adds the two draft columns to all three chat tables; existing rows get NULL in
	 * both, since no default is given.
	 */
	private static void updateVersion2(SQLiteDatabase db) {
		//增加字段  ishave_draft
		db.execSQL("alter table " + CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME
				+ " add ishave_draft TEXT");
		db.execSQL("alter table " + CHAT_LIST_INFO_TABLE_NAME
				+ " add ishave_draft TEXT");
		db.execSQL("alter table " + CHAT_INFO_TABLE_NAME
				+ " add ishave_draft TEXT");
		//增加字段  draft_content
		db.execSQL("alter table " + CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME
				+ " add draft_content TEXT");
		db.execSQL("alter table " + CHAT_LIST_INFO_TABLE_NAME
				+ " add draft_content TEXT");
		db.execSQL("alter table " + CHAT_INFO_TABLE_NAME
				+ " add draft_content TEXT");
	}
	
	/**
	 * Step 212→213 adds isVoiceRead to all three chat tables; existing rows read NULL until
	 * updated.
	 */
	private static void updateVersion3(SQLiteDatabase db) {
		//增加字段  isVoiceRead
		db.execSQL("alter table " + CHAT_GROUP_CUSTOMER_INFO_TABLE_NAME
				+ " add isVoiceRead INTEGER");
		db.execSQL("alter table " + CHAT_LIST_INFO_TABLE_NAME
				+ " add isVoiceRead INTEGER");
		db.execSQL("alter table " + CHAT_INFO_TABLE_NAME
				+ " add isVoiceRead INTEGER");
	}
	
	/**
	 * Step 213→214 creates the two bubble tables empty. Neither CREATE uses IF NOT EXISTS, so
	 * running it on a file that already has them throws.
	 */
	private static void updateVersion4(SQLiteDatabase db) {
		/**
		 * 购车气泡与安聚提示表
		 * 1、_id   2、id  3、pushstatus  4、名称 5、图片
		 */
		String credit_qipao1 = "CREATE TABLE gouche_qipao(_id INTEGER PRIMARY KEY," +
				"id INTEGER,pushstatus INTEGER ,name TEXT ,brand_pic TEXT )";
		db.execSQL(credit_qipao1);
		
		String credit_qipao2 = "CREATE TABLE anju_qipao(_id INTEGER PRIMARY KEY," +
				"id INTEGER,pushstatus INTEGER ,name TEXT ,logo TEXT )";
		db.execSQL(credit_qipao2);
	}
	
	/**
	 * Step 214→215 creates homemenu with the same columns as onCreate; it is the last step and
	 * ends at the current DB_VERSION.
	 */
	private static void updateVersion5(SQLiteDatabase db) {
		String home = "CREATE TABLE homemenu(_id INTEGER PRIMARY KEY," +
				"id INTEGER,LEVEL INTEGER ,STATUS INTEGER ,parent_id INTEGER ,NAME TEXT ,provinceId TEXT )";
		db.execSQL(home);
		
	}
	
}
