package com.lanrevo.android.syvevan.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.lanrevo.android.syvevan.R;
import com.bumptech.glide.b_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.n_2;

import n3.f;

import u5.t_2;
import u5.z_2;

import app.net.HtmlUtils;

public class ImageActivity extends Activity implements View.OnClickListener {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result stays RESULT_CANCELED, since nothing here sets another.
		setResult(RESULT_CANCELED);
		setContentView(R.layout.image);
		Bundle params = getIntent().getExtras();

		ImageView imView = (ImageView) findViewById(R.id.imview);
		imView.setOnClickListener(this);

		String imgUrl;
		// Without an "image" extra no picture loads; the activity shows only the action bar and
		// banner.
		if ((imgUrl = params.getString("image")) != null) {
			// SVG URLs are loaded through Glide and all other URLs through the other image loader.
			if (imgUrl.endsWith("svg")) {
				Context context = getApplicationContext();
				f.c(context,
						"You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
				n_2 requestManager = b_2.a(context).e.b(context);
				new l_2(requestManager.a, requestManager, Drawable.class, requestManager.b).y(imgUrl).w(imView);
				
			} else {
				z_2 zimg =  t_2.d().e(imgUrl);
				
				zimg.d = true;
				zimg.b.d = true;
				zimg.a(imView);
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
		// Tapping the image closes the activity.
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
