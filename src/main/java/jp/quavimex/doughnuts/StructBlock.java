/*
 * Keeps the state of four item slots, two entering from the left (0 and 1) and two from the right
 * (2 and 3), plus the items knocked off them and a finger marker. Items slide in over a few frames
 * in update, and toriger handles a tap on a slot. On a tap, reset drops the tapped item and every
 * negative item into a ten-entry ring of falling items, then fills the next slot. Hard mode draws
 * the next layout at random and previews it in nextKnd; normal mode serves slots in an order
 * shuffled in initial.
 */
package jp.quavimex.doughnuts;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import java.util.Random;

public class StructBlock{	
	/**
	 * Item kinds: 0 means empty, 1 to 7 are normal items, and -1 to -3 are negative items.
	 */
	public int[] blockKnd = new int[4],              //生成アイテムの型番
	blockPosiX = new int[4],blockPosiY = new int[4], //アイテムの座標 
	blockCnt = new int[4];                           //アイテムの移動カウント 
	public int[] nextKnd = new int[4],              //次のアイテムの型番
	nextPosiX = new int[4],nextPosiY = new int[4]; //次のアイテムの座標 
	public final int FALLMAXNUM = 10;                //落下アイテムの最大数
	public int[] fallKnd = new int[FALLMAXNUM],      //落下アイテムの型番
	fallPosi = new int[FALLMAXNUM],                  //落下アイテムの場所
	fallCnt = new int[FALLMAXNUM],                   //落下カウント 
	fallPosiX = new int[FALLMAXNUM],                 //落としたアイテムのX軸座標
	fallPosiY = new int[FALLMAXNUM];                 //落としたアイテムのY軸座標 
	public int fingerPosi,fingerPosiX,fingerPosiY;   //指の場所と座標
	public int fingerCnt;                            //指の描画カウント
	
	private static final int FINGERCNT = 6;          //ゆびの描画カウント
	private static final int FALLCNT = 15;           //落ちる弾の描画カウント
	private static final int STOPCNT = 4;            //アイテムの移動カウント上限
	private static final float NEXTPOSI = 0.5f;      //次のアイテムの位置係数
	/**
	 * A permutation of slots 0 to 3 giving the order in which normal mode fills them; resetNum
	 * cycles through it.
	 */
	private int[] numbox = new int[4];               //出現リスト
	private int resetNum;                            //出現リストの現在位置
	private boolean hardFlag;                        //ハードモード判別
	private int width; 					             //スクリーンの横幅
	private int height; 				             //スクリーンの縦幅
	private Random rnd;                              //乱数
	/**
	 * Layout seeds: with a 1080x1920 screen, widX = 324, disX = 648, disY = 128, iniY = 460 and
	 * lenY = 576.
	 */
	int widX,disX,disY,iniY,lenY;            //描画位置関係の種
	/**
	 * Next write index into the fall arrays; it wraps to 0 at FALLMAXNUM, overwriting the oldest
	 * entry.
	 */
	private int fallNum;                             //落ちる弾の現在番号
	private int howCnt = 0;                          //操作カウント
	
	public StructBlock(Context context,boolean flag) {
		//画面のサイズ
		Display dis = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		width = dis.getWidth();             //スクリーンの横幅を取得
		height = dis.getHeight();           //スクリーンの縦幅を取得
		hardFlag = flag;
		
		setPalam();     //各種変数・オブジェクトの設定を行う
		initial();               //各種パラメータを初期化
	}

	private void setPalam() {      //パラメータの設定
		widX = width/10*3;
		disX = width/10*6;
		disY = height/15;
		iniY = (int)(height/10*2.4);                     	//ライン１の座標
		lenY = height/10*3;                                 //ライン間距離
		rnd = new Random();									//乱数を作成
		setNextPosi();
	}
	
	//次回出現するアイテムの初期位置を設定
	private void setNextPosi(){
		for(int i=0;i<4;i++){
			if(i<2){
				// NEXTPOSI puts the preview half a movement step in, between the positions move
				// gives for counts 0 and 1.
				nextPosiX[i] = (int)(disX/4*NEXTPOSI - widX);
				nextPosiY[i] = (int) (disY/4f*NEXTPOSI + iniY + lenY * i);
			}else{
				nextPosiX[i] = (int) (width - disX/4f*NEXTPOSI);
				nextPosiY[i] = (int) (disY/4*NEXTPOSI + iniY + lenY * (i-2));
			}
		}
	}
	
