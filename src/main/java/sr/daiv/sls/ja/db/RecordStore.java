/*
 * Reads and updates the main sentence database and turns its rows into SentenceRecord objects. The
 * database is either an existing file at the configured path or one opened from app assets. The
 * handle is a static field shared by every instance, so all queries go through the first database
 * opened, and none of these methods close it. Sentence rows come from the records table, looked up
 * by id, category, favorite flag or Chinese text, while a separate studyrecords table supplies
 * random picks. Quiz choices combine the correct id with random ids from the same category, and
 * upgradeSchema backfills a difficulty level from text length.
 */
package sr.daiv.sls.ja.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import sr.daiv.sls.ja.AdState;
import sr.daiv.sls.ja.dao.AssetDatabaseOpener;
import sr.daiv.sls.ja.model.SentenceRecord;

public class RecordStore {
	/**
	 * Shared by all instances; getDatabase returns it unchanged once set.
	 */
	private static SQLiteDatabase database;
	
	public RecordStore(Context context) {
		database = getDatabase(context);
	}
	public RecordStore(Context context,boolean isDelete) {
		if (isDelete) {
			// The file is deleted before getDatabase runs, but getDatabase still returns any
			// handle already cached in the static field.
			File file = new File(AdState.databaseDir + "/" + AdState.databaseName);
			if (file.exists()) {
				file.delete();
			}
		}
		database = getDatabase(context);
	}
	public SQLiteDatabase getDatabase(Context context) {
		if (database != null) return database;
		File file = new File(AdState.databaseDir + "/" + AdState.databaseName);
		// An existing file on disk takes precedence over the asset copy.
		if (file.exists()) {
			database = SQLiteDatabase.openDatabase(AdState.databaseDir + "/" + AdState.databaseName, null,
					SQLiteDatabase.OPEN_READWRITE
					);
		} else {
			AssetDatabaseOpener assetDao = new AssetDatabaseOpener(context);
			database = assetDao.openDatabase();
		}
		return database;
	}
	
	public SentenceRecord getRecordById(int sid) {
		Cursor c = database.rawQuery(
				"select * from records where _id = ? ",
				new String[] { sid + "" });
		SentenceRecord sc = null;
		// If several rows shared the id, the last one read would win; with no match, null is
		// returned.
		while (c.moveToNext()) {
			int cid = c.getInt(c.getColumnIndex("cid"));
			int _id = c.getInt(c.getColumnIndex("_id"));
			String zh = c.getString(c.getColumnIndex("zh"));
			// The name of the foreign text column comes from AdState, so the same query serves
			// whichever language column is configured.
			String forei = c.getString(c.getColumnIndex(AdState.foreignColumn));
			Boolean isfavorite = c.getInt(c.getColumnIndex("isfavorite")) == 0 ? false
					: true;
			int difficulty = c.getInt(c.getColumnIndex("difficult"));
			sc = new SentenceRecord(zh, forei, cid, _id, isfavorite, difficulty);
		}
		c.close();
		return sc;

	}
	
	public ArrayList<SentenceRecord> getFavorites() {
		Cursor c = database.rawQuery(
				"select * from records where isfavorite = ? order by _id",
				new String[] { 1 + "" });

		ArrayList<SentenceRecord> results = new ArrayList<SentenceRecord>();
		SentenceRecord sc;
		while (c.moveToNext()) {
			int cid = c.getInt(c.getColumnIndex("cid"));
			int _id = c.getInt(c.getColumnIndex("_id"));
			String zh = c.getString(c.getColumnIndex("zh"));
			String forei = c.getString(c.getColumnIndex(AdState.foreignColumn));
			Boolean isfavorite = c.getInt(c.getColumnIndex("isfavorite")) == 0 ? false
					: true;
			int difficulty = c.getInt(c.getColumnIndex("difficult"));
			
			sc = new SentenceRecord(zh, forei, cid, _id, isfavorite, difficulty);
			results.add(sc);
		}
		c.close();
		return results;
	}

