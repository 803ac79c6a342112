package cn.xm.antrou.activity;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class PtzTouchListener implements View.OnTouchListener {
	private VideoMonitor monitor;
	private final int left;
	private final int right;
	private final int top;
	private final int bottom;
	private float downX;
	private float downY;

	PtzTouchListener(VideoMonitor paramVideoMonitor, int paramInt1,
			int paramInt2, int paramInt3, int paramInt4) {
		this.monitor = paramVideoMonitor;
		this.left = paramInt1;
		this.right = paramInt2;
		this.top = paramInt3;
		this.bottom = paramInt4;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent event) {
		float f1 = event.getX();
		float f2 = event.getY();
		// The region is where the finger landed, so a finger that slides away still stops what
		// it started.
		if (event.getAction() == 0) {
			downX = f1;
			downY = f2;
		} else {
			f1 = downX;
			f2 = downY;
		}
		boolean inTop = false;
		boolean inBottom = false;
		boolean inLeft = false;
		boolean inRight = false;
		// Bounds are strict, so touches on an edge, in the centre box or in a corner match no
		// direction.
		if ((f1 > left) && (f1 < right) && (f2 < top))
			inTop = true;
		if ((f1 > left) && (f1 < right) && (f2 > bottom))
			inBottom = true;
		if ((f1 < left) && (f2 > top) && (f2 < bottom))
			inLeft = true;
		if ((f1 > right) && (f2 > top) && (f2 < bottom))
			inRight = true;

		// Action 0 (down) sends the even start command for the region. Action 1 (up) sends the
		// matching odd stop command. Moves are ignored.
		if (event.getAction() == 0) {
			if (inTop)
				VideoMonitor.sendCommand(this.monitor.buildCommand(0));// 上start
			else if (inBottom)
				VideoMonitor.sendCommand(this.monitor.buildCommand(2));//下start
			else if (inLeft)
				VideoMonitor.sendCommand(this.monitor.buildCommand(4));//左start
			else if (inRight)
				VideoMonitor.sendCommand(this.monitor.buildCommand(6));//右start
		}else if(event.getAction() == 1){
			// The stop command is chosen by where the finger first landed, not where it lifts.
			if (inTop)
				VideoMonitor.sendCommand(this.monitor.buildCommand(1));// 上stop
			else if (inBottom)
				VideoMonitor.sendCommand(this.monitor.buildCommand(3));//下stop
			else if (inLeft)
				VideoMonitor.sendCommand(this.monitor.buildCommand(5));//左stop
			else if (inRight)
				VideoMonitor.sendCommand(this.monitor.buildCommand(7));//右stop
			else{
				Log.i("位置:---->", "其他哦");
			}
		}
		
		// Consuming the down event is what makes the later up event arrive.
		return true;
	}
}
