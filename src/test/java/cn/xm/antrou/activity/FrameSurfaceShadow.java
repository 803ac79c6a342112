// Stands in for the device's video surface (Robolectric's holder gives no Canvas), counting the frames drawn on it.
package cn.xm.antrou.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class FrameSurfaceShadow extends ShadowSurfaceView {
	static final AtomicInteger frames = new AtomicInteger();
	/** How many more lockCanvas calls find the surface gone and, as on a device, give no Canvas. */
	static final AtomicInteger gone = new AtomicInteger();
	private final SurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			if (gone.getAndUpdate(n -> Math.max(0, n - 1)) > 0) {
				return null;
			}
			return new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			frames.incrementAndGet();
		}
	};

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
