/*
 * Draws an animated opening menu on a SurfaceView from its own render thread and sends the final
 * choice to the activity's handler. Touches pass through a GestureDetector to onDown, which moves
 * a two-level menu state (buttonFlag, buttonKnd) and starts the frame counter buttonCnt. On each
 * frame, update() advances that counter and drives two QuadricCurve easings: one slides the main
 * buttons away and the other opens the two door halves. At frame 35, buttonKnd is sent as
 * Message.what. onDown and check write the state fields on the UI thread, and update and draw read
 * them on the render thread.
 */
package jp.quavimex.doughnuts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class OrpningView extends SurfaceView implements SurfaceHolder.Callback,Runnable,OnGestureListener {
	
	private QuadricCurve doorQ,buttonQ;
	private BitmapUtil backB,doorB,startB,achiveB,scoreB,easyB,normalB,moreB,timeB;
	/**
	 * doorDisX and buttonDisX are pixel offsets taken from the curves. buttonCnt counts animation
	 * frames: 0 means idle, and 15 is a hold point while a sub-menu is shown.
	 */
	private int doorDisX,buttonDisX,buttonFlag,buttonCnt,buttonKnd;
	private boolean backFlag;
	/**
	 * Volatile because surfaceDestroyed clears it on the UI thread while the loop in run reads it.
	 */
	public volatile boolean drawFlag=false;
	private GestureDetector gestureDetector;
	private Handler activityHandler;
	Paint pared;
	private SurfaceHolder holder;
    private Thread thread;
    private int width,height; 
    private FPSManager fpsM;
	
	public OrpningView(Context context,Handler handler) {
		
		super(context);
		activityHandler=handler;
		WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display disp=wm.getDefaultDisplay();
        // The screen size must be read before setPalam, because every bitmap rectangle and curve
        // height is a fraction of it.
        width=disp.getWidth();
        height=disp.getHeight();
        holder=getHolder();
        holder.addCallback(this);
        gestureDetector = new GestureDetector(context, this);
        holder = getHolder();
        holder.addCallback(this);
        // The thread is only created here. It starts in surfaceCreated, once a canvas can be
        // locked.
        thread = new Thread(this);
        setPalam(context);
        initial();
	}
	
	private void setPalam(Context context){
		
		// The door curve's height is the distance from the door bitmap's left edge to the centre.
		// width/10 is integer division before *0.88, so width 1080 gives 540-95=445.
		doorQ=new QuadricCurve(width/2-(int)(width/10*0.88),20,true);
		// The buttons slide half the screen width over 15 frames, which matches the hold point at
		// buttonCnt 15.
		buttonQ=new QuadricCurve(width/2,15,true);
		
		// The left, top, right and bottom fields of BitmapUtil serve both as the draw position in
		// draw and as the hit box in onDown.
		backB=new BitmapUtil(context, 0, 0, width, height,"orpback");
		doorB=new BitmapUtil(context, (int)(width/10*0.88), (int)(height/10*4.066), width/2, height,"door");
				
		// Only a default locale equal to ja_JP picks the _ja images, and the rectangles are the
		// same in both branches. start, achive and easy share the right-hand slot, while time,
		// normal and more share the left-hand one, so draw and onDown tell them apart by state.
		if(Locale.JAPAN.equals( Locale.getDefault())){
			startB=new BitmapUtil(context, (int)(width/10*5.5),(int)(height/10*5.5),(int)(width/10*9.5),(int)(height/10*6.5),"start_ja");
			scoreB=new BitmapUtil(context, (int)(width/10*5.5),height/10*7,(int)(width/10*9.5),height/10*8,"score_ja");
			achiveB=new BitmapUtil(context, (int)(width/10*5.5),(int)(height/10*5.5),(int)(width/10*9.5),(int)(height/10*6.5),"achive_ja");
			timeB=new BitmapUtil(context, (int)(width/10*0.5),(int)(height/10*5.5),(int)(width/10*4.5),(int)(height/10*6.5),"time_ja");
			normalB=new BitmapUtil(context, (int)(width/10*0.5),(int)(height/10*5.5),(int)(width/10*4.5),(int)(height/10*6.5),"normal_ja");
			easyB=new BitmapUtil(context, (int)(width/10*5.5),(int)(height/10*5.5),(int)(width/10*9.5),(int)(height/10*6.5),"easy_ja");
			moreB=new BitmapUtil(context, (int)(width/10*0.5),(int)(height/10*5.5),(int)(width/10*4.5),(int)(height/10*6.5),"more_ja");
		}else{
			startB=new BitmapUtil(context, (int)(width/10*5.5),(int)(height/10*5.5),(int)(width/10*9.5),(int)(height/10*6.5),"start");
			scoreB=new BitmapUtil(context, (int)(width/10*5.5),height/10*7,(int)(width/10*9.5),height/10*8,"score");
			achiveB=new BitmapUtil(context, (int)(width/10*5.5),(int)(height/10*5.5),(int)(width/10*9.5),(int)(height/10*6.5),"achive");
			timeB=new BitmapUtil(context, (int)(width/10*0.5),(int)(height/10*5.5),(int)(width/10*4.5),(int)(height/10*6.5),"time");
			normalB=new BitmapUtil(context, (int)(width/10*0.5),(int)(height/10*5.5),(int)(width/10*4.5),(int)(height/10*6.5),"normal");
			easyB=new BitmapUtil(context, (int)(width/10*5.5),(int)(height/10*5.5),(int)(width/10*9.5),(int)(height/10*6.5),"easy");
			moreB=new BitmapUtil(context, (int)(width/10*0.5),(int)(height/10*5.5),(int)(width/10*4.5),(int)(height/10*6.5),"more");
		}
		SQLiteEngin sql=new SQLiteEngin(context);
		Calendar calendar = Calendar.getInstance();
		// MONTH is zero-based, so March 5 gives 2*31+5=67. dayAchive only compares it with the
		// last stored value.
		int day=calendar.get(Calendar.MONTH)*31+calendar.get(Calendar.DATE);
		// A database failure here is swallowed so the menu still opens, and the database is closed
		// after the attempt.
		try{sql.dayAchive(day);}catch(Exception er){}
		sql.close();
	}
	
	public void initial(){
		doorDisX=0;buttonDisX=0;
		doorQ.initial();buttonQ.initial();
		// buttonKnd -1 means nothing is chosen yet.
		backFlag=false;buttonFlag=0;buttonCnt=0;buttonKnd=-1;
	}
	
	public void destroy(){
	
	}
		
	/**
	 * Starts closing an open menu and returns true, or returns false on the main menu.
	 * toriger(false) moves each curve one count further, so a button curve resting at its stop of
	 * 15 goes to 16 and then mirrors back. Its update reaches count 30 and offset 0 just as
	 * buttonCnt climbs from 1 to 15, which is where update resets everything.
	 */
	public boolean check(){
		boolean flag=true;
		if(buttonFlag>0){
			buttonQ.toriger(false);doorQ.toriger(false);
			buttonCnt=1;backFlag=true;
		}else{
			flag=false;
		}
		return flag;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		 drawFlag=true;
		// A finished Thread cannot be started again, so a new one is made when the surface
		// returns.
		if(thread.getState()==Thread.State.TERMINATED){
            thread = new Thread(this);
        }
        // A fresh pacer is made for each surface, and run sleeps for the nanoseconds its state()
        // returns.
        fpsM=new FPSManager(30);
        thread.start();	
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// drawFlag must be cleared first so the loop in run can end and join can return.
		drawFlag=false;
		boolean retry = true;
        while (retry) {
                try {
                        thread.join();
                        retry = false;
                } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                }
        }
	}
	
	@Override
	public void run() {
		
		while(drawFlag){
			// Each frame clears to opaque black, advances the animation and then draws, all on
			// this thread.
			Canvas canvas=holder.lockCanvas();
			canvas.drawColor(0xff000000);
			update();
			draw(canvas);
			holder.unlockCanvasAndPost(canvas);
			try{
            	// A failed sleep is ignored, and the next frame simply starts early.
            	TimeUnit.NANOSECONDS.sleep(fpsM.state());
	        }catch(Exception e){
	    	
	        }
		}
		
	}
	
	/**
	 * buttonCnt values 1 to 14 slide the main buttons out, and the count stops at 15 to hold the
	 * sub-menu. Values from 16 up, set directly by onDown, also open the doors. The count keeps
	 * rising past 35, so the message goes out once.
	 */
	private void update(){
		if(buttonCnt!=0&&buttonCnt!=15)buttonCnt++;
		if(buttonCnt>0)buttonDisX=buttonQ.update();
		if(buttonCnt>15)doorDisX=doorQ.update();
		// This ends a back animation started by check: both offsets and curves are reset, and the
		// main menu becomes idle again.
		if(buttonCnt==15&&backFlag){
			backFlag=false;
			buttonDisX=0;buttonQ.initial();
			doorDisX=0;doorQ.initial();
			buttonCnt=0;buttonFlag=0;
		}
		// When started at 16 by onDown, the door curve has run 19 of its 20 steps by this frame.
		if(buttonCnt==35){
			Message message=new Message();
			message.what =buttonKnd;
			activityHandler.sendMessage(message);
		}
	}
	
	@Override
	public void draw(Canvas canvas){
		
		super.draw(canvas);
		canvas.drawBitmap(backB.img, 0, 0,null);
		
		// One door bitmap is drawn twice: the left copy moves left by doorDisX, and the right copy
		// starts at the centre and moves right.
		canvas.drawBitmap(doorB.img,doorB.left-doorDisX,doorB.top,null);
		canvas.drawBitmap(doorB.img,width/2+doorDisX,doorB.top,null);
		
		// Sub-menu buttons are drawn before the main buttons, so the main buttons cover them until
		// buttonDisX slides those away. The sub-menu buttons then move out with the doors.
		if(buttonFlag==1||buttonFlag==2){
			// buttonKnd 0 or 1 shows the normal/easy pair, 2 or 3 the time/achive pair.
			if(buttonKnd==1||buttonKnd==0){
				canvas.drawBitmap(normalB.img,normalB.left-doorDisX,normalB.top,null);
				canvas.drawBitmap(easyB.img,easyB.left+doorDisX,easyB.top,null);
			}else if(buttonKnd==2||buttonKnd==3){
				canvas.drawBitmap(timeB.img,timeB.left-doorDisX,timeB.top,null);
				canvas.drawBitmap(achiveB.img,achiveB.left+doorDisX,achiveB.top,null);
			}
		}
		canvas.drawBitmap(moreB.img,moreB.left-buttonDisX,moreB.top,null);
		canvas.drawBitmap(startB.img,startB.left+buttonDisX,startB.top,null);
		canvas.drawBitmap(scoreB.img,scoreB.left+buttonDisX,scoreB.top,null);
		
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		int x=(int)e.getX();
		int y=(int)e.getY();
		
		// buttonFlag 0 is the main menu, 1 an open sub-menu, 2 a final choice. In state 1,
		// buttonKnd 1 or 2 marks which sub-menu is open. In state 2 it is the value later sent: 0
		// normal, 1 easy, 2 achive, 3 time, 5 more.
		if(buttonFlag==0){
			// more skips the sub-menu and becomes a final choice at once.
			if(x>=moreB.left&&x<=moreB.right&&y>=moreB.top&&y<=moreB.bottom){
				buttonFlag=2;buttonKnd=5;
			}
			// score shares start's x range, so one x test covers both buttons and y picks the row.
			if(x>=startB.left&&x<=startB.right){
				if(y>=startB.top&&y<=startB.bottom){
					buttonFlag=1;buttonKnd=1;
				}
				else if(y>=scoreB.top&&y<=scoreB.bottom){
					buttonFlag=1;buttonKnd=2;
				}
			}
		}else if(buttonFlag==1){
			if(buttonKnd==1){
				// normal and easy sit on one row, so the row test is shared and x picks the
				// button. Taps anywhere else leave the state unchanged.
				if(y>=normalB.top&&y<=normalB.bottom){
					if(x>=normalB.left&&x<=normalB.right){
						buttonFlag=2;buttonKnd=0;
					}else if(x>=easyB.left&&x<=easyB.right){
						buttonFlag=2;buttonKnd=1;
					}
				}
			}else if(buttonKnd==2){
				if(y>=timeB.top&&y<=timeB.bottom){
					if(x>=timeB.left&&x<=timeB.right){
						buttonFlag=2;buttonKnd=3;
					}else if(x>=achiveB.left&&x<=achiveB.right){
						buttonFlag=2;buttonKnd=2;
					}
				}
			}
		}		
		
		// A sub-menu tap restarts the slide from frame 1. A final choice jumps to 16, so update
		// skips the hold at 15 and opens the doors.
		if(buttonFlag==1&&buttonKnd!=-1)buttonCnt=1;
		if(buttonFlag==2&&buttonKnd!=-1)buttonCnt=16;
		
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is passed on and true is returned, so the view keeps receiving the rest of
		// each gesture.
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
