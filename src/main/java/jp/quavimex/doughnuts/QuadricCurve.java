/*
 * Yields a per-frame offset along a parabola. With flag true it eases from 0 at count 0 up to
 * height at stopCnt, so height 100 and stopCnt 10 give 19 after one update.
 */
package jp.quavimex.doughnuts;

public class QuadricCurve {
	
	
	private int height,stopCnt,cnt,incri=1;
	private int returnValue;
	
	
	public QuadricCurve(int h,int c,boolean flag){
		
		height=h;
		stopCnt=c;
		if(flag)incri=-1;
	}
	
	public int update(){
		if(cnt!=stopCnt)cnt++;
		returnValue=(int)(((float)incri*height/(stopCnt*stopCnt))*(cnt-stopCnt)*(cnt-stopCnt)+(height));

		return returnValue;
	}
	
	public void toriger(boolean flag){
		if(flag)incri*=-1;
		cnt++;
	}
	
	public void initial(){
		cnt=0;
	}
	
	public boolean checkStop(){
		return cnt==stopCnt;
	}
	
}
