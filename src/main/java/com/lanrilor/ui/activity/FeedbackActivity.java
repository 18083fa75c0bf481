package com.lanrilor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lanrilor.core.CoreResources;
import com.lanrilor.core.R;
import com.lanrilor.feedback.FeedbackEmail;

/**
 * Feedback screen opened by FeedbackListner after a shake: the user writes the feedback, and it is
 * sent by e-mail with the screenshot (extra "screenshot_path") attached.
 */
public class FeedbackActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
		final String screenshotPath = getIntent().getStringExtra("screenshot_path");
		findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String description = ((EditText) findViewById(R.id.feedback_description)).getText().toString();
				FeedbackEmail email = new FeedbackEmail();
				Intent intent = email.createEmailIntent(FeedbackActivity.this, screenshotPath,
						email.formatBody("", "", "", "", description));
				startActivity(Intent.createChooser(intent, getString(CoreResources.StringIds.feedback_email_chooser_title)));
				finish();
			}
		});
	}
}
