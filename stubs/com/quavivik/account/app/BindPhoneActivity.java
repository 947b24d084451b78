// Stand-in for the account SDK's bind-phone screen: a phone field; a number is kept as the user's mobile.
package com.quavivik.account.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quavivik.account.AccountManager;

public class BindPhoneActivity extends Activity {
	public static final int PHONE_ID = 1;
	public static final int BUTTON_ID = 2;
	private static final String EXTRA_PHONE = "phone";

	public static void startActivityForResult(Activity activity, String phone, int requestCode) {
		Intent intent = new Intent(activity, BindPhoneActivity.class);
		intent.putExtra(EXTRA_PHONE, phone);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText phone = new EditText(this);
		phone.setId(PHONE_ID);
		phone.setHint("Phone number");
		phone.setText(getIntent().getStringExtra(EXTRA_PHONE));
		Button button = new Button(this);
		button.setId(BUTTON_ID);
		button.setText("Bind");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String number = phone.getText().toString().trim();
				AccountManager.instance().bindMobile(number);
				setResult(RESULT_OK);
				finish();
			}
		});
		layout.addView(phone);
		layout.addView(button);
		setContentView(layout);
	}
}
