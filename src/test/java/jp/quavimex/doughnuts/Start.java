package jp.quavimex.doughnuts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/**
 * The app's start in its host, run by the README's start command: launches DoughnutsActivity as the
 * launcher would, follows the splash into TitleActivity and writes the title screen's frame to
 * target/title.png.
 */
public class Start extends ScreenTest {
	@Test
	public void start() throws Exception {
		DoughnutsActivity splash = Robolectric.buildActivity(DoughnutsActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		Thread.sleep(1600);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TitleActivity.class.getName(), next.getComponent().getClassName());
		TitleActivity title = Robolectric.buildActivity(TitleActivity.class, next).setup().get();
		ShadowDrawnSurfaceView.Holder holder = holder(content(title));
		holder.create();
		Thread.sleep(300);
		holder.destroy();
		try(FileOutputStream out = new FileOutputStream("target/title.png")){
			holder.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Title screen drawn to target/title.png");
	}
}
