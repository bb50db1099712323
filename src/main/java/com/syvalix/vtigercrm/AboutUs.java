/*
 * Shows the about screen and turns a tap on the contact button into a mail draft to
 * Utils.EMAIL_ADDRESS, with the app name as its subject.
 */
package com.syvalix.vtigercrm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.syvalix.vtigercrm.utils.Utils;

/**
 * The app's name and a way to write to its makers.
 */
public class AboutUs extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
		findViewById(R.id.contactUs).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto: URI is offered only to apps that handle mailto
				// links, so the draft opens in a mail app.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Utils.EMAIL_ADDRESS));
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				startActivity(intent);
			}
		});
	}
}
