package jp.quavimex.doughnuts;

/**
 * Paces a draw loop at a fixed frame rate: state() returns the nanoseconds left of the current
 * frame, never negative, and starts the next one.
 */
public class FPSManager {
	private long frameTime;		//1フレームの長さ(ns)
	private long nextTime;		//次のフレームの開始時刻(ns)

	public FPSManager(int fps){
		frameTime = 1000000000L / fps;
		nextTime = System.nanoTime();
	}

	public long state(){
		long now = System.nanoTime();
		nextTime += frameTime;
		// A frame that ran over its time starts the next one now, so a slow frame is not made up.
		if(nextTime < now){
			nextTime = now;
		}
		return nextTime - now;
	}
}
