// Stand-in for the account SDK's sign-in screen: a user name field and a button, no server.
package com.quavivik.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class LoginActivity extends Activity {
	public static final int NAME_ID = 1;
	public static final int BUTTON_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (HJAccountSDK.option != null && HJAccountSDK.option.contentAppName != null) {
			setTitle(HJAccountSDK.option.contentAppName);
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText name = new EditText(this);
		name.setId(NAME_ID);
		name.setHint("User name");
		Button button = new Button(this);
		button.setId(BUTTON_ID);
		button.setText("Sign in");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName = name.getText().toString().trim();
				AccountManager.instance().login(userName);
				finish();
			}
		});
		layout.addView(name);
		layout.addView(button);
		setContentView(layout);
	}
}
