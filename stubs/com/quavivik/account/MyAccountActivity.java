// Stand-in for the account SDK's account page: the user name and a sign-out button.
package com.quavivik.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyAccountActivity extends Activity {
	public static final int SIGN_OUT_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView name = new TextView(this);
		name.setText(AccountManager.instance().getUserName());
		Button signOut = new Button(this);
		signOut.setId(SIGN_OUT_ID);
		signOut.setText("Sign out");
		signOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountManager.instance().logout();
				finish();
			}
		});
		layout.addView(name);
		layout.addView(signOut);
		setContentView(layout);
	}
}
