/*
 * Opens score.db at schema version 2 and creates three tables of the same shape, an id primary key
 * plus a score, for normal mode, hard mode and achievements. SQLiteOpenHelper runs onCreate on
 * first open and onUpgrade when the stored version is older.
 */
package jp.quavimex.doughnuts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper{
	private static final String dbName = "score.db";
	private static final String tableNameHard = "scorehyakuretu";//ハード用のスコアをいれる
	private static final String tableNameNormal = "scoreTimeAttack";//ノーマル用のスコアをいれる
	private static final String tableNameAchive = "achivement";//達成度用のスコアをいれる
	public DbHelper(Context context){
		super(context,dbName,null,2);
	}
	@Override
	public void onCreate(SQLiteDatabase db){
		String sql1 =
				"create table if not exists " + tableNameNormal +
				"(id integer primary key,score interger)";
		db.execSQL(sql1);
		String sql2 =
				"create table if not exists " + tableNameHard +
				"(id integer primary key,score interger)";
		db.execSQL(sql2);
		String sql3 =
				"create table if not exists " + tableNameAchive +
				"(id integer primary key,score interger)";
		db.execSQL(sql3);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
		// Every table is dropped before onCreate runs again, since its "if not exists" would
		// otherwise keep the old tables; stored scores are lost on upgrade.
		db.execSQL("drop table if exists " + tableNameNormal );
		db.execSQL("drop table if exists " + tableNameHard);
		db.execSQL("drop table if exists " + tableNameAchive);
		onCreate(db);
	}
}