	//変数の初期化
	public void initial(){
		for (int i = 0; i < 4; i++){
			blockKnd[i] = 0;
			blockCnt[i] = 0;
			blockPosiX[i] = -disX;
			blockPosiY[i] = -disX;
			nextKnd[i] = 0;
		}
		for (int i = 0; i < FALLMAXNUM; i++){
			fallKnd[i] = 0;
			fallCnt[i] = 0;
			fallPosi[i] = 0;
			fallPosiX[i] = -disX;
			fallPosiY[i] = -disX;
		}
		if(hardFlag == true){
			blockKnd[rnd.nextInt(4)] = rnd.nextInt(7)+1;
			nextKnd[rnd.nextInt(4)] = rnd.nextInt(7)+1;
		}else{
			int numlimit = 4;
			// There are five entries because the shift below reads list[numlimit]. Only values 0
			// to 3 are ever picked, since the 4 slides to index 3 after the first removal, when
			// the pick range has already shrunk to 0..2. For example, picking index 2 first gives
			// numbox[0] = 2 and a list of 0,1,3,4,4.
			int list[] = new int[5];
			Random rand = new Random();
			for(int i = 0;i <= 4;i++){
				list[i] = i;
			}
			//出現順をシャッフル
			for(int i = 0;i < 4; i++){
				int number = rand.nextInt(numlimit);
				numbox[i] = list[number];
				for(int j= number;j < numlimit;j++){
					list[j] = list[j+1];
				}
				numlimit--;
			}
			resetNum = 0;
			blockKnd[numbox[resetNum]] = rand.nextInt(7)+1;
			resetNum++;
		}
		fallNum = 0;
		fingerCnt = 0;
		fingerPosi = 0;
		howCnt = 0;
	}

	private void reset(int slot){ //引数のアイテムとマイナスアイテムを落下させ、次のアイテムを出す       
		fallCnt[fallNum] = 0;
		fallKnd[fallNum] = blockKnd[slot];
		fallPosi[fallNum] = slot;
		fallPosiX[fallNum] = blockPosiX[slot];
		fallPosiY[fallNum] = blockPosiY[slot];
		fallNum++;                                      //落ちるリストを追加
		if(fallNum >= FALLMAXNUM){ fallNum = 0;}        //ループ処理 
		// Every negative item on the board falls along with the tapped one, each taking the next
		// ring entry.
		for(int i = 0;i < 4;i++){                       //マイナスアイテムも追加
			if(blockKnd[i] < 0){
				fallCnt[fallNum] = 0;                       //発生物のカウントを初期化
				fallKnd[fallNum] = blockKnd[i];             //それをコピー
				fallPosi[fallNum] = i;                      //場所をコピー
				fallPosiX[fallNum] = blockPosiX[i];         //位置をコピー
				fallPosiY[fallNum] = blockPosiY[i];         //位置をコピー
				fallNum++;                                  //落ちるリストを追加
				if(fallNum >= FALLMAXNUM){ fallNum = 0;}    //ループ処理 
			}
		}
		// This runs before the slots are cleared, because setFinger reads the tapped slot's
		// position.
		setFinger(slot);
		
		for (int i = 0; i < 4; i++){            //発生物をクリア
			blockKnd[i] = 0;
			blockPosiX[i] = -disX;
			blockPosiY[i] = -disY;
			blockCnt[i] = 0;
		}
		if(hardFlag == true){                   //ハードモード
			for (int i = 0; i < 4; i++){        //次のアイテムを移す
				blockKnd[i] = nextKnd[i];       //アイテムをコピー
				blockCnt[i] =1 ;                //カウントを１に
				nextKnd[i] = 0;                 //次のアイテムをクリア
			}//次回出現するアイテムの種類と場所を決める
			int nLD = rnd.nextInt(4);           //通常アイテムの場所
			nextKnd[nLD] = rnd.nextInt(7)+1;    //通常アイテムの種類   
			// Half the time (0 to 4 out of 0 to 9), a negative item of kind -1 to -3 is also
			// placed, in a slot drawn again until it differs from the normal item's slot.
			if(rnd.nextInt(10)<5){
			int nLW = rnd.nextInt(4);           //マイナスアイテムの場所
			while(nLW==nLD){
				nLW = rnd.nextInt(4);           //同じ場所の場合は再取得
			}
			nextKnd[nLW] =-1*(rnd.nextInt(3)+1);//マイナスアイテムをセット
			}
		}else{
			// Normal mode repeats the same slot order every four taps; the order is reshuffled
			// only by initial.
			blockKnd[numbox[resetNum]] = rnd.nextInt(7)+1;
			resetNum++;
			if(resetNum >= 4){
				resetNum = 0;
			}
		}
	}
	
    public void resetFall(int num){ //落下し終わったアイテムをクリア
    	fallKnd[num] = 0;
    	fallCnt[num] = 0;     
    	fallPosiX[num] = -disX;
    	fallPosiY[num] = -disY;     
    }
    