	/**
	 * Counts favorites by loading the whole category and returns a one-entry map from that
	 * category to its count, e.g. {3=5} for five favorites in category 3.
	 */
	public HashMap<Integer, Integer> getFavoriteCounts(int category) {

		HashMap<Integer, Integer> hashMap;
		ArrayList<SentenceRecord> results = getRecordsByCid(category);
		int favoriteCount = 0;
		for (SentenceRecord record : results) {
			
			if (record.isFavorite())
				favoriteCount++;
		}
		hashMap = new HashMap<Integer, Integer>();
		hashMap.put(category, Integer.valueOf(favoriteCount));
		return hashMap;
	}
	public ArrayList<SentenceRecord> getRecordsByCid(int cid){

		Cursor c = database.rawQuery(
				"select * from records where cid = ? order by _id",
				new String[] { cid + "" });

		ArrayList<SentenceRecord> results = new ArrayList<SentenceRecord>();
		SentenceRecord sc;
		while (c.moveToNext()) {
			int cid1 = c.getInt(c.getColumnIndex("cid"));
			int _id = c.getInt(c.getColumnIndex("_id"));
			String zh = c.getString(c.getColumnIndex("zh"));
			String forei = c.getString(c.getColumnIndex(AdState.foreignColumn));
			Boolean isfavorite = c.getInt(c.getColumnIndex("isfavorite")) == 0 ? false
					: true;
			int difficulty = c.getInt(c.getColumnIndex("difficult"));
			
			sc = new SentenceRecord(zh, forei, cid1, _id, isfavorite, difficulty);
			results.add(sc);
		}
		c.close();
		return results;

	}
	public ArrayList<SentenceRecord> searchByChinese(String chinese) {
		String selection = "zh like ?";
		// The input is wrapped in % for a substring match, and any % or _ inside it also acts as a
		// LIKE wildcard; results are ordered by _id.
		Cursor c = database.query("records",
				null, selection, new String[] { "%" + chinese + "%" }, null, null, "_id");
		ArrayList<SentenceRecord> results = new ArrayList<SentenceRecord>();
		SentenceRecord sc;
		while (c.moveToNext()) {
			int cid = c.getInt(c.getColumnIndex("cid"));
			int _id = c.getInt(c.getColumnIndex("_id"));
			String zh = c.getString(c.getColumnIndex("zh"));
			String forei = c.getString(c.getColumnIndex(AdState.foreignColumn));
			Boolean isfavorite = c.getInt(c.getColumnIndex("isfavorite")) == 0 ? false
					: true;
			int difficulty = c.getInt(c.getColumnIndex("difficult"));
			
			sc = new SentenceRecord(zh, forei, cid, _id, isfavorite, difficulty);
			results.add(sc);
		}
		c.close();
		return results;
	}
	public ArrayList<SentenceRecord> getChoices(int cid,int correct) {
		ArrayList<SentenceRecord> records = getRecordsByCid(cid);
		HashSet<Integer> picks = new HashSet<Integer>();
		// Seeding the set with the correct id keeps it among the returned choices.
		picks.add(correct);
		
		return pickChoices(records, 3,picks);
	}
	
	// Adds random ids to picks until it holds at least 4 distinct ones, then loads them
	private ArrayList<SentenceRecord> pickChoices(ArrayList<SentenceRecord> records,int length,HashSet<Integer> picks) {
		// Draws length random records from the category, and repeated ids collapse in the set. For
		// example, correct id 7 with draws 7, 12, 12 gives {7, 12}, so the recursive call draws 2
		// more.
		for (int i = 0; i < length; i++) {
			Random r = new Random();
			SentenceRecord picked = records.get(r.nextInt(records.size()));
			picks.add(picked.getSid());
		}
		if (picks.size() < 4) {
			int size = picks.size();
			pickChoices(records, 4-size, picks);
		}
		ArrayList<SentenceRecord> choices = new ArrayList<SentenceRecord>();
		// Choices come out in HashSet iteration order, and each one is reloaded by id through
		// getRecordById.
		for (Integer id : picks) {
			SentenceRecord sentence = getRecordById(id);
			choices.add(sentence);
		}
		return choices;
	}
	
