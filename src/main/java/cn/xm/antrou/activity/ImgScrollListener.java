package cn.xm.antrou.activity;

import android.widget.AbsListView;

final class ImgScrollListener implements AbsListView.OnScrollListener {
	private ImgActivity activity;

	ImgScrollListener(ImgActivity paramImgActivity) {
		this.activity = paramImgActivity;
	}

	@Override
	public final void onScroll(AbsListView paramAbsListView, int paramInt1,
			int paramInt2, int paramInt3) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView paramAbsListView,
			int paramInt) {
		// State 0 is SCROLL_STATE_IDLE: the first visible row is saved only once scrolling has
		// stopped.
		if (paramInt == 0) {
			this.activity.firstVisiblePosition = this.activity.gridView
					.getFirstVisiblePosition();
			this.activity.gridView.getLastVisiblePosition();
		}
	}
}
