/*
 * Shows a feedback form. A touch listener handles the back button, and one shared click listener
 * handles send, reset and the text field; the activity also registers with ActivityNotifier and
 * ServiceState.activities on creation.
 */
package cn.xm.antrou.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.xm.antrou.util.ActivityNotifier;
import cn.xm.antrou.util.ServiceState;

public class FeedBackActivity extends Activity{
	Button feedbackBackButton;
	private Button sendButton;
	private Button resetButton;
	EditText contentEdit;
	/**
	 * Both listeners are built with this activity during construction, before onCreate assigns any
	 * view field, so those fields are still null at that point.
	 */
	private View.OnTouchListener touchListener=new FeedBackTouchListener(this);
	private View.OnClickListener clickListener=new FeedBackClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NotificationManager notiManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		ActivityNotifier.getInstance().register(this, notiManager);
		this.setContentView(R.layout.feedback_layout);
		ServiceState.activities.add(this);
		feedbackBackButton=(Button) findViewById(R.id.feedback_back);
		sendButton=(Button) findViewById(R.id.send_feedback);
		resetButton=(Button) findViewById(R.id.reset_feedback);
		contentEdit = (EditText) findViewById(R.id.content_feedback);
		feedbackBackButton.setOnTouchListener(touchListener);
		sendButton.setOnClickListener(clickListener);
		resetButton.setOnClickListener(clickListener);
		contentEdit.setOnClickListener(clickListener);
	}	
}
