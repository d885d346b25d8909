/*
 * Loads one sound by name from the raw resources into a SoundPool limited to one stream, and plays
 * it once or in a loop. Each playSe stops the previous stream first. deleteSe releases the pool,
 * after which the object can no longer play.
 */
package jp.quavimex.doughnuts;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

//サウンドプール式サウンド再生
public class SeSound {
	private SoundPool sp = null;			//サウンドプールを定義
	private int seId;						//SE再生ID
	private int streamId;					//再生中のストリームID
	
	
	public SeSound(Context context,String name){             //サウンド作成と読み込み 
		sp = new SoundPool(1,AudioManager.STREAM_MUSIC,0);   //サウンドプールのインスタンス生成
		int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
		seId = sp.load(context,resId,1);               //サウンドファイルの読み込み
	}
	
	public void playSe(boolean f){                               //フラグでループの有無を選択
		int flag = 0;                                   //ループフラグ
		// -1 is SoundPool's loop-forever count; 0 plays the sound once.
		if(f == true){ flag = -1;}                      //ループフラグを変換
		sp.stop(streamId);                              //とりあえず再生中のやつを止める
		streamId = sp.play(seId,1.0f,1.0f,0,flag, 1.0f); //サウンドの再生
	}
	
	public void stopSe(){    //サウンドの停止
		sp.stop(streamId);   //とりあえず再生中のやつを止める
	}
	
	public void deleteSe(){  
		sp.stop(streamId);   //とりあえず再生中のやつを止める
		sp.release();        //サウンドの破棄
	}
}
