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

	PtzTouchListener(VideoMonitor paramVideoMonitor, int left,
			int right, int top, int bottom) {
		this.monitor = paramVideoMonitor;
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// The region is where the finger landed, so a finger that slides away still stops what
		// it started.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = x;
			downY = y;
		} else {
			x = downX;
			y = downY;
		}
		boolean inTop = false;
		boolean inBottom = false;
		boolean inLeft = false;
		boolean inRight = false;
		// Bounds are strict, so touches on an edge, in the centre box or in a corner match no
		// direction.
		if ((x > left) && (x < right) && (y < top))
			inTop = true;
		if ((x > left) && (x < right) && (y > bottom))
			inBottom = true;
		if ((x < left) && (y > top) && (y < bottom))
			inLeft = true;
		if ((x > right) && (y > top) && (y < bottom))
			inRight = true;

		// Down sends the even start command for the region, up the matching odd stop command.
		// Moves are ignored.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (inTop)
				VideoMonitor.sendCommand(this.monitor.buildCommand(0));// 上start
			else if (inBottom)
				VideoMonitor.sendCommand(this.monitor.buildCommand(2));//下start
			else if (inLeft)
				VideoMonitor.sendCommand(this.monitor.buildCommand(4));//左start
			else if (inRight)
				VideoMonitor.sendCommand(this.monitor.buildCommand(6));//右start
		}else if(event.getAction() == MotionEvent.ACTION_UP){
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
