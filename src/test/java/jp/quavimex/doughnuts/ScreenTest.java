package jp.quavimex.doughnuts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Drives the app's screens as Android does: touch events, real waiting while the views' draw
 * threads run at their 30 frames a second, and the main looper idled for the messages they send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDrawnSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ScreenTest {
	@SuppressWarnings("unchecked")
	static <T extends View> T content(Activity activity){
		return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static ShadowDrawnSurfaceView.Holder holder(View view){
		return ((ShadowDrawnSurfaceView) Shadow.extract(view)).holder;
	}

	static void tap(View view, float x, float y){
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Waits up to 15 s of real time for the condition, idling the main looper meanwhile. */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while(!condition.getAsBoolean()){
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Reads a view's state, as a person reads it off the screen. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name){
		try{
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		}catch(ReflectiveOperationException e){
			throw new AssertionError(e);
		}
	}
}
