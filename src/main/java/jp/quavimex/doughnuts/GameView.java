/*
 * Runs a tap game on a SurfaceView: a render thread started in surfaceCreated loops in run and
 * handles each frame according to gameScean. The scenes go from an instruction screen to a
 * three-step countdown, then play, a result board and an optional achievement screen, after which
 * initial starts a new round at the countdown. Touches reach onDown on the UI thread through the
 * GestureDetector and change fields the render thread reads, such as gameScean, sceanCnt and
 * correctNum. StructBlock holds the board logic and SQLiteEngin the scores and achievements;
 * leaving for the top screen sends a Message with what -1 to the handler given at construction.
 */
package jp.quavimex.doughnuts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class GameView extends SurfaceView implements SurfaceHolder.Callback,			// 必要！
													 Runnable,								// 必要！
													 GestureDetector.OnGestureListener{		// 必要！

	private GestureDetector gestureDetector;		// 必要！

	private Thread thread;							// 必要！												
	private SurfaceHolder holder;					// 必要！
	private	Context	context;						// 必要！
	public volatile boolean drawFlag;				// 必要！

	/**
	 * Scene ids used by run and onDown; HOW is the instruction screen shown once after
	 * construction, ORP the countdown, ACHIVE the achievement overlay that may follow a result.
	 */
	private static final int ORP = 0;
	private static final int MAIN = 1;
	private static final int	RESULT	=	2;
	private static final int	ACHIVE	=	3;
	private static final int 	HOW 	= -1;

	/**
	 * Hits needed to clear hard mode; normal mode needs twice this, 60, which matches the normal
	 * instruction text.
	 */
	private static final int MAXNUM = 30;
	
	public MediaPlayer bgm;

	/**
	 * One of these three hit sounds is picked at random on each hit in onDown.
	 */
	private SeSound[] ataS = new SeSound[3];
	private SeSound geboS;
	private SeSound goalS;
	
	private FPSManager fpsM;						// 必要！
	
	private int width,height;
	private int	x,y;
	
	private BitmapUtil nextB;	//next button
	private BitmapUtil topB;	//topButton
	private BitmapUtil retryB;	//retryButton
	private BitmapUtil tapB;	//tap!
	private BitmapUtil bordB;	//result score bord
	private BitmapUtil[] cntImgB = new BitmapUtil[3];	//cnt 3,2,1
	private BitmapUtil[] dounutsB = new BitmapUtil[7];	//donuts image
	private BitmapUtil[] dounutsFB = new BitmapUtil[7];	//full donuts image
	private BitmapUtil[] ballB = new BitmapUtil[3];	//ball images
	private BitmapUtil backB;	//baground
	private BitmapUtil raleLB;	//LEFT RALE
	private BitmapUtil raleRB;	//RAGHT RALE
	private BitmapUtil raleL0B;	//raleSpace
	private BitmapUtil raleR0B;	//raleSpace
	private BitmapUtil fingerB;	//finger touch
	private BitmapUtil finger1B;	//finger image
	private BitmapUtil achiveB;
	
	/**
	 * update() gives the board position for each frame; drawResult and drawAchive subtract the
	 * board height from it to get the drawing offset.
	 */
	private	QuadricCurve	bordQ;	//スコアボードの移動計算

	/**
	 * resultTime holds the clear time in milliseconds, counted from mTime, which drawCountDown
	 * sets when play begins; resultFlag is true only for a cleared round and false after a miss.
	 */
	private long resultTime;
	private boolean resultFlag;
	private long mTime;
	private String str;
	private Paint pastr,palstr,pared,paBred,paA;
	private Paint pastrW,palstrW;
	private Random rnd;
	private SQLiteEngin sql;
	private StructBlock objectBlock;
	private	StructAchive objectAchive;

	private String plainStr0,plainStr1;
	
	/**
	 * -1 in achiveTime or achive means no achievement; setScore fills them from SQLiteEngin.
	 * achiveKnd is 1 while the count achievement is on screen and a time achievement may still
	 * follow.
	 */
	private int achiveTime;
	private int achive;
	private int achiveKnd;
	private String achiveName,achiveExplain;
	
	/**
	 * sceanCnt counts frames within the current scene and also marks its sub-steps, such as the
	 * frames where the result and achievement screens wait for a tap.
	 */
	private int sceanCnt;
	private int gameScean;

	private boolean	hardFlag;
	private int	correctNum;
	/**
	 * Row of the new score in the five-entry ranking, drawn in red; -1 means no row is
	 * highlighted.
	 */
	private int	rankNum;
	
	/**
	 * Ranking layout: row i is drawn at strIniY + board offset + (i+1)*strDisY; heiY is the y of
	 * the upper rail.
	 */
	private int	strIniY;		//scoreboardpalam
	private int strDisY;
	private int heiY;
	
	/**
	 * Order matters: setPalam builds objectBlock and bordQ, which initial resets, and initial sets
	 * gameScean to ORP, so HOW has to be assigned after it for the instruction screen to come
	 * first. The screen size is read once here and fixes every layout value.
	 */
	public GameView(	Context context,	boolean	_hardFlag,Handler handler) {						// 必要！
		super(context);													// 必要！>
		setFocusable(true);												// 必要！>
		Display	disp	=	((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();						// 画面サイズを得る。>
		width = disp.getWidth();										// 画面サイズの幅を得る。>
		height = disp.getHeight();										// 画面サイズの高さを得る。>

		this.context = context;											// 必要！他クラスへの引数として利用。
		hardFlag = _hardFlag;
		holder = getHolder();											// 必要！
		holder.addCallback(this);										// 必要！
		activityHandler = handler;
		
		gestureDetector = new GestureDetector(context,this);			// 必要！
		thread	=	new	Thread(this);								// 必要！

		//SEのロード
		ataS[0] = new SeSound(context, "pon");
		ataS[1] = new SeSound(context, "pon1");
		ataS[2] = new SeSound(context, "pon2");
		geboS = new SeSound(context, "hidebu");
		goalS = new SeSound(context, "goal");
		
		setPalam(context);
		initial();
		gameScean	=	HOW;
		requestFocus();													// 必要！
	}

	/**
	 * Sizes everything from the display in tenths, with the integer division done first: with
	 * height 1920, heiY = 192*3.0 = 576 and strDisY = (1920/18)*1.3 = 106*1.3, truncated to 137.
	 * Donut and ball images share one w by h box, three tenths of the width by 1.8 tenths of the
	 * height.
	 */
	public void setPalam(Context context){
		heiY = (int)((height/10)*3.0);
		strIniY	=	(int)((height/10)*3.0);
		strDisY	=	(int)((height/18)*1.3);
	
		objectBlock	=	new	StructBlock(context,hardFlag);
		objectAchive = new StructAchive(context);
		sql = new SQLiteEngin(context);
	
		int h,w;
		h = (int)((height/10)*1.8);
		w = (width/10)*3;

		//cntImg
		cntImgB[0] = new BitmapUtil(context,width/4, height/4, (width/4)*3, (height/4)*3,"cnt1");
		cntImgB[1] = new BitmapUtil(context,width/4, height/4, (width/4)*3, (height/4)*3,"cnt2");
		cntImgB[2] = new BitmapUtil(context,width/4, height/4, (width/4)*3, (height/4)*3,"cnt3");
		//tap!
		tapB = new BitmapUtil(context,width/10, height/10*7, (width/10)*9, height/10*8, "tapstart");
		
		//donutsImage
		dounutsB[0] = new BitmapUtil(context, 0, 0, w, h, "dounuts0");
		dounutsB[1] = new BitmapUtil(context, 0, 0, w, h, "dounuts1");
		dounutsB[2] = new BitmapUtil(context, 0, 0, w, h, "dounuts2");
		dounutsB[3] = new BitmapUtil(context, 0, 0, w, h, "dounuts3");
		dounutsB[4] = new BitmapUtil(context, 0, 0, w, h, "dounuts4");
		dounutsB[5] = new BitmapUtil(context, 0, 0, w, h, "dounuts5");
		dounutsB[6] = new BitmapUtil(context, 0, 0, w, h, "dounuts6");
		
		dounutsFB[0] = new BitmapUtil(context, 0, 0, w, h, "dounutsf0");
		dounutsFB[1] = new BitmapUtil(context, 0, 0, w, h, "dounutsf1");
		dounutsFB[2] = new BitmapUtil(context, 0, 0, w, h, "dounutsf2");
		dounutsFB[3] = new BitmapUtil(context, 0, 0, w, h, "dounutsf3");
		dounutsFB[4] = new BitmapUtil(context, 0, 0, w, h, "dounutsf4");
		dounutsFB[5] = new BitmapUtil(context, 0, 0, w, h, "dounutsf5");
		dounutsFB[6] = new BitmapUtil(context, 0, 0, w, h, "dounutsf6");
		
		ballB[0] = new BitmapUtil(context, 0, 0, w, h, "ball");
		ballB[1] = new BitmapUtil(context, 0, 0, w, h, "basuke");
		ballB[2] = new BitmapUtil(context, 0, 0, w, h, "suika");
		
		
		//beckGroundImage
		backB = new BitmapUtil(context, 0, 0, width, height,"back");
		
		//RALE
		raleLB = new BitmapUtil(context,0 , 0, (int)((width/10)*4.7), (int)((height/10)*1.6),"ralel");

		// Each rail spans 4.7 tenths of the width from its side; raleLB and raleRB are drawn under
		// the blocks and raleL0B and raleR0B over them, so the blocks appear to sit inside the
		// rail.
		raleL0B = new BitmapUtil(context,0 , 0, (int)((width/10)*4.7), (int)((height/10)*1.6),"ralel0");


		raleRB = new BitmapUtil(context, (int)(width-((width/10)*4.7)), 0, width, (int)((height/10)*1.6),"raler");
		raleR0B = new BitmapUtil(context, (int)(width-((width/10)*4.7)), 0, width, (int)((height/10)*1.6),"raler0");

		
		//指の画像追加
		fingerB = new BitmapUtil(context, 0, 0, w,(height/10)*7,"finger");
		finger1B = new BitmapUtil(context, 0, 0, w,(height/10)*7,"finger1");

		//結果スコアボードの背景
		bordB = new BitmapUtil(context,0, 0, width, (int)((height/10)*8.5),"gamebord");

		//スコアボードの移動計算
		bordQ = new QuadricCurve(bordB.height(),15,true);
							
		//Next ButtonImage ///////////////////////////////////////
		nextB = new BitmapUtil(context,(width/10)*3, (height/10)*7, (width/10)*7, (height/10)*8,"next");

		//top ButtonImage
		topB = new BitmapUtil(context,(int)((width/10)*5.5), (height/10)*7, (width/10)*9, (height/10)*8,"top");
				
		//Retry ButtonImage ///////////////////////////////////////
		retryB = new BitmapUtil(context,(width/10)*1, (height/10)*7, (int)((width/10)*4.5), (height/10)*8,"retry");
		
		// Instruction text is picked by device language and mode; only Japanese has its own
		// strings, and every other language gets English.
		Locale locale = Locale.getDefault();			
		if (locale.getLanguage().equals("ja")){
			if(hardFlag){
				plainStr0 = "ドーナツだけ";
				plainStr1 = "タップしてください";
			}else{
				plainStr0 = "60個分のドーナツを";
				plainStr1 = "作ってください";				
			}
		}else{
			if(hardFlag){
				plainStr0 = "please tap";
				plainStr1 = "only donut";						
			}else{
				plainStr0 = "Please open the hole";
				plainStr1 = "make 60 donut";												
			}
		}
		
		pastr = new Paint();
		pastr.setARGB(255, 0, 0, 0);
		pastr.setTextSize(height/18);
		pastr.setAntiAlias(true);
		
		pastrW = new Paint();
		pastrW.setARGB(255, 255, 255, 255);
		pastrW.setTextSize(height/18);
		pastrW.setAntiAlias(true);

		palstr = new Paint();
		palstr.setARGB(255, 0, 0, 0);
		palstr.setTextSize(height/30);
		palstr.setAntiAlias(true);

		palstrW = new Paint();
		palstrW.setARGB(255, 255, 255, 255);
		palstrW.setTextSize(height/30);
		palstrW.setAntiAlias(true);

		pared = new Paint();
		pared.setARGB(255, 255, 0, 0);
		pared.setTextSize(height/15);
		pared.setAntiAlias(true);

		paBred = new Paint();
		paBred.setARGB(255, 255, 0, 0);
		paBred.setTextSize(height/10);
		paBred.setAntiAlias(true);
		
		// paA keeps the default black colour; updateAchive changes only its alpha, and drawAchive
		// fills the whole screen with it to dim the board.
		paA	=	new Paint();
		paA.setAlpha(255);
		
		rnd	=	new	Random();
	}
	
	/**
	 * Resets a round and returns to the countdown. It runs from the constructor and also from the
	 * render thread at the end of the result and achievement scenes. The last round's achievement
	 * image is closed so setScore can load a new one.
	 */
	public void initial(){
		objectBlock.initial();
		bordQ.initial();
		achiveTime = -1;
		achive = -1;
		achiveKnd = 0;
		sceanCnt = 0;
		gameScean = ORP;
		correctNum = 0;
		resultFlag = false;
		rankNum	=	-1;
		if(achiveB != null){
			achiveB.close();
			achiveB = null;
		}
		// Each round creates a new looping player. updateResult stops it at the first result
		// frame, and the last round's player is released once the new one has replaced it.
		MediaPlayer lastBgm = bgm;
		bgm = MediaPlayer.create(context, R.raw.bgm);
		if(lastBgm != null)
			lastBgm.release();
		bgm.setLooping(true);
		bgm.start();
		System.gc();		
	}

	/**
	 * Releases every bitmap, sound, the music player and the database. The draw methods
	 * dereference these fields, so this must run only after the render thread has stopped.
	 */
	public void destroy(){
		for(int i=0;i<7;i++){
		dounutsB[i].close();
		dounutsB[i]	= null;
		dounutsFB[i].close();
		dounutsFB[i]	= null;
		}
		for(int i=0;i<3;i++){
			ballB[i].close();
			ballB[i]	= null;			
		}
		
		backB.close();
		backB	= null;
		raleLB.close();
		raleLB = null;
		raleRB.close();
		raleRB	= null;
		raleL0B.close();
		raleR0B.close();
		for(int i=0;i<3;i++)
			cntImgB[i].close();
		fingerB.close();
		finger1B.close();
		if(achiveB != null)
			achiveB.close();
		bordB.close();
		bordB	= null;	
		nextB.close();
		nextB = null;
		topB.close();
		topB	= null;
		retryB.close();
		retryB	= null;
		tapB.close();
		tapB	= null;
		
		ataS[0].deleteSe();
		ataS[0] = null;
		ataS[1].deleteSe();
		ataS[1] = null;
		ataS[2].deleteSe();
		ataS[2] = null;
		geboS.deleteSe();
		geboS	=	null;
		goalS.deleteSe();
		goalS	=	null;
		if(bgm != null){
			bgm.stop();
			bgm.release();
			bgm	=	null;
		}
		sql.close();
		sql = null;
		System.gc();		
	}
	
	
	/**
	 * Starts the render loop. A Java Thread can be started only once, so a terminated one is
	 * replaced first; fpsM is created before start because run reads it every frame.
	 */
	@Override																// 必要
	public void	surfaceCreated(	SurfaceHolder    holder	)	{				// 必要
		drawFlag	=	true;												// 必要
		if(thread.getState()==Thread.State.TERMINATED){						// 必要
			thread	=	new	Thread(this);								// 必要
		}																	// 必要
		fpsM = new FPSManager(30);										// フレームレートの指定>
		thread.start();														// 必要
	}																		// 必要

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {				// 必要！
		
	}	

	/**
	 * Clearing drawFlag makes run leave its loop after the current frame; join then waits so that
	 * no frame draws on a surface that is gone.
	 */
	@Override																// 必要！
	public void	surfaceDestroyed(SurfaceHolder    holder)	{				// 必要！
		drawFlag	=	false;												// 必要！
		boolean retry = true;											// 必要！
		while (retry)													// 必要！
		{																// 必要！
		    try															// 必要！
		    {																// 必要！
				thread.join();											// 必要！
				retry = false;											// 必要！
		    }																// 必要！
		    catch (InterruptedException e){									// 必要！
				Thread.currentThread().interrupt();						// 必要！
		    }																// 必要！
		}
	}

	/**
	 * Each pass is one frame: lock the canvas, clear it to black, update and draw the current
	 * scene, post it, then sleep for the nanoseconds fpsM reports to hold about 30 frames per
	 * second. drawFlag is volatile so this thread sees the false that surfaceDestroyed sets on the
	 * UI thread.
	 */
	@Override																// 必要！
	public void run() {														// 必要！
		while(	drawFlag	)	{
			Canvas canvas = holder.lockCanvas();
			canvas.drawColor(Color.BLACK);
			switch(gameScean){
			case HOW: drawHow(canvas);
			break;
			case ORP: drawCountDown(canvas);
			break;
			case MAIN: update();
						draw(canvas);
			break;
			case RESULT: updateResult();
						   drawResult(canvas);
			break;
			case ACHIVE: updateAchive();
			drawAchive(canvas);
			break;
			}
			holder.unlockCanvasAndPost(	canvas	);						// 必要！
			try	{															// 必要！
				TimeUnit.NANOSECONDS.sleep(	fpsM.state()	);				// 必要！
				}														// 必要！
				catch	(Exception	e)	{}									// 必要！
		}
	}
	
	/**
	 * Shows the demo board with the two instruction lines centred by measured text width. The
	 * first tap in onDown sets howFlag; the scene then moves to the countdown, and objectBlock is
	 * reset so nothing from the demo carries into play.
	 */
	public void drawHow(Canvas canvas){
		objectBlock.how(true);
		draw(canvas);
		canvas.drawText(plainStr0, (width-pastr.measureText(plainStr0))/2, (height/10)*4, pastr);
		canvas.drawText(plainStr1, (width-pastr.measureText(plainStr1))/2, (height/10)*5, pastr);
		canvas.drawBitmap(tapB.img, tapB.left, tapB.top, null);
		if(howFlag){
			gameScean = ORP;
			objectBlock.initial();
		}
	}
	
	/**
	 * Shows cntImgB[2 - cntKnd], so cntKnd 0, 1 and 2 show cnt3, cnt2 and cnt1. Each image stays
	 * while sceanCnt counts to 21 frames, about 0.7 seconds at 30 frames per second; after the
	 * third image play starts, and mTime marks the start of the clear time.
	 */
	public void drawCountDown(Canvas canvas){
			canvas.drawBitmap(backB.img, backB.left, backB.top, null);
			canvas.drawBitmap(raleLB.img, raleLB.left, heiY, null);
			canvas.drawBitmap(raleLB.img, raleLB.left, heiY + objectBlock.lenY, null);
			canvas.drawBitmap(raleRB.img, raleRB.left, heiY, null);
			canvas.drawBitmap(raleRB.img, raleRB.left, heiY + objectBlock.lenY, null);
			canvas.drawBitmap(raleL0B.img, raleL0B.left, heiY, null);
			canvas.drawBitmap(raleL0B.img, raleL0B.left, heiY + objectBlock.lenY, null);
			canvas.drawBitmap(raleR0B.img, raleR0B.left, heiY, null);
			canvas.drawBitmap(raleR0B.img, raleR0B.left, heiY + objectBlock.lenY, null);
			canvas.drawBitmap(cntImgB[2-cntKnd].img, cntImgB[2-cntKnd].left, cntImgB[2-cntKnd].top, null);
			sceanCnt++;
			if(sceanCnt > 20){
				sceanCnt = 0;
				cntKnd++;
				if(cntKnd > 2){
					cntKnd = 0;		
					gameScean = MAIN;
					mTime = System.currentTimeMillis();
				}
			}
	}
	
	/**
	 * Countdown step from 0 to 2; it is set back to 0 when play begins.
	 */
	private int cntKnd;	
	
	public void update(){
			objectBlock.update(true);
	}
	
	/**
	 * Layers from back to front: background, falling pieces, rails, blocks, rail overlays, finger,
	 * hit count. A kind value picks the image: a positive k uses donut index k-1, a negative k
	 * uses ball index -k-1 (-3 gives ballB[2]), and 0 is an empty slot. drawHow also calls this
	 * for the demo.
	 */
	@Override
	public void draw(Canvas canvas){
		//BackGround
		canvas.drawBitmap(backB.img, backB.left, backB.top, null);
			
		// Hard mode spins falling donuts and balls by fallCnt*20 and shifts them by getChangeX and
		// getChangeY for the rotated bitmap; normal mode draws only falling donuts, without
		// rotation.
		if(hardFlag){
			for(int i=0; i<objectBlock.FALLMAXNUM; i++){
				if(objectBlock.fallKnd[i] > 0){
					Log.d("i,fallKnd", i + "," + objectBlock.fallKnd[i]);
					canvas.drawBitmap(dounutsFB[objectBlock.fallKnd[i]-1].rotBitmap(objectBlock.fallCnt[i] * 20), objectBlock.fallPosiX[i]+dounutsFB[objectBlock.fallKnd[i]-1].getChangeX(), objectBlock.fallPosiY[i]+dounutsFB[objectBlock.fallKnd[i]-1].getChangeY(), null);
				}else if(objectBlock.fallKnd[i] < 0){
					Log.d("i,fallKnd", i + "," + objectBlock.fallKnd[i] + "," + (objectBlock.fallKnd[i]*-1-1));
					canvas.drawBitmap(ballB[objectBlock.fallKnd[i]*-1-1].rotBitmap(objectBlock.fallCnt[i] * 20), objectBlock.fallPosiX[i]+ballB[objectBlock.fallKnd[i]*-1-1].getChangeX(), objectBlock.fallPosiY[i]+ballB[objectBlock.fallKnd[i]*-1-1].getChangeY(), null);
				}
			}
		}else{
			for(int i=0; i<objectBlock.FALLMAXNUM; i++){
				//落下中
				if(objectBlock.fallKnd[i] > 0){
					canvas.drawBitmap(dounutsFB[objectBlock.fallKnd[i]-1].img, objectBlock.fallPosiX[i], objectBlock.fallPosiY[i], null);
				}
			}
		}

		canvas.drawBitmap(raleLB.img, raleLB.left, heiY, null);
		canvas.drawBitmap(raleLB.img, raleLB.left, heiY + objectBlock.lenY, null);
		canvas.drawBitmap(raleRB.img, raleRB.left, heiY, null);
		canvas.drawBitmap(raleRB.img, raleRB.left, heiY + objectBlock.lenY, null);
			
		// Hard mode also draws the nextKnd row above the line, so the player sees what comes next.
		if(hardFlag){
			//block drawing	
			for(int i=0; i<4; i++){
				//ラインの上
				if(objectBlock.nextKnd[i] > 0){
					canvas.drawBitmap(dounutsB[objectBlock.nextKnd[i]-1].img, objectBlock.nextPosiX[i], objectBlock.nextPosiY[i], null);
				}else if(objectBlock.nextKnd[i] < 0){
					canvas.drawBitmap(ballB[objectBlock.nextKnd[i]*-1-1].img, objectBlock.nextPosiX[i], objectBlock.nextPosiY[i], null);
				}
				//ラインの下
				if(objectBlock.blockKnd[i] > 0){
					canvas.drawBitmap(dounutsB[objectBlock.blockKnd[i]-1].img, objectBlock.blockPosiX[i], objectBlock.blockPosiY[i], null);
				}else if(objectBlock.blockKnd[i] < 0){
					canvas.drawBitmap(ballB[objectBlock.blockKnd[i]*-1-1].img, objectBlock.blockPosiX[i], objectBlock.blockPosiY[i], null);
				}
			}
		}else{
			//block drawing	
			for(int i=0; i<4; i++){
				if(objectBlock.blockKnd[i] > 0){
					canvas.drawBitmap(dounutsB[objectBlock.blockKnd[i]-1].img, objectBlock.blockPosiX[i], objectBlock.blockPosiY[i], null);
				}
				
				if(objectBlock.blockKnd[i] < 0){
					canvas.drawBitmap(ballB[objectBlock.blockKnd[i]*-1-1].img, objectBlock.blockPosiX[i], objectBlock.blockPosiY[i], null);
				}
			}
		}
		
		canvas.drawBitmap(raleL0B.img, raleL0B.left, heiY, null);
		canvas.drawBitmap(raleL0B.img, raleL0B.left, heiY + objectBlock.lenY, null);
		canvas.drawBitmap(raleR0B.img, raleR0B.left, heiY, null);
		canvas.drawBitmap(raleR0B.img, raleR0B.left, heiY + objectBlock.lenY, null);
			
		//指の画像表示
		if(objectBlock.fingerCnt > 0){
			canvas.drawBitmap(fingerB.img, objectBlock.fingerPosiX,  objectBlock.fingerPosiY, null);
		}
		
		////score表示
		str = "" + correctNum ;
		canvas.drawText(str,(width-paBred.measureText(str))/2,(height/10)*2,paBred);
	}

	/**
	 * Frame script of the result scene: sceanCnt climbs to 50 and stops there. Frame 1 stops the
	 * music, frame 15 plays the goal sound for a clear, frame 30 stores the score, and at frame 50
	 * the scene switches to ACHIVE if setScore found an achievement. Otherwise it waits at 50
	 * until a tap in onDown pushes it to 51; counting then resumes, and at 66 initial starts a new
	 * round, about 15 frames for the board to leave.
	 */
	public void updateResult(){		
			if(sceanCnt != 50)
				sceanCnt++;
			objectBlock.update(false);

			if(sceanCnt == 1){
				if(bgm != null)
					bgm.stop();
			}
			
			if(sceanCnt == 15){
				if(resultFlag)
					goalS.playSe(false);
			}

			//score計算結果表示
			if(sceanCnt == 30){
				// Database errors are dropped so the frame loop keeps running.
				try {
					setScore((int)resultTime);
				} catch (Exception e) {
				}
			}		
			
			if(sceanCnt == 50){
				//Achiveのあるとき処理変わる
				if(achive != -1 || achiveTime != -1){
					gameScean = ACHIVE;
					sceanCnt = 0;
				}
			}else if(sceanCnt > 65){
				initial();
			}
	}
	
	/**
	 * Falling pieces are drawn rotated in both modes here. Blocks show only for frames 1 to 50, so
	 * they vanish once a button is tapped; after a miss, the finger at the missed spot shows for
	 * frames 1 to 29.
	 */
	public void drawResult(Canvas canvas){
		//BackGround
		canvas.drawBitmap(backB.img, backB.left, backB.top, null);

		for(int i=0; i<objectBlock.FALLMAXNUM; i++){
			if(objectBlock.fallKnd[i] > 0){
				Log.d("d", objectBlock.fallKnd[i]-1 + "," + i);
				canvas.drawBitmap(dounutsFB[objectBlock.fallKnd[i]-1].rotBitmap(objectBlock.fallCnt[i] * 20), objectBlock.fallPosiX[i]+dounutsFB[objectBlock.fallKnd[i]-1].getChangeX(), objectBlock.fallPosiY[i]+dounutsFB[objectBlock.fallKnd[i]-1].getChangeY(), null);
			}else if(objectBlock.fallKnd[i] < 0){
				canvas.drawBitmap(ballB[objectBlock.fallKnd[i]*-1-1].rotBitmap(objectBlock.fallCnt[i] * 20), objectBlock.fallPosiX[i]+ballB[objectBlock.fallKnd[i]*-1-1].getChangeX(), objectBlock.fallPosiY[i]+ballB[objectBlock.fallKnd[i]*-1-1].getChangeY(), null);
			}
		}
		
		canvas.drawBitmap(raleLB.img, raleLB.left, heiY, null);
		canvas.drawBitmap(raleLB.img, raleLB.left, heiY + objectBlock.lenY, null);
		canvas.drawBitmap(raleRB.img, raleRB.left, heiY, null);
		canvas.drawBitmap(raleRB.img, raleRB.left, heiY + objectBlock.lenY, null);
			
	
		if(sceanCnt > 0 && sceanCnt <= 50){
			if(hardFlag){
				//nextImagesDraw
				for(int i=0; i<4; i++){
					if(objectBlock.nextKnd[i] > 0){
						canvas.drawBitmap(dounutsB[objectBlock.nextKnd[i]-1].img, objectBlock.nextPosiX[i], objectBlock.nextPosiY[i], null);
					}else if(objectBlock.nextKnd[i] < 0){
						canvas.drawBitmap(ballB[objectBlock.nextKnd[i]*-1-1].img, objectBlock.nextPosiX[i], objectBlock.nextPosiY[i], null);
					}
				}
			}
			//blockImagesDraw
			for(int i=0; i<4; i++){
				if(objectBlock.blockKnd[i] > 0){
					canvas.drawBitmap(dounutsB[objectBlock.blockKnd[i]-1].img, objectBlock.blockPosiX[i], objectBlock.blockPosiY[i], null);
				}else if(objectBlock.blockKnd[i] < 0){
					canvas.drawBitmap(ballB[objectBlock.blockKnd[i]*-1-1].img, objectBlock.blockPosiX[i], objectBlock.blockPosiY[i], null);
				}
			}
		}

		canvas.drawBitmap(raleL0B.img, raleL0B.left, heiY, null);
		canvas.drawBitmap(raleL0B.img, raleL0B.left, heiY + objectBlock.lenY, null);
		canvas.drawBitmap(raleR0B.img, raleR0B.left, heiY, null);
		canvas.drawBitmap(raleR0B.img, raleR0B.left, heiY + objectBlock.lenY, null);
		

		//Finger
		if(!resultFlag){
			if(sceanCnt < 30 && sceanCnt > 0){
				canvas.drawBitmap(finger1B.img, objectBlock.fingerPosiX, objectBlock.fingerPosiY, null);
			}
		}

		if( sceanCnt >= 50){						
				// The curve value minus the board height: a value of 0 puts the board just above
				// the screen, and a value equal to its height puts its top at y 0.
				int disY = bordQ.update() - bordB.height();

				canvas.drawBitmap(bordB.img, bordB.left,disY,null);
				String str;
				// A clear shows the time through score2string; a miss shows OUT.
				if(resultFlag){
					str = score2string((int)resultTime);
					canvas.drawText(str,(width-paBred.measureText(str))/2,(int)(disY+(height/10)*2.8),paBred);
				}else{
					str = "OUT";
					canvas.drawText(str,(width-paBred.measureText(str))/2,(int)(disY+(height/10)*2.8),paBred);
				}
	
				//rank表示
				for(int i=0 ;i<5; i++){
					str = score2string(sql.scoreBox[i]);
					canvas.drawText((i + 1) + "   :", (width/10)*2.5f, strIniY + disY + (i+1) * strDisY, pastr);	
					if(i == rankNum){
						canvas.drawText(str, (width/10)*4.5f, strIniY + disY + (i+1) * strDisY, pared);	
					}else{
						canvas.drawText(str, (width/10)*4.5f, strIniY + disY + (i+1) * strDisY, pastr);		
					}
				}
								
				canvas.drawBitmap(retryB.img, retryB.left,retryB.top + disY,null);
				canvas.drawBitmap(topB.img, topB.left,topB.top + disY,null);
		}

	}
	
	
	/**
	 * sceanCnt stops at 30 to wait for Next and at 45 to wait for Retry or Top; onDown moves it
	 * past both. The dimming alpha rises by 12 per frame to 180 at frame 15, holds, then falls
	 * from 168 at frame 31 to 12 at frame 44. Frame 60 starts a new round.
	 */
	public	void	updateAchive(){
		if(sceanCnt != 30 && sceanCnt != 45)
			sceanCnt++;
		if(sceanCnt <= 15){
			paA.setAlpha(sceanCnt*12);
		}
		if(sceanCnt > 30 && sceanCnt < 45){
			paA.setAlpha(180-((sceanCnt-30)*12));
		}
		if(sceanCnt >= 60){
			initial();
		}
	}
	
	
	/**
	 * Draws the rails without blocks, then the result board, then the dim layer over all of it;
	 * the achievement panel and the Next button appear only while sceanCnt waits at 30.
	 */
	private	void	drawAchive(Canvas canvas){
		//BackGround
		canvas.drawBitmap(backB.img, backB.left, backB.top, null);
		canvas.drawBitmap(raleLB.img, raleLB.left, heiY, null);
		canvas.drawBitmap(raleLB.img, raleLB.left, heiY + objectBlock.lenY, null);
		canvas.drawBitmap(raleRB.img, raleRB.left, heiY, null);
		canvas.drawBitmap(raleRB.img, raleRB.left, heiY + objectBlock.lenY, null);
		canvas.drawBitmap(raleL0B.img, raleL0B.left, heiY, null);
		canvas.drawBitmap(raleL0B.img, raleL0B.left, heiY + objectBlock.lenY, null);
		canvas.drawBitmap(raleR0B.img, raleR0B.left, heiY, null);
		canvas.drawBitmap(raleR0B.img, raleR0B.left, heiY + objectBlock.lenY, null);


		int disY = bordQ.update() - bordB.height();
		canvas.drawBitmap(bordB.img, bordB.left,disY,null);
			
		String str;
		str = score2string((int)resultTime);
		canvas.drawText(str,(width-paBred.measureText(str))/2,(int)(disY+(height/10)*2.5),paBred);
	
		//rank表示
		for(int i = 0 ;i < 5; i++){
			str = score2string(sql.scoreBox[i]);
			canvas.drawText((i + 1) + "   :", (width/10)*2.5f, strIniY + disY + (i+1) * strDisY, pastr);	
			if(i == rankNum){
				canvas.drawText(str, (width/10)*4.5f, strIniY + disY + (i+1) * strDisY, pared);	
			}else{
				canvas.drawText(str, (width/10)*4.5f, strIniY + disY + (i+1) * strDisY, pastr);		
			}
		}
			
		canvas.drawBitmap(retryB.img, retryB.left,retryB.top + disY,null);
		canvas.drawBitmap(topB.img, topB.left,topB.top + disY,null);
		
		canvas.drawPaint(paA);
		
		if((achiveB != null) && (sceanCnt==30)){
			canvas.drawBitmap(achiveB.img, achiveB.left,achiveB.top - height/10,null);
			canvas.drawText(achiveName,(width-pastrW.measureText(achiveName))/2,(height/10)*6,pastrW);
			canvas.drawText(achiveExplain,(width-palstrW.measureText(achiveExplain))/2,(int)(((height/10)*6.5)),palstrW);
			canvas.drawBitmap(nextB.img, nextB.left,nextB.top,null);
		}
	}

	
	/**
	 * Acts only on a cleared round: stores the rank and score, then asks for achievements. The
	 * count achievement uses MAXNUM hits in hard mode and MAXNUM*2 in normal mode, and only hard
	 * mode checks the time achievement. When there is a count achievement it is shown first, and
	 * achiveKnd 1 lets onDown follow with the time achievement.
	 */
	private void setScore(int tTime) throws Exception{
		if(resultFlag){
			rankNum = sql.compalate(tTime,hardFlag);
			sql.setScore(hardFlag);	
		
			if(hardFlag){
				achiveTime = sql.timeAchive(tTime);
				achive = sql.sumAchive(MAXNUM);
			}else{
				achive = sql.sumAchive(MAXNUM*2);				
			}

			if(achive != -1){
				achiveB = new BitmapUtil(context,(width/10)*3, (height/10)*4, (width/10)*7, (height/10)*6,"achive" + achive);
				achiveKnd = 1;
				achiveName = objectAchive.getName(achive);
				achiveExplain = objectAchive.getExplain(achive);
			}else if(achiveTime != -1){
				// With only a time achievement, achive is set to 2 and achiveKnd stays 0, so the
				// Next tap at frame 30 goes straight to the fade-out.
				achiveB = new BitmapUtil(context,(width/10)*3, (height/10)*4, (width/10)*7, (height/10)*6,"achive" + achiveTime);
				achive = 2;
				achiveName = objectAchive.getName(achiveTime);
				achiveExplain = objectAchive.getExplain(achiveTime);
			}
		}
	}
	
	/**
	 * Formats milliseconds as seconds with three decimals by zero-padding the remainder: 12345
	 * gives 12.345, 12045 gives 12.045, 12005 gives 12.005; 0 gives just 0.
	 */
	private String score2string(int score){
		String rtnStr;
		
		if(score == 0){
			return "0";
		}
			
		int	i	=	score	/	1000;							//秒
		int	j	=	score	-	(i	*	1000);			//ミリ秒	 		

		if(j	<	10){
			rtnStr	=	i	+	".00"	+	j;
		}else if(j	<	100){
			rtnStr	=	i	+	".0"	+	j;
		}else{
			rtnStr	=	i	+ 	"."		+	j;			
		}

		return	rtnStr;
	}		

	/**
	 * Passes every touch to the GestureDetector and returns true so the rest of the gesture keeps
	 * coming to this view; only onDown acts on it.
	 */
	@Override
	public	boolean	onTouchEvent(MotionEvent	e){							// 必要！
		gestureDetector.onTouchEvent(e);									// 必要！
		return	true;														// 必要！

	}	
	
	private boolean howFlag = false;

	/**
	 * Handles the finger-down of each touch on the UI thread; what it does depends on the current
	 * scene.
	 */
	@Override
	public boolean onDown(MotionEvent e) {							// 必要！


		x = (int)e.getX();
		y = (int)e.getY();

		int rtn;
		
		switch(gameScean){
		case HOW:
			if(!howFlag)
				howFlag = true;
		break;
		case MAIN:
		// The screen is split into quarters: left-top 0, left-bottom 1, right-top 2, right-bottom
		// 3. On a 1080 by 1920 screen, a tap at (800, 1500) is on the right and in the lower half,
		// so it calls toriger(3).
		if(x < width/2){
			if(y < height/2){
				rtn = objectBlock.toriger(0);
			}else{
				rtn = objectBlock.toriger(1);
			}
		}else{
			if(y < height/2){
				rtn = objectBlock.toriger(2);
			}else{
				rtn = objectBlock.toriger(3);
			}
		}
		
		// toriger returns 1 for a hit, and -1 for a miss, which ends the round as failed; any
		// other value changes nothing.
		if(rtn == 1){
			ataS[rnd.nextInt(3)].playSe(false);
			correctNum++;
			if(hardFlag){
				// MAXNUM hits clear hard mode and MAXNUM*2 clear normal mode, the counts passed to
				// sumAchive.
				if(correctNum == MAXNUM){
					resultTime = System.currentTimeMillis() - mTime;
					gameScean = RESULT;
					resultFlag = true;
				}				
			}else{
				if(correctNum == MAXNUM*2){
					resultTime = System.currentTimeMillis() - mTime;
					gameScean = RESULT;
					resultFlag = true;
				}												
			}
		}else if(rtn == -1){
			geboS.playSe(false);
			gameScean = RESULT;
			resultFlag = false;
		    // A miss calls sql.setScore here because the frame-30 setScore does nothing when
		    // resultFlag is false.
		    try {
				sql.setScore(hardFlag);
			} catch (Exception e1) {
			}
		}
		break;
		case RESULT:
			// Buttons respond only while the board has settled at frame 50.
			if(sceanCnt != 50)				
				break;
			//Retry score
			if(y >= retryB.top && y <= retryB.bottom){
				if(x >= retryB.left && x <= retryB.right){
					bordQ.toriger(false);
					sceanCnt++;
				}else if(x >= topB.left && x <= topB.right){
					sceanCnt++;
					Message message = new Message();
					message.what = -1;
					activityHandler.sendMessage(message);

				}			
			}
			break;
		case ACHIVE:
			if(sceanCnt == 30){
				if(x >= nextB.left && x <= nextB.right && y >= nextB.top && y <= nextB.bottom){
					// If a time achievement follows the count one, the scene rewinds to frame 15
					// with the new image, so it counts back up to 30 at full dim and waits for
					// Next again.
					if(achiveTime != -1 && achiveKnd == 1){
						sceanCnt = 15;
						achiveKnd = 0;
						achiveName = objectAchive.getName(achiveTime);
						achiveExplain = objectAchive.getExplain(achiveTime);
						achiveB = new BitmapUtil(context,(width/10)*3, (height/10)*4, (width/10)*7, (height/10)*6,"achive" + achiveTime);						
					}else{
						sceanCnt++;						
					}
				}
			}else if(sceanCnt == 45){
				// Same Retry and Top handling as in the result scene, once the fade-out has
				// stopped at 45.
				if(y >= retryB.top && y <= retryB.bottom){
					if(x >= retryB.left && x <= retryB.right){
						bordQ.toriger(false);
						sceanCnt++;
					}else if(x >= topB.left && x <= topB.right){
						sceanCnt++;
						Message message = new Message();
						message.what = -1;
						activityHandler.sendMessage(message);

					}			
				}
			}
		
			break;
		}
		return true;
	}

	/**
	 * The remaining gesture callbacks do nothing and report the event as not consumed.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {} 

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	public boolean onUp(MotionEvent e) {
		return false;
	}

	public boolean onSingleUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Receives the Message with what -1 when Top is tapped.
	 */
	private Handler	activityHandler;											// 必要！
	
}