    //毎フレームのアイテム移動・落下・指の処理
    public void update(boolean flag){
    	if(flag == true){
    		for(int i=0;i<4;i++){                                       //アイテムがあり、移動が終わっていない時だけ移動
    			// move uses the count before it is incremented, so each item passes counts 0 to 3
    			// and rests at the count-3 position.
    			if(blockKnd[i] != 0 && blockCnt[i]<STOPCNT){
    				move(i);                                       //移動
    				blockCnt[i]++;                                 //カウントを進める
    			}
    		}
    	}
    	for(int i = 0;i < FALLMAXNUM;i++){                              //落下アイテムについて
    		if(fallKnd[i] != 0 ){                                       //そのアイテムがあるなら
    			fall(i);                                             //落下座標を計算
    			fallCnt[i]++;                                       //そのカウントを進める
    			// An item falls for 16 frames, counts 0 to 15, and is cleared when its count
    			// reaches 16.
    			if(fallCnt[i] > FALLCNT){                           //場外に達したときに・・
    				resetFall(i);                                  //....リセットをかける・・
    			}
    		}
    	}if(fingerCnt >0){                                          //指の描画
    		moveFinger(fingerPosi);                                  //場所を送る
    		fingerCnt++;                                            //カウントを進める
    		if(fingerCnt > FINGERCNT){ fingerCnt = 0;}              //指の小リセット
    	}
    }
    
    //パネルの移動
	private void move(int slot) {
		if(slot < 2){
			// Example for a 1080x1920 screen at count 2: slot 0 gets x = 162*2 - 324 = 0 and y =
			// 32*2 + 460 = 524, while slot 2 gets x = 1080 - 324 = 756.
			blockPosiX[slot] = disX/4 * blockCnt[slot] - widX;
			blockPosiY[slot] = (int) (disY/4f * blockCnt[slot] + iniY + lenY * slot);
		}else{
			blockPosiX[slot] = (int) (width - disX/4f * blockCnt[slot]);
			blockPosiY[slot] = disY/4 * blockCnt[slot] + iniY + lenY * (slot-2);
		}
	}
	
	//アイテムの加速度をつけた落下
	private void fall(int num) {
		if(fallPosi[num] < 2){                       //左側
			fallPosiX[num] =(int)(disX/15f/2*fallCnt[num]+disX/4*3-widX);
			// The y offset grows with the square of the count: at count 15 on a 1920-pixel screen
			// it is 225 * 1920 / 300 = 1440 pixels, while x drifts by disX/30 per frame.
			fallPosiY[num] = (int)(Math.pow(fallCnt[num],2)*height/300)+disY/4*3 + iniY + fallPosi[num] * lenY-lenY/10;//加速係数
		}else{                                       //右側
			fallPosiX[num] = -disX/15/2*fallCnt[num]+width-disX/4*3  ;
			fallPosiY[num] = (int)(Math.pow(fallCnt[num],2)*height/300)+disY/4*3 + iniY + (fallPosi[num]-2) * lenY-lenY/10;//加速係数
		}
	}
	
	//指を設定
	private void setFinger(int num){
		if(num<2){
			fingerPosiX = blockPosiX[num]+widX/2;
		}else{
			fingerPosiX = blockPosiX[num];
		}
		fingerPosiY = blockPosiY[num]+widX+widX/2;
		
	}
	
	//指の移動
	private void moveFinger(int slot) {
		if(fingerCnt <= 2){
			// Each lift raises the finger by widX/6*3, which is 162 pixels when widX is 324.
			fingerPosiY -= widX/6*3;
		}
	}
	
	/** 任意のエリアのアイテムを外に飛ばす*/
	public int toriger(int slot) {                      
		// Returns 1 for a normal item, which is knocked off; -1 for a negative item, which stays
		// and only shows the finger; and 0 for an empty slot.
		int ret = 0;
		if(blockKnd[slot] >0){ //通常アイテムのときは・・
			blockCnt[slot] = 5;
			reset(slot); //リセットをかけて・・
			fingerCnt = 1; //フラグを立てて・・
			fingerPosi = slot; //場所を記録
			ret = 1;
		}else if(blockKnd[slot] < 0){ //マイナスアイテムのときは・・
			// Starting at 2 with one lift here gives one more lift in update at count 2, the same
			// two lifts that a normal tap gets at counts 1 and 2.
			fingerCnt = 2;
			setFinger(slot); //引数の指位置の座標を計算し・・
			moveFinger(slot); //指をあげさせて・・
			fingerPosi = slot; //場所を記録
			ret = -1;
		}
		return ret;
	}
	
	public void how(boolean flag) {
		update(flag);                            //動きを行い、
		howCnt ++;                               //カウントをすすめ、
		// Every 22 calls, this taps the lowest-numbered slot holding a normal item; if no slot
		// holds one, the count still restarts.
		if(howCnt > 21){                         //移動カウントが終わったら
			for(int i = 0;i < 4;i++){
				if(blockKnd[i] > 0){             
					blockCnt[i] = 5;             //通常アイテムの
					reset(i);                    //タップを行う
					fingerCnt = 1;               //フラグやら判定やらの
					fingerPosi = i;              //処理を行う
					break;
				}				
			}howCnt = 0;
		}
	}
}