	public SentenceRecord getRandomRecord()
	{
		// A zero result means no unlearned row exists, and it maps to null.
		int sid = pickRandomUnlearnedCid();
		return sid==0?null:getRecordById(sid);
	}
	private int pickRandomUnlearnedCid() {
		Random r = new Random();
		Cursor c = database.rawQuery(
				"select * from studyrecords where hasornot = '0' ", null);
		try {
			// Rows with hasornot '0' count as unlearned; the value read back is their cid column,
			// which the caller passes on as a sentence id.
			int length = c.getCount();
			if (length==0) {
				return 0;
			}
			else if(c.move(r.nextInt(length) + 1)){
				return c.getInt(c.getColumnIndex("cid"));
			}
			c.move(r.nextInt(length) + 1);
			return c.getInt(c.getColumnIndex("cid"));
		} finally {
			c.close();
		}
	}

	public boolean isFavorite(SentenceRecord sentenceRecord) {
		boolean isFavorite=true;
		// Matches by Chinese text rather than id and reads only the first matching row; no match
		// counts as not favorite.
		Cursor c = database.rawQuery(
				"select * from records where zh=?",
				new String[] { sentenceRecord.getChinese() });
		if(c.moveToNext()) {
			isFavorite = c.getInt(c.getColumnIndex("isfavorite"))==0?false:true;
		} else {
			isFavorite = false;
		}
		c.close();
		return isFavorite;
	}
    
	// Stores the opposite of the given state and returns the stored flag
	private int setFavoriteFlag(int sid,boolean wasFavorite) {
		int favorite = 0;
		if (!wasFavorite) {
			favorite = 1;
		}
		database.execSQL("update records set isfavorite=? where _id = ?", new Object[]{favorite,sid+""});
		return favorite;
	}
	public void upgradeSchema() {
		boolean columnExists = true;
		try {
			//判断是否已存在字段difficult
			database.execSQL("ALTER TABLE records ADD COLUMN difficult integer");
			columnExists = false;
		} catch (SQLException e) {
		}
		if (!columnExists) {
			Cursor c = database.rawQuery(
					"select * from records  order by _id",
					null);
			
			// All updates share one transaction and commit together. If encoding fails,
			// setTransactionSuccessful is skipped and endTransaction rolls every update back.
			database.beginTransaction();
			try {
				
				while (c.moveToNext()) {
					int id = c.getInt(c.getColumnIndex("_id"));
					String zh = c.getString(c.getColumnIndex("zh"));
					int diff = -1;
					int bytesLength;
					// Difficulty follows the byte length of the trimmed text in GBK, where a
					// Chinese character takes two bytes. Up to 10 bytes gives 0, 11 to 20 gives 1,
					// and above 20 gives 2. Five characters give 10 bytes and level 0; eight give
					// 16 bytes and level 1.
					bytesLength = zh.trim()
							.getBytes("GBK").length;
					if (bytesLength <= 10) {
						diff = 0;
					} else if (bytesLength > 10 && bytesLength <= 20) {
						diff = 1;
					} else if (bytesLength > 20) {
						diff = 2;
					}
					database.execSQL("update records set difficult=? where _id = ?",
							new Object[] {diff, id + ""});
				}
				database.setTransactionSuccessful();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
			c.close();
		}
	}
	public void unfavorite(int sid) {
		// Passing true stores 0 and clears the flag; favorite passes false to store 1.
		setFavoriteFlag(sid,true);
    		
	}
	
	public void favorite(int sid) {
    	setFavoriteFlag(sid,false);
    		
	}
}
