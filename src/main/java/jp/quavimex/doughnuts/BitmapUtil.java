/*
 * Loads a drawable by resource name, scales it to a given rectangle and keeps it with that
 * rectangle. The constructor sets the rect first because readResizedBitmap takes its target size
 * from width() and height(). zoom and rotBitmap return transformed copies and record how far each
 * grows past the rect, and getChangeX/getChangeY subtract those offsets from left/top so the copy
 * stays centred on the same spot. close recycles img and leaves it null.
 */
package jp.quavimex.doughnuts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

public class BitmapUtil{
	//画像はこれ
	public Bitmap img;
	//画像のあたり判定
	public int left,top,right,bottom;
	/**
	 * Offsets from the latest zoom and rotBitmap calls; they stay zero until those run.
	 */
	private int zoomDelX,zoomDelY,rotDelX,rotDelY;
	//画像と、あたり判定の位置を格納
	public BitmapUtil(Context context,int left,int top,int right,int bottom,String name){
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
		readResizedBitmap(context,name);
	}
	//矩形の横の長さを返す
	public int width(){
		return right - left;
	}
	//矩形の高さの長さを返す
	public int height(){
		return bottom - top;
	}
	//矩形を移動させる
	public void changeRect(int x,int y){
		left = x;
		top = y;
	}
	//bitmapを読み込む
	private void readResizedBitmap(Context context,String name){
		Matrix matrix;
		float reSiX = width();
		float reSiY = height();
		//画像名を読み込む
		int resID =  context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		//メモリーを軽くするopt
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resID, opt);
		// The first decode read only the bounds; e.g. 1000x800 into 324x384 gives max(3.09, 2.08),
		// so 3, which the decoder rounds down to 2 and decodes 500x400; a source smaller than the
		// rect gives 0, meaning no subsampling.
		opt.inSampleSize = (int) Math.max(opt.outWidth/reSiX, opt.outHeight/reSiY);
		opt.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resID,opt);
		matrix = new Matrix();
		// The matrix scales the decoded bitmap to exactly width() by height(), whatever sample
		// size was used.
		matrix.postScale(reSiX/bitmap.getWidth(), reSiY/bitmap.getHeight());
		img = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
	}
	//画像を拡大縮小する。拡大縮小したぶん、画像を移動させるようにする
	public Bitmap zoom(float zoX,float zoY){
		Matrix matrix = new Matrix();
		matrix.postScale(zoX, zoY);
		// Example: zoX 1.2 on width 324 gives (0.2*324)/2, so 32, and getChangeX returns left-32
		// to keep the enlarged image centred.
		zoomDelX = (int) (((zoX-1)*width())/2);
		zoomDelY = (int) (((zoY-1)*height())/2);
		return Bitmap.createBitmap(img,0,0,img.getWidth(),img.getHeight(),matrix,true);
	}
	//画像を回転させる。回転したぶん、画像を移動させるようにする
	public Bitmap rotBitmap(float rot){
		Matrix matrix = new Matrix();
		matrix.postRotate(rot);
		Bitmap bitmap2 = Bitmap.createBitmap(img,0,0,img.getWidth(),img.getHeight(),matrix,true);
		// Rotation enlarges the bounding box; 90 degrees on 324x384 gives 384x324, so rotDelX = 30
		// and rotDelY = -30.
		rotDelY =(bitmap2.getHeight()-height())/2;
		rotDelX =(bitmap2.getWidth()-width())/2;
		return bitmap2;
	}
	//画像の位置を返す。rotのぶん、zoomのぶんを差し引く
	public int  getChangeX(){
		return left-rotDelX-zoomDelX;
	}
	public int  getChangeY(){
		return top-rotDelY-zoomDelY;
	}
	//bitmapを解放する
	public void close(){
		img.recycle();
		img = null;
	}
}
