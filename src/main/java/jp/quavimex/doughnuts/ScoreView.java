/*
 * Shows the stored scores for two modes on a SurfaceView, with a back-button graphic, a top button
 * that leaves the screen and a next button that flips between the pages. The constructor renders
 * both score pages once into offscreen bitmaps. A worker thread started in surfaceCreated then
 * loops update and draw, paced by FPSManager, until surfaceDestroyed stops it. Taps reach onDown
 * through the GestureDetector and only change counters and animation triggers, which the drawing
 * thread reads on its next frame.
 */
package jp.quavimex.doughnuts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ScoreView extends SurfaceView implements SurfaceHolder.Callback, Runnable, GestureDetector.OnGestureListener{
	/**
	 * This is the loop condition of run on the worker thread; it is volatile so that clearing it
	 * in surfaceDestroyed ends the loop and lets the join return.
	 */
	public volatile boolean drawFlag = false;
	private Handler activityHandler;
	private FPSManager fpsM; 					//FPSマネージャー
	private int width; 							//スクリーンの横幅
	private int height; 						//スクリーンの縦幅
	private SQLiteEngin sql;					//記録呼び出し用
	/**
	 * These are the left edge and top of the first score row on a page; with a 1080x1920 screen,
	 * disX = 270 - 54 = 216 and disY = 384 - 96 = 288.
	 */
	private int disX,disY;						//記録間の距離
	
	private SurfaceHolder holder;  				//サーフェスホルダー
	private Thread thread;  					//スレッド
	private GestureDetector gestureDetector;	//タッチイベント処理用
	private Bitmap tmpScreen;					//表示用
	private Bitmap tmpScreen1;					//表示用
	private Canvas tmpCanvas;					//仮描画用
	private Paint pastr;						//文字列用塗料
	/**
	 * Frame counter for the back-button animation: 0 to 14 plays the opening, 15 holds, and from
	 * 16 it counts on toward 41, where the next screen is requested.
	 */
	private int buttonCnt;						//ボタン再処理用 
	private int buttonKnd;						//次の画面指定用
	private BitmapUtil backB;					//戻るボタン
	private BitmapUtil back1B;					//記録画面表示
	private BitmapUtil topB;					//画面移動ボタン
	private BitmapUtil nextB;					//画面移動ボタン
	
	/**
	 * Page-flip counter: it runs 1 to 15 while the flip starts, waits at 15 until a second tap on
	 * next, then runs to 31 and returns to 0.
	 */
	private int pageCnt;						//記録切り替え処理
	private boolean pageFlag;					//記録切り替え判別
	private QuadricCurve backQ;					//拡大縮小スピード用
	private QuadricCurve pageQ;					//拡大縮小スピード用
	/**
	 * scaleX and pageScale become horizontal zoom factors of 1 - v/100 + 0.01 in draw, so 50 gives
	 * 0.51 and 0 gives 1.01.
	 */
	private float scaleX;						//拡大縮小パラメータ
	private int pageScale;						//拡大縮小パラメータ
	
	
	public ScoreView(Context context,Handler handler) {
		// レイアウトの生成
		super(context);
		activityHandler = handler;
		
		// 画面サイズの取得
		Display dis = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		width = dis.getWidth();				//スクリーンの横幅を取得
		height = dis.getHeight();			//スクリーンの縦幅を取得
		
		holder = getHolder();
		holder.addCallback(this);	
		
		//オブジェクトの生成
		gestureDetector = new GestureDetector(context, this);		//タッチイベント処理用
		holder = getHolder();										//サーフェスホルダの作成
		holder.addCallback(this);									//サーフェスホルダの作成
		thread = new Thread(this);									//スレッドの作成
		
		// setPalam must come first, because refreshPage draws with the sql, pastr, back1B and row
		// offsets that it creates.
		setPalam(context);		//各種変数・オブジェクトの設定を行う
		refreshPage();			//記録ページの作成
		initial();				//各種パラメーターの初期設定を行う
	}

	private void setPalam(Context context) {
		//表示位置系
		disX = (int)(width/10 * 2.5 - width/20);
		disY = (int)(height/6*1.2 - height/20);
		
		sql = new SQLiteEngin(context);
		
		//アニメーション系
		backQ = new QuadricCurve(100, 15, true);		//拡大縮小アニメーション用クラスの作成
		pageQ = new QuadricCurve(100, 15, true);		//拡大縮小アニメーション用クラスの作成
		
		//画像系
		backB = new BitmapUtil(context,width/20,height/20,width/20*19,height/10*7,"menue");
		back1B = new BitmapUtil(context,width/20,height/20,width/20*19,height/10*7,"menue1");
		// topB and nextB share the band from 7.2/10 to 8.2/10 of the height, so onDown tests only
		// topB's top and bottom for both buttons.
		topB = new BitmapUtil(context,width/10*1,(int)(height/10*7.2),(int)(width/10*4.5),(int)(height/10*8.2),"top");
		nextB = new BitmapUtil(context,(int)(width/10*5.5),(int)(height/10*7.2),width/10*9,(int)(height/10*8.2),"next");
		
		//文字列描画系
		pastr = new Paint();								//文字列用塗料を生成
		pastr.setARGB(255, 0, 0, 0);						//文字列用塗料を設定
		pastr.setAntiAlias(true);							//アンチエイリアス
		pastr.setTextSize(height/20);		
	}
	
	public void initial(){
		scaleX = 0;
		backQ.initial();
		pageQ.initial();
		buttonCnt = 0;
		pageCnt = 0;
		pageFlag = false;
	}
	
	//ボタンを押したときの終了処理
	public void finish(){
		buttonKnd = -2;             //メニュー画面指定
		// This jumps past the idle value 15 into the closing phase; max keeps a repeated call from
		// rewinding a count that is already past 16.
		buttonCnt = Math.max(buttonCnt, 16);	//画面再描画フラグ
		backQ.toriger(false);		//拡大縮小アニメーション開始
	}
	//オブジェクトの破棄
	public void destroy(){
		backB.close();
		backB = null;
		back1B.close();
		back1B = null;
		topB.close();
		topB = null;
		nextB.close();
		nextB = null;
		tmpScreen.recycle();
		tmpScreen = null;
		tmpScreen1.recycle();
		tmpScreen = null;
		sql.close();
		System.gc();
	}
	
	//記録ページの生成
	private void refreshPage(){
		try{
			// setScore(true) loads scoreBox for the Normal page, and setScore(false) below does
			// the same for the Easy page; a thrown exception is ignored, and the rows are drawn
			// from whatever scoreBox holds.
			sql.setScore(true);
		}catch(Exception e){}
		// The page bitmap is sized in twentieths of the screen: a 1080x1920 screen gives 972x1248.
		tmpScreen = Bitmap.createBitmap(width/20 * 18, height/20 * 13, Bitmap.Config.ARGB_8888);
		tmpCanvas = new Canvas(tmpScreen);
		tmpCanvas.drawARGB(255,255,255,255);
		tmpCanvas.drawBitmap(back1B.img, 0, 0, null);
		String str;
        if ( Locale.JAPAN.equals(Locale.getDefault()) ){
            str = "ノーマル";
        }else{
            str = "Normal";
        }
		tmpCanvas.drawText(str,(width/20 * 18-pastr.measureText(str))/2 , height/13, pastr);
		for(int i=0;i< sql.maxNum;i++){
			// Rank 10 has two digits, so it gets fewer spaces to keep the colons in line; each row
			// sits height/20 below the previous one.
			if(i == 9){
				tmpCanvas.drawText(i+1+" :    "+score2string((sql.scoreBox[i])),disX, disY + height*i/20, pastr);
			}else{
				tmpCanvas.drawText(i+1+"   :    "+score2string((sql.scoreBox[i])), disX, disY + height*i/20, pastr);
			}
		}
		try{
			sql.setScore(false);
		}catch(Exception e){}
		tmpScreen1 = Bitmap.createBitmap(width/20 * 18, height/20 * 13, Bitmap.Config.ARGB_8888);
		tmpCanvas = new Canvas(tmpScreen1);
		tmpCanvas.drawARGB(255,255,255,255);
		tmpCanvas.drawBitmap(back1B.img, 0, 0, null);
        if ( Locale.JAPAN.equals(Locale.getDefault()) ){
            str = "\ufffdA\ufffd\ufffd";
        }else{
            str = "Easy";
        }
		tmpCanvas.drawText(str,(width/20 * 18-pastr.measureText(str))/2 , height/13, pastr);
		for(int i=0;i< sql.maxNum;i++){
			if(i == 9){
				tmpCanvas.drawText(i+1+" :    "+score2string((sql.scoreBox[i])),disX, disY + height*i/20, pastr);
			}else{
				tmpCanvas.drawText(i+1+"   :    "+score2string((sql.scoreBox[i])), disX, disY + height*i/20, pastr);
			}
		}
	}
	
	//スクリーンが生成された後に実行
    public void surfaceCreated(SurfaceHolder holder) {
		drawFlag = true;								//スレッドの通過フラグを立てる
		// A terminated Thread cannot be started again, so a fresh one replaces it when the surface
		// returns.
		if(thread.getState() == Thread.State.TERMINATED){
			thread = new Thread(this);					//スレッドの作成
		}
		fpsM = new FPSManager(30);
		thread.start();									//スレッドを開始
	}

	//スクリーンが変化した時に実行
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	//スクリーンが破棄される時に実行
	public void surfaceDestroyed(SurfaceHolder holder) {
		drawFlag = false;					// スレッドの通過フラグをおろす
		boolean retry = true;				// ループフラグ
		
		// スレッドの停止
		while (retry) {
			try {
				thread.join();				// ワーカースレッドが終了するのを待つ
				retry = false;
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
	
	//スレッド実行
	public void run() {
		//メインループ
		while (drawFlag) {
			Canvas canvas = holder.lockCanvas();									//ロックされたキャンパスを取得
			canvas.drawColor(Color.argb(255, 249, 238,157 ));						//キャンパスのバッファをクリア
			update();																//計算処理
			draw(canvas);															//描画処理
			holder.unlockCanvasAndPost(canvas);										//ロックを解除
			// The value of fpsM.state() is slept away in nanoseconds to hold the frame rate;
			// exceptions from the sleep are ignored.
			try {
				//スレッドのスリープ FPSを調整する
				TimeUnit.NANOSECONDS.sleep(fpsM.state());
			} catch (Exception e){}
		}
	}

	//処理
    private void update() {
		if(buttonCnt < 15){
			buttonCnt++;
			scaleX = backQ.update();
		}else if(buttonCnt > 15){
			buttonCnt++;
			if(scaleX>=0){
				scaleX = backQ.update();
			}
		}
		// Skipping at 15 parks the flip until onDown resumes it; on the frame the count passes 30
		// it is reset, so draw sees pageFlag false and pageCnt 0 and shows the Normal page again.
		if(pageFlag == true && pageCnt != 15){
			pageCnt++;
			pageScale = pageQ.update();
			if(pageCnt > 30){
				pageCnt = 0;
				pageQ.initial();
				pageFlag = false;
			}
		}
		// buttonCnt keeps increasing after 41, so the message carrying buttonKnd is posted to the
		// activity's Handler once.
		if(buttonCnt == 41){
			Message message = new Message();		//メッセージの生成
			message.what = buttonKnd;				//メッセージでメニュー画面を指定
			activityHandler.sendMessage(message);	//メッセージの送信
		}
	}
	
	//描画
	public void draw(Canvas canvas) {	
		// During a flip the Easy page is drawn first, and the horizontally scaled Normal page is
		// drawn over it.
		if(pageFlag == true && pageCnt <= 30){
			canvas.drawBitmap(tmpScreen1, back1B.left, back1B.top, null);
			canvas.drawBitmap(zoom(1 - (float)pageScale/100+0.01f, 1), back1B.left, back1B.top, null);
		}else if(pageFlag == false && pageCnt == 0){
			canvas.drawBitmap(tmpScreen, back1B.left, back1B.top, null);
		}
		if(buttonCnt <= 30){
			canvas.drawBitmap(backB.zoom(1 - scaleX/100+0.01f, 1), backB.left, backB.top, null);
		}else{
			canvas.drawBitmap(backB.img, backB.left, backB.top, null);
		}
		canvas.drawBitmap(topB.img, topB.left, topB.top, null);
		canvas.drawBitmap(nextB.img, nextB.left, nextB.top, null);
	}	
	
	//ノーマルの記録ページを拡大縮小した画像を作成
	private Bitmap zoom(float x,float y){
		Matrix matrix = new Matrix();
		matrix.postScale(x, y);
		return Bitmap.createBitmap(tmpScreen, 0, 0, tmpScreen.getWidth(), tmpScreen.getHeight(), matrix, true);
	}
	
	private String score2string(int score) {
		// The score is split into a whole part and a three-digit fraction: 12345 gives 12.345 and
		// 5007 gives 5.007.
		int s = score / 1000;
		int m = score - (s * 1000);
		String ret;
		if(m < 10){
			ret = s +".00"+m;
		}else if(m < 100){
			ret = s +".0"+m;
		}else{
			ret = s +"."+m;
		}
		return ret;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		int x = (int) e.getX();                              //X座標を取得
		int y = (int) e.getY();                              //Y座標を取得
		if(y >= topB.top && y <= topB.bottom){
			if(x >= nextB.left && x <= nextB.right ){
				// A tap on next starts a flip when none is running and resumes one parked at
				// pageCnt 15; taps during the moving parts of a flip are ignored.
				if(pageFlag == false){
					pageFlag = true;
				}else if(pageCnt == 15){
					pageQ.toriger(false);
					pageCnt++;
				}
			}else if(x >= topB.left && x <= topB.right){	
				buttonKnd = -2;               //メニュー画面指定
				backQ.toriger(false);         //拡大縮小アニメーション開始
				buttonCnt = Math.max(buttonCnt, 16);	//画面再描画フラグ
			}
		}
		return true;
	}

	//画面をタッチした際に実行
	public boolean onTouchEvent(MotionEvent event){
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
