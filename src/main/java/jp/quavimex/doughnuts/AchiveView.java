/*
 * Draws the achievement shelf: a background image, then a 3x3 grid in which each unlocked
 * achievement shows its doughnut image and each locked one shows a placeholder chosen by row.
 * Unlock states are read from SQLiteEngin.achiveBox, filled once by setAchiveScore while the view
 * is built. Touching a cell stores its index in touchNum and redraws, and draw then shows that
 * cell's explanation, plus its name only if it is unlocked. destroy recycles every bitmap and
 * closes the database, so the view cannot draw afterwards.
 */
package jp.quavimex.doughnuts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class AchiveView extends View{
	private BitmapUtil  tanaB;
	/**
	 * dounutsB holds one image per cell, indexed 0 to 8 row by row; secretB holds one placeholder
	 * per row.
	 */
	private BitmapUtil [] dounutsB = new BitmapUtil [9],secretB = new BitmapUtil [3];
	private int width, height,disX,disY,touchNum,iniX,iniY,widX,widY;//widXYは↑横、縦幅
	private SQLiteEngin sql;
	private StructAchive objectAchive;
	private Paint pastr,paex;
	/**
	 * numBox is indexed [column][row] and gives row*3+column, so numBox[2][1] is 5.
	 */
	private int [][] numBox = new int [3][3];
	public AchiveView(Context context,Handler handler){
		super(context);
		Display disp = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		width = disp.getWidth();
		height = disp.getHeight();
		setPalam(context);
	}
	private void setPalam(Context context){
		objectAchive = new StructAchive(context);
		sql = new SQLiteEngin(context);
		try{
			// A failure while loading the scores is ignored and the view is still built.
			sql.setAchiveScore();
		}catch(Exception e){}
		tanaB = new BitmapUtil(context,0,0,width,height,"tana");
		// Example for 1080x1920: disX = widX = 324, iniX = 54, disY = 432, iniY = 67, widY = 384;
		// integer division runs before the double factor, so rows start at 67, 499 and 931.
		disX = (width/10)*3;
		iniX = width/10/2;
		disY = (int)((height/10)*2.25);
		iniY = (int)((height/10)*0.35);
		widX = (width/10)*3;
		widY = (height/10)*2;
		int kai = 0;
		for(int i = 0;i<3;i++){
			for(int m = 0;m<3;m++){
				String name = "achive"+kai;
			// Each cell image is scaled by BitmapUtil to its rect, widX by widY, at the cell's
			// top-left.
			dounutsB[kai] = new BitmapUtil(context,(iniX+disX*m),(iniY+disY*i),(iniX+disX*m)+widX,(iniY+disY*i)+widY,name);
			numBox[m][i] = kai;
			kai++;
			}
		}
		for(int i = 0;i<3;i++){
			String name = "secret"+i;
			// Placeholders are sized to one cell at 0,0; draw places them per cell, so only their
			// size is used.
			secretB[i] = new BitmapUtil(context,0,0,widX,widY,name);
		}
		pastr = new Paint();
		pastr.setARGB(255,0,0,0);
		pastr.setTextSize(height/20);
		pastr.setAntiAlias(true);
		paex = new Paint();
		paex.setARGB(255,0,0,0);
		paex.setTextSize(height/30);
		paex.setAntiAlias(true);
		// -1 means no cell has been touched, so nothing is drawn under the grid.
		touchNum = -1;
	}
	public void destroy(){
		tanaB.close();
		tanaB = null;
		for(int i = 0;i<9;i++){
			dounutsB[i].close();
			dounutsB[i] = null;
		}
		for(int i = 0;i<3;i++){
			secretB[i].close();
			secretB[i] = null;
		}
		sql.close();
		System.gc();
	}
	public void draw(Canvas canvas){
		super.draw(canvas);
		canvas.drawColor(Color.argb(255,249,238,157));
		canvas.drawBitmap(tanaB.img, 0, 0, null);
		int kai = 0;
		for(int i = 0;i<3;i++){
			for(int m = 0;m<3;m++){
				if(sql.achiveBox[kai] == 1){
					canvas.drawBitmap(dounutsB[kai].img, dounutsB[kai].left, dounutsB[kai].top, null);
				}else{
					// A locked cell draws its row's placeholder at the cell's top-left, computed
					// here from the grid values.
					canvas.drawBitmap(secretB[i].img, iniX+disX*m, iniY+disY*i, null);
				}
				kai ++;
			}
		}
		if(touchNum != -1){
			if(sql.achiveBox[touchNum] == 1){
				String text = objectAchive.getName(touchNum);
				float strWidth = pastr.measureText(text);
				// Both texts are centred by starting at (width - textWidth)/2, at 73% and 78% of
				// the screen height.
				canvas.drawText(text,(width -strWidth)/2,(int)((height/10)*7.3),pastr);
			}
			String text = objectAchive.getExplain(touchNum);
			float strWidth = paex.measureText(text);
			canvas.drawText(text,(width -strWidth)/2,(int)((height/10)*7.8),paex);
		}
	}
	public boolean onTouchEvent(MotionEvent event){
		switch(event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			int x = (int)event.getX();
			int y = (int)event.getY();
			// Example with the sizes above: a touch at (400, 600) gives (346/324, 533/432) = (1,
			// 1), so cell 4; the test uses the pitch, so gaps between images still select the cell
			// above or to the left.
			if(x>iniX && x<iniX+disX*3 && y>iniY && y<iniY+disY*3){
				touchNum = numBox[(x-iniX)/disX][(y-iniY)/disY];
				invalidate();
			}
		}
		// Returning true for every event keeps the rest of the gesture coming to this view, though
		// only ACTION_DOWN acts.
		return true;
	}
}
