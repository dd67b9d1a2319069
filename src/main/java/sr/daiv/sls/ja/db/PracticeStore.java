/*
 * Keeps a private SQLite table of practice sentences, separate from the main sentence database.
 * Each row holds a copy of a sentence row plus a timestamp string. Every public method opens a
 * database through the inner helper, and all of them except updateDatetime close it before
 * returning. Rows are written by insertPractice, stamped or cleared by updateDatetime, read back
 * as PracticeRecord objects by getAllPractice and removed by deletePractice.
 */
package sr.daiv.sls.ja.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.Time;
import java.util.ArrayList;

import sr.daiv.sls.ja.model.PracticeRecord;
import sr.daiv.sls.ja.model.SentenceRecord;

public class PracticeStore {
	/**
	 * Created once in the constructor and reused by every method.
	 */
	DbHelper dbHelper;

	public PracticeStore(Context activity) {
		ensureHelper(activity);
	}

	private void ensureHelper(Context activity) {
		if (dbHelper == null) {
			dbHelper = new DbHelper(activity);
		}
	}
	
	public void deletePractice(int recordId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes every row with this id, because the table has no unique key on _id.
		db.execSQL("delete from practice where _id=?",new Object[]{recordId});
		db.close();
	}
	
	public void insertPractice(SentenceRecord sentence) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The row reuses the sentence's own sid as _id, so practice rows line up with sentence
		// ids. Nothing blocks a second insert of the same sid; existsById reports whether one is
		// already stored.
		db.execSQL("insert into practice (_id,cid,zh,forei,isfavorite,difficult)" +
				"  values(?,?,?,?,?,?)", 
				new Object[]{sentence.getSid(),sentence.getCategory(),sentence.getChinese(),
						sentence.getForeign(),sentence.isFavorite(),sentence.getDifficulty()});
		db.close();
	}
	
	public void updateDatetime(PracticeRecord sentence,boolean reset,Time currentDate) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A reset stores the empty string, which matches the column default. Otherwise the time is
		// stored as its millisecond count in decimal text, e.g. "1000" for one second after the
		// epoch.
		if (reset){
			db.execSQL("update practice set up_datetime = ? where _id = ?", new String[]{"",sentence.getSid() + ""});
		}
		else{
			db.execSQL("update practice set up_datetime = ? where _id = ?", new String[]{String.valueOf(currentDate.getTime()),sentence.getSid() + ""});
		}
	}
	/**
	 * Loads and builds every row just to test for none.
	 */
	public boolean isEmpty() {
		return getAllPractice().isEmpty();
	}
	public ArrayList<PracticeRecord> getAllPractice() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ArrayList<PracticeRecord> results = new ArrayList<PracticeRecord>();
		Cursor c = db.rawQuery("select * from practice", null);
		SentenceRecord sc;
		while (c.moveToNext()) {
			int cid = c.getInt(c.getColumnIndex("cid"));
			int _id = c.getInt(c.getColumnIndex("_id"));
			String zh = c.getString(c.getColumnIndex("zh"));
			String forei = c.getString(c.getColumnIndex("forei"));
			// Any nonzero stored flag reads as favorite.
			Boolean isfavorite = c.getInt(c.getColumnIndex("isfavorite")) == 0 ? false
					: true;
			int difficulty = c.getInt(c.getColumnIndex("difficult"));
			sc = new SentenceRecord(zh, forei, cid, _id, isfavorite, difficulty);
			PracticeRecord pr = new PracticeRecord(sc);
			pr.setUpDatetime(c.getString(c.getColumnIndex("up_datetime")));
			results.add(pr);
		}
		c.close();
		db.close();
		return results;
	}
	public boolean existsById(int sid) {
		boolean ret = false;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor c = db.rawQuery("select * from practice where _id=?", new String[]{"" + sid});

		// Any matching row, including duplicates, yields true.
		while (c.moveToNext()) {
			ret = true;
		}
		c.close();
		db.close();
		return ret;
	}
	class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context context) {
			// Uses a fixed file name and schema version 1; onUpgrade is empty, so raising the
			// version alters no table.
			super(context, "wrongsentence.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql;
			try {
				sql = "CREATE TABLE IF NOT EXISTS  practice (_id integer,cid integer,zh text,forei TEXT,isfavorite integer,difficult integer,up_datetime varchar(50) default '')";

				db.execSQL(sql);
			} catch (SQLException e) {
				e.printStackTrace();
				System.out.println("create table failed");
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
