/*
 * A SentenceRecord copy that also carries the practice table's up_datetime text.
 */
package sr.daiv.sls.ja.model;

public class PracticeRecord extends SentenceRecord {
	/**
	 * Null until setUpDatetime is called; getAllPractice fills it with the stored text, which is
	 * empty after a reset.
	 */
	String upDatetime;
	public PracticeRecord(SentenceRecord sentence) {
		chinese = sentence.getChinese();
		foreign = sentence.getForeign();
		category = sentence.getCategory();
		sid = sentence.getSid();
		favorite = sentence.isFavorite();
		difficulty = sentence.getDifficulty();
	}
	public void setUpDatetime(String dateTime) {
		upDatetime = dateTime;
	}
	public String getUpDatetime() {
		return upDatetime;
	}
}
