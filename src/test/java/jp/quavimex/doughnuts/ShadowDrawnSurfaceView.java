/*
 * Replaces SurfaceView under Robolectric so that getHolder returns one Holder per view. The views'
 * draw threads lock a canvas on back. Each post copies back into frame and counts it. create and
 * destroy fire the registered callbacks, as a surface appearing or going away would.
 */
package jp.quavimex.doughnuts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Test side: stands for the device's surface. Its holder hands the views' draw threads a canvas on
 * a screen-sized bitmap, posts each finished frame to frame, counts the frames and keeps the texts
 * drawn.
 */
@Implements(SurfaceView.class)
public class ShadowDrawnSurfaceView extends ShadowSurfaceView {
	public final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder(){
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder {
		public final Bitmap frame;
		/**
		 * Drawing goes to back, and only finished frames reach frame, so readers never see a frame
		 * half drawn.
		 */
		private final Bitmap back;
		public final Set<String> texts = Collections.synchronizedSet(new LinkedHashSet<String>());
		/**
		 * Declared volatile so that test threads polling the count see each increment the draw
		 * thread makes.
		 */
		public volatile int frames;

		Holder(){
			// Sized to the default display, so pixel positions match the screen the activities
			// see.
			Display disp = ((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			frame = Bitmap.createBitmap(disp.getWidth(), disp.getHeight(), Bitmap.Config.ARGB_8888);
			back = frame.copy(Bitmap.Config.ARGB_8888, true);
		}

		@Override
		public Canvas lockCanvas(){
			return new Canvas(back){
				@Override
				public void drawText(String text, float x, float y, Paint paint){
					texts.add(text);
					super.drawText(text, x, y, paint);
				}
			};
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas){
			// Tests lock frame too while they read its pixels.
			synchronized(frame){
				new Canvas(frame).drawBitmap(back, 0, 0, null);
			}
			frames++;
		}

		public void create(){
			for(SurfaceHolder.Callback c : getCallbacks()) c.surfaceCreated(this);
		}

		public void destroy(){
			for(SurfaceHolder.Callback c : getCallbacks()) c.surfaceDestroyed(this);
		}
	}
}
