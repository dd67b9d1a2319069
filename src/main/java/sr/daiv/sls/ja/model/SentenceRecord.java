/*
 * Plain holder for one sentence row: Chinese and foreign text, category, id, favorite flag and
 * difficulty level.
 */
package sr.daiv.sls.ja.model;

public class SentenceRecord {
	protected String chinese;
	protected String foreign;
	protected int category;
	protected int sid;
	protected boolean favorite;
	protected int difficulty;
	
	/**
	 * Leaves every field at its default; PracticeRecord's constructor runs this one before copying
	 * fields in.
	 */
	public SentenceRecord() {
		
	}
	public SentenceRecord(String chinese, String foreign, int category, int sid,
			boolean isFavorite, int difficulty) {
		this.chinese = chinese;
		this.foreign = foreign;
		this.category = category;
		this.sid = sid;
		this.favorite = isFavorite;
		this.difficulty = difficulty;
		
	}
	public int getDifficulty() {
		return difficulty;
	}
	public boolean isFavorite() {
		return favorite;
	}
	public int getSid() {
		return sid;
	}

	public String getChinese() {
		return chinese;
	}

	public String getForeign() {
		return foreign;
	}

	public int getCategory() {
		return category;
	}
	/**
	 * Chinese "a", foreign "b", category 2 and sid 7 give
	 * [chin=a],[foregin=b],[classify=2],[sid=7.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[chin=").append(chinese).append("],[")
		.append("foregin=").append(foreign).append("],[")
		.append("classify=").append(category).append("],[").append("sid=").append(sid);
		return sb.toString();
	}
}
