/*
 * Keeps local test records in one SQLite file with five tables: one for test results, one for
 * wrong answers keyed by type and qid, and three plain qid lists. Each public method gets a
 * connection from the helper, runs one insert, select, aggregate or delete, and turns the rows
 * into model objects, id lists or numbers. mDatabase is reassigned on every call, so it only holds
 * the connection from the most recent method. onCreate builds all five tables the first time the
 * file is opened, before any of these methods touch them.
 */
package ralvivio.com.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import ralvivio.com.model.CollectionModel;
import ralvivio.com.model.TestHistoryModel;
import ralvivio.com.model.WrongTopicModel;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Passed to SQLiteOpenHelper. onCreate runs only when the database file does not exist yet, so
	 * an installed file keeps its old tables after onCreate changes unless this number is raised.
	 */
	private static final int DATABASE_VERSRION = 1;
	private static final String DATABASE_NAME = "user_manager.db";
	/**
	 * Shared by all methods, and each one overwrites it with getWritableDatabase or
	 * getReadableDatabase before use.
	 */
	private SQLiteDatabase mDatabase;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSRION);
	}

	// 创建数据库表格
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every id column is declared Integer primary key, which SQLite treats as the rowid alias.
		// Inserts that leave id out therefore get the next rowid automatically.
		db.execSQL("create table TestHistoryinfo(" + "id Integer primary key,"
				+ "score int not null, "// 分数
				+ "time text not null,"// 时间
				+ "date text not null,"// 日期
				+ "fors int not null,"// 对
				+ "wrong int not null,"// 错
				+ "didnt int not null"// 未答
				+ ")");
		db.execSQL("create table WrongTopicinfo(" + "id Integer primary key,"
				+ "type int not null,"// 类型
				+ "qid int not null, "// QID
				+ "pick int not null,"// 选项
				+ "number int not null"// 次数
				+ ")");
		// None of the qid columns here or below is unique, so inserting the same qid twice stores
		// two rows.
		db.execSQL("create table Collectioninfo(" + "id Integer primary key,"
				+ "qid int not null"// qid
				+ ")");
		// Collectioninfo, Choptitleinfo and Doneinfo share the same id plus qid shape, which is
		// why their select methods all fill a CollectionModel.
		db.execSQL("create table Choptitleinfo(" + "id Integer primary key,"
				+ "qid int not null"// qid
				+ ")");
		db.execSQL("create table Doneinfo(" + "id Integer primary key,"
				+ "qid int not null"// qid
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/*
	 * 对TestHistoryinfo表操作
	 */
	// 插数据
	public int TestHistoryInsert(int score, String time, String date, int fors,
			int wrong, int didnt) {
		mDatabase = getWritableDatabase();
		ContentValues mValues = new ContentValues();
		mValues.put("score", score);
		mValues.put("time", time);
		mValues.put("date", date);
		mValues.put("fors", fors);
		mValues.put("wrong", wrong);
		mValues.put("didnt", didnt);
		// insert returns the new rowid, or -1 when the row could not be written. The int cast
		// keeps that value exactly for rowids below 2^31.
		int fan = (int) mDatabase.insert("TestHistoryinfo", null, mValues);
		mDatabase.close();
		return fan;
	}

	// 查数据
	public ArrayList<TestHistoryModel> TestHistorSelect() {
		ArrayList<TestHistoryModel> list = new ArrayList<TestHistoryModel>();
		list.clear();
		mDatabase = getReadableDatabase();
		// getColumnIndex finds each column by name, so the order of columns in select * does not
		// matter to the mapping below.
		Cursor mCursor = mDatabase.rawQuery("select * from TestHistoryinfo",
				null);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				TestHistoryModel testhistoryModel = new TestHistoryModel();
				testhistoryModel.setId(mCursor.getInt(mCursor
						.getColumnIndex("id")));
				testhistoryModel.setScore(mCursor.getInt(mCursor
						.getColumnIndex("score")));
				testhistoryModel.setTime(mCursor.getString(mCursor
						.getColumnIndex("time")));
				testhistoryModel.setDate(mCursor.getString(mCursor
						.getColumnIndex("date")));
				testhistoryModel.setFors(mCursor.getInt(mCursor
						.getColumnIndex("fors")));
				testhistoryModel.setWrong(mCursor.getInt(mCursor
						.getColumnIndex("wrong")));
				testhistoryModel.setDidnt(mCursor.getInt(mCursor
						.getColumnIndex("didnt")));
				list.add(testhistoryModel);
			}
			mCursor.close();
		}
		mDatabase.close();
		return list;
	}

	// 获得对数量
	public int getFors() {
		int fors = 0;
		mDatabase = getReadableDatabase();
		// An aggregate with no group by always returns exactly one row, so moveToNext succeeds
		// even on an empty table. In that case sum is SQL NULL. With two rows holding fors 3 and
		// 5, dui is 8.
		Cursor mCursor = mDatabase.rawQuery(
				"select sum(fors) as dui from TestHistoryinfo", null);
		if (mCursor.moveToNext()) {
			fors = mCursor.getInt(mCursor.getColumnIndex("dui"));
		}
		mCursor.close();
		return fors;
	}

	// 获得错数量
	public int getWrong() {
		int wrong = 0;
		mDatabase = getReadableDatabase();
		Cursor mCursor = mDatabase.rawQuery(
				"select sum(wrong) as cuo from TestHistoryinfo", null);
		if (mCursor.moveToNext()) {
			wrong = mCursor.getInt(mCursor.getColumnIndex("cuo"));
		}
		mCursor.close();
		return wrong;
	}

	// 获得未答数量
	public int getDidnt() {
		int didnt = 0;
		mDatabase = getReadableDatabase();
		// The alias reuses the name didnt, which is the name getColumnIndex looks up.
		Cursor mCursor = mDatabase.rawQuery(
				"select sum(didnt) as didnt from TestHistoryinfo", null);
		if (mCursor.moveToNext()) {
			didnt = mCursor.getInt(mCursor.getColumnIndex("didnt"));
		}
		mCursor.close();
		return didnt;
	}

	// 获得最高分
	public int getMaxScore() {
		int maxscore = 0;
		mDatabase = getReadableDatabase();
		// max(score) picks the single highest score over all saved tests. For scores 60, 85 and 70
		// it gives 85.
		Cursor mCursor = mDatabase.rawQuery(
				"select max(score) as maxscore from TestHistoryinfo", null);
		if (mCursor.moveToNext()) {
			maxscore = mCursor.getInt(mCursor.getColumnIndex("maxscore"));
		}
		mCursor.close();
		return maxscore;
	}

	/*
	 * 对WrongTopicinfo表操作
	 */
	// 插数据
	public int WrongTopicInsert(int type, int qid, int pick, int number) {
		mDatabase = getWritableDatabase();
		ContentValues mValues = new ContentValues();
		mValues.put("type", type);
		mValues.put("qid", qid);
		mValues.put("pick", pick);
		mValues.put("number", number);
		int fan = (int) mDatabase.insert("WrongTopicinfo", null, mValues);
		mDatabase.close();
		return fan;
	}

	// 提取qid
	public ArrayList<Integer> Selectqid(int type) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.clear();
		mDatabase = getReadableDatabase();
		// Returns one entry per matching row in table order, so a qid inserted twice under the
		// same type appears twice.
		Cursor mCursor = mDatabase
				.rawQuery("select qid from WrongTopicinfo where type=" + type,
						null);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				list.add(mCursor.getInt(mCursor.getColumnIndex("qid")));
			}
			mCursor.close();
		}
		return list;
	}

	// 提取类
	public WrongTopicModel SelectClass(int type, final int qid) {
		WrongTopicModel model = new WrongTopicModel();
		mDatabase = getReadableDatabase();
		// When several rows match, each pass of the loop overwrites the model, so the last row
		// read wins. When none match, the model is returned with no field taken from the cursor.
		Cursor mCursor = mDatabase.rawQuery("select * from WrongTopicinfo "
				+ "where type=" + type + " and qid=" + qid, null);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				model.setId(mCursor.getInt(mCursor.getColumnIndex("id")));
				model.setType(mCursor.getInt(mCursor.getColumnIndex("type")));
				model.setQid(mCursor.getInt(mCursor.getColumnIndex("qid")));
				model.setPick(mCursor.getInt(mCursor.getColumnIndex("pick")));
				model.setNumber(mCursor.getInt(mCursor.getColumnIndex("number")));
			}
			mCursor.close();
		}
		return model;
	}

	// 删除数据 type下的
	public boolean WrongDelete(int type) {
		mDatabase = getWritableDatabase();
		// delete binds type as a string argument and returns the number of rows removed. For
		// example, type 2 with three rows gives 3, so the result is true. Zero matches gives
		// false.
		boolean deleted = mDatabase.delete("WrongTopicinfo", "type=?",
				new String[] { type + "" }) > 0;
		mDatabase.close();
		return deleted;
	}

	// 删除数据 qid下的
	public boolean DeleteWrong(int qid) {
		mDatabase = getWritableDatabase();
		// Matches on qid alone, so the rows for that qid are removed under every type.
		boolean deleted = mDatabase.delete("WrongTopicinfo", "qid=?",
				new String[] { qid + "" }) > 0;
		mDatabase.close();
		return deleted;
	}

	/*
	 * 对Collectioninfo表操作
	 */
	// 插数据
	public int CollectionInsert(int qid) {
		mDatabase = getWritableDatabase();
		ContentValues mValues = new ContentValues();
		mValues.put("qid", qid);
		// Because qid is not unique, two calls with the same qid store two rows. DeleteCollection
		// later removes both.
		int fan = (int) mDatabase.insert("Collectioninfo", null, mValues);
		mDatabase.close();
		return fan;
	}

	// 提取qid
	public ArrayList<Integer> SelectCollectqid() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.clear();
		mDatabase = getReadableDatabase();
		Cursor mCursor = mDatabase.rawQuery("select qid from Collectioninfo",
				null);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				list.add(mCursor.getInt(mCursor.getColumnIndex("qid")));
			}
			mCursor.close();
		}
		return list;
	}

	// 提取收藏
	public CollectionModel SelectCollection(int qid) {
		CollectionModel model = new CollectionModel();
		mDatabase = getReadableDatabase();
		// Same overwrite rule as SelectClass: the last matching row wins, and with no match the
		// model stays unset by the cursor.
		Cursor mCursor = mDatabase.rawQuery("select * from Collectioninfo "
				+ "where qid=" + qid, null);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				model.setId(mCursor.getInt(mCursor.getColumnIndex("id")));
				model.setQid(mCursor.getInt(mCursor.getColumnIndex("qid")));
			}
			mCursor.close();
		}
		return model;
	}

	// 删除收藏
	public boolean DeleteCollection(int qid) {
		mDatabase = getWritableDatabase();
		// Returns true when at least one row with this qid was removed.
		boolean deleted = mDatabase.delete("Collectioninfo", "qid=?",
				new String[] { qid + "" }) > 0;
		mDatabase.close();
		return deleted;
	}

	/*
	 * 对Choptitleinfo表操作
	 */
	// 插数据
	public int ChoptitleInsert(int qid) {
		mDatabase = getWritableDatabase();
		ContentValues mValues = new ContentValues();
		mValues.put("qid", qid);
		int fan = (int) mDatabase.insert("Choptitleinfo", null, mValues);
		mDatabase.close();
		return fan;
	}

	// 提取qid
	public ArrayList<Integer> SelectChoptitleqid() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.clear();
		mDatabase = getReadableDatabase();
		Cursor mCursor = mDatabase.rawQuery("select qid from Choptitleinfo",
				null);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				list.add(mCursor.getInt(mCursor.getColumnIndex("qid")));
			}
			mCursor.close();
		}
		return list;
	}

	// 按qid提取Choptitleinfo记录
	public CollectionModel SelectChoptitle(int qid) {
		CollectionModel model = new CollectionModel();
		mDatabase = getReadableDatabase();
		// With duplicate qids, the fields come from the last row the cursor reads.
		Cursor mCursor = mDatabase.rawQuery("select * from Choptitleinfo "
				+ "where qid=" + qid, null);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				model.setId(mCursor.getInt(mCursor.getColumnIndex("id")));
				model.setQid(mCursor.getInt(mCursor.getColumnIndex("qid")));
			}
			mCursor.close();
		}
		return model;
	}

	// 删除Choptitleinfo记录
	public boolean DeleteChoptitle(int qid) {
		mDatabase = getWritableDatabase();
		boolean deleted = mDatabase.delete("Choptitleinfo", "qid=?",
				new String[] { qid + "" }) > 0;
		mDatabase.close();
		return deleted;
	}

	/*
	 * 对Doneinfo表操作
	 */
	// 插数据
	public int DoneInsert(int qid) {
		mDatabase = getWritableDatabase();
		ContentValues mValues = new ContentValues();
		mValues.put("qid", qid);
		int fan = (int) mDatabase.insert("Doneinfo", null, mValues);
		mDatabase.close();
		return fan;
	}

	// 单独查询行数
	public int SelectDoneSum() {
		SQLiteStatement statemen;
		mDatabase = getReadableDatabase();
		statemen = mDatabase
				.compileStatement("SELECT COUNT(*) FROM Doneinfo");
		int count = (int) statemen.simpleQueryForLong();
		statemen.close();
		return count;
	}

	// 提取考过的qid
	public ArrayList<Integer> SelectDoneqid() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.clear();
		mDatabase = getReadableDatabase();
		Cursor mCursor = mDatabase.rawQuery("select qid from Doneinfo", null);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				list.add(mCursor.getInt(mCursor.getColumnIndex("qid")));
			}
			mCursor.close();
		}
		return list;
	}

	// 按qid提取考过的记录
	public CollectionModel SelectDone(int qid) {
		CollectionModel model = new CollectionModel();
		mDatabase = getReadableDatabase();
		// Same last-row-wins rule as the other single-record lookups.
		Cursor mCursor = mDatabase.rawQuery("select * from Doneinfo "
				+ "where qid=" + qid, null);
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				model.setId(mCursor.getInt(mCursor.getColumnIndex("id")));
				model.setQid(mCursor.getInt(mCursor.getColumnIndex("qid")));
			}
			mCursor.close();
		}
		return model;
	}
}
