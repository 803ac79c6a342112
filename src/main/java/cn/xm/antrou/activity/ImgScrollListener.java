/*
 * Keeps ImgActivity.firstVisiblePosition in step with the grid's scroll position. onScroll is left
 * empty, so the field changes only through onScrollStateChanged, and during a drag or fling it
 * still holds the last resting position.
 */
package cn.xm.antrou.activity;

import android.widget.AbsListView;

final class ImgScrollListener implements AbsListView.OnScrollListener {
	private ImgActivity activity;

	ImgScrollListener(ImgActivity paramImgActivity) {
		this.activity = paramImgActivity;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView view,
			int scrollState) {
		// The first visible row is saved only once scrolling has stopped.
		if (scrollState == SCROLL_STATE_IDLE) {
			this.activity.firstVisiblePosition = this.activity.gridView
					.getFirstVisiblePosition();
		}
	}
}
