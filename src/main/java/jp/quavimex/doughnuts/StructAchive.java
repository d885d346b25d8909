/*
 * Holds the display names and condition texts of nine achievements, read from string resources in
 * the constructor so that they follow the device language. Both getters index the arrays directly,
 * so only numbers 0 to 8 are valid, and any other number throws ArrayIndexOutOfBoundsException.
 */
package jp.quavimex.doughnuts;

import android.content.Context;

public class StructAchive {
	/**
	 * This fixes the size of both arrays; adding an achievement needs this count raised and a
	 * matching pair of resource lookups below.
	 */
	private int itemNum = 9;
	private String[] achiveName = new String[itemNum];							//各実績の名前
	private String[] achiveExplain = new String[itemNum];									//各実績の条件
	
	public StructAchive(Context context){
		achiveName[0] = context.getString(R.string.achive0);
		achiveName[1] = context.getString(R.string.achive1);
		achiveName[2] = context.getString(R.string.achive2);
		achiveName[3] = context.getString(R.string.achive3);
		achiveName[4] = context.getString(R.string.achive4);
		achiveName[5] = context.getString(R.string.achive5);
		achiveName[6] = context.getString(R.string.achive6);
		achiveName[7] = context.getString(R.string.achive7);
		achiveName[8] = context.getString(R.string.achive8);
		
		achiveExplain[0] = context.getString(R.string.explain0);
		achiveExplain[1] = context.getString(R.string.explain1);
		achiveExplain[2] = context.getString(R.string.explain2);
		achiveExplain[3] = context.getString(R.string.explain3);
		achiveExplain[4] = context.getString(R.string.explain4);
		achiveExplain[5] = context.getString(R.string.explain5);
		achiveExplain[6] = context.getString(R.string.explain6);
		achiveExplain[7] = context.getString(R.string.explain7);
		achiveExplain[8] = context.getString(R.string.explain8);
	}
	
	public String getName(int i){
		return achiveName[i];
	}
	public String getExplain(int i){
		return achiveExplain[i];
	}
}
