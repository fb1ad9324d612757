/*
 * Shows one image full screen from the "image" extra and closes when either the image or the Up
 * button is tapped. URLs ending in svg load through Glide, and all others through Picasso fitted
 * inside the view. A missing extra leaves the view empty.
 */
package com.lanrevo.android.syvevan.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.lanrevo.android.syvevan.R;
import com.bumptech.glide.Glide;

import com.squareup.picasso.Picasso;

import app.net.HtmlUtils;

public class ImageActivity extends Activity implements View.OnClickListener {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result stays canceled, because no path here sets another before finishing.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.image);
		Bundle params = getIntent().getExtras();

		ImageView imageView = findViewById(R.id.imview);
		imageView.setOnClickListener(this);

		String imgUrl;
		if ((imgUrl = params.getString("image")) != null) {
			if (imgUrl.endsWith("svg")) {
				Glide.with(getApplicationContext()).load(imgUrl).into(imageView);
				
			} else {
				// fit() needs a measured view, so Picasso defers the load until the ImageView has
				// a size.
				Picasso.get().load(imgUrl).fit().centerInside().into(imageView);
			}
		}

		// Show the Up button in the action bar.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		HtmlUtils.showBannerAd(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imview)
			finish();
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
