/*
 * Stand-in for the feedback service (outside code): instead of the service's own pages it shows the
 * player a dialog saying where feedback would go.
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		new AlertDialog.Builder(context).setTitle("意见反馈")
				.setMessage("反馈服务在此版本中不可用。")
				.setPositiveButton("确定", null).show();
	}
}
