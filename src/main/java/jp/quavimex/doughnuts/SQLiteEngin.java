/*
 * Stores two score rankings and achievement data in SQLite rows keyed by integer id. The
 * constructor opens a writable database through DbHelper, and callers close it with close().
 * Reading a missing row yields 0, and each write updates the row first and inserts it only if no
 * row changed. In the achievement table, ids 0 to 8 are unlock flags read into achiveBox, id 9
 * holds a running total, id 10 the last day value and id 11 a count of distinct days.
 */
package jp.quavimex.doughnuts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteEngin {
	
	private static final String tableNameHard="scorehyakuretu";
	private static final String tableNameNormal="scoreTimeAttack";
	private static final String tableNameAchive="achivement";
	private SQLiteDatabase db;
	public final int maxNum=10;
	public int[] scoreBox=new int[maxNum],achiveBox=new int[9];
	public int num;
	private static final int ACHIVE_TIME0=12000;
	private static final int ACHIVE_TIME1=11000;
	private static final int ACHIVE_TIME2=10000;
	private static final int ACHIVE_DAY0=2;
	private static final int ACHIVE_DAY1=4;
	private static final int ACHIVE_DAY2=6;
	private static final int ACHIVE_NUM0=1;
	private static final int ACHIVE_NUM1=300;
	private static final int ACHIVE_NUM2=3000;
	
	
	
	public SQLiteEngin(Context context) {
		DbHelper dbHelper=new DbHelper(context);
		db=dbHelper.getWritableDatabase();
		
	}
	
	/**
	 * A lower score ranks higher (score<=n), and 0 marks an empty slot. From the bottom upward,
	 * each row is copied one place down, then the score is written at i. With rows 5, 8, 0, a
	 * score of 7 stops at i=1: row 2 becomes 8, row 1 becomes 7, and 1 is returned. If no slot
	 * qualifies, -1 is returned.
	 */
	public int compalate(int score,boolean mode) throws Exception{
		int rank = -1;
		//**ランキング更新**//	
		/*メモ
		 * テーブルデータ取得
		 * テーブル順位変更
		 * テーブル新スコア書き込み
		 * 終了*/
		if(!mode){
			for(int i=0;i<maxNum;i++){
				int n=readDb(i,mode);
				if(score<=n||n==0){
					//1つずつランキングを下にする
					for(int j=maxNum;j>i;j--){
						int n1=readDb(j-1,mode);
						writeDb(j,n1,mode);
					}		
					//自己のランキングに新スコア挿入
					writeDb(i,score,mode);
					rank = i;//ランキング順位返す
					break;//抜ける
				}
			}
		}
		else{
			for(int i=0;i<maxNum;i++){
				int n=readDb(i,mode);
				if(score<=n||n==0){
					//1つずつランキングを下にする
					for(int j=maxNum;j>i;j--){
						int n1=readDb(j-1,mode);
						writeDb(j,n1,mode);
					}
										
					//自己のランキングに新スコア挿入
					writeDb(i,score,mode);
					rank = i;//ランキング順位返す
					break;//抜ける
				}
			}
		}
		return rank;
	}
	
	public void  setScore(boolean mode) throws Exception{
		for(int i=0;i<maxNum;i++){
			scoreBox[i]=readDb(i,mode);
		}
	}
	
	/**
	 * mode false reads scoreTimeAttack and true reads scorehyakuretu. The score column of the
	 * first matching row is returned, or 0 if there is none.
	 */
	private int readDb(int id,boolean mode) throws Exception{
		String tn;
		if(!mode){
			tn=tableNameNormal;
		}else{
			tn=tableNameHard;
		}
		int score=0;
		String whereClause="id="+id;
		
		Cursor c = db.query(
				tn,
				new String[]{"id","score"},
				whereClause,
				null,null,null,null
				);
		
		if(c.getCount()!=0){
			c.moveToFirst();
			score=c.getInt(1);
		}
		c.close();
		return score;
	}
	
	private void writeDb(int id,int scoreNum,boolean mode) throws Exception{
		String tn;
		if(!mode){
			tn=tableNameNormal;
		}else{
			tn=tableNameHard;
		}
		ContentValues cv = new ContentValues();
		String whereClause="id="+id;
			
		cv.put("score", scoreNum);
		if(0==db.update(tn,cv,whereClause,null)){
			cv.put("id",id);
			db.insert(tn,null,cv);
		}
	}
	
	private int readAchiveDb(int id) throws Exception{
		
		String tn=tableNameAchive;
		int score=0;
		String whereClause="id="+id;
		
		Cursor c = db.query(
				tn,
				new String[]{"id","score"},
				whereClause,
				null,null,null,null
				);
		
		if(c.getCount()!=0){
			c.moveToFirst();
			score=c.getInt(1);
		}
		c.close();
		return score;
	}
	
	public void writeAchiveDb(int id,int scoreNum) throws Exception{
		
		String tn =tableNameAchive;
		ContentValues cv = new ContentValues();
		String whereClause="id="+id;
			
		cv.put("score", scoreNum);
		if(0==db.update(tn,cv,whereClause,null)){
			cv.put("id",id);
			db.insert(tn,null,cv);
		}
	}
	
	public void setAchiveScore() throws Exception{
		for(int i=0;i<9;i++){
			achiveBox[i]=readAchiveDb(i);
		}
	}
	
	/**
	 * Each threshold is set only once, and a single call can unlock several of them. For example,
	 * 10500 sets ids 3 and 4 if they are unset and returns 4, the last one set, or -1 if none is
	 * set.
	 */
	public int timeAchive(int time) throws Exception{
		int kNum=-1;
		if(time<ACHIVE_TIME0&&readAchiveDb(3)==0){
			writeAchiveDb(3,1);
			kNum=3;
		}
		if(time<ACHIVE_TIME1&&readAchiveDb(4)==0){
			writeAchiveDb(4,1);
			kNum=4;
		}
		if(time<ACHIVE_TIME2&&readAchiveDb(5)==0){
			writeAchiveDb(5,1);
			kNum=5;
		}
		return kNum;
	}
	
	/**
	 * The total is stored before any checks. The else-if chain unlocks at most one flag per call,
	 * trying the lowest id first.
	 */
	public int sumAchive(int num) throws Exception{
		int kNum=-1;
		int sum=readAchiveDb(9)+num;
		writeAchiveDb(9,sum);
		this.num=sum;
		if(sum>ACHIVE_NUM0&&readAchiveDb(0)==0){
			writeAchiveDb(0,1);
			kNum=0;
		}else if(sum>=ACHIVE_NUM1&&readAchiveDb(1)==0){
			writeAchiveDb(1,1);
			kNum=1;
		}else if(sum>=ACHIVE_NUM2&&readAchiveDb(2)==0){
			writeAchiveDb(2,1);
			kNum=2;
		}
		return kNum;
	}
	
	public void dayAchive(int day) throws Exception{
		// Only a day value different from the stored one counts as a new day. The highest
		// threshold is checked first, and at most one flag is set per call.
		if(day!=readAchiveDb(10)){
			writeAchiveDb(10,day);
			
			int sum=readAchiveDb(11)+1;
			writeAchiveDb(11,sum);
			if(sum>=ACHIVE_DAY2&&readAchiveDb(8)==0){
				writeAchiveDb(8,1);
			}else if(sum>=ACHIVE_DAY1&&readAchiveDb(7)==0){
				writeAchiveDb(7,1);
			}else if(sum>=ACHIVE_DAY0&&readAchiveDb(6)==0){
				writeAchiveDb(6,1);
			}
		}
	}
	
	public void close(){
		db.close();
	}
	
}
