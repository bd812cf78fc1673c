/*
 * Shows the picture file named by the path extra, decoded at reduced size. A bounds-only decode
 * reads its dimensions, then the sample size doubles while the image would still cover the screen
 * in both directions.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.torsazo.sanping.phone.R;

/**
 * 媒体库中点中的一张照片(extra path为其路径，pathIndex为其在照片列表中的位置)
 */
public class MediaPhotosActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_image);
		String path = getIntent().getStringExtra("path");
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated.
		BitmapFactory.decodeFile(path, options);
		int reqWidth = getResources().getDisplayMetrics().widthPixels;
		int reqHeight = getResources().getDisplayMetrics().heightPixels;
		options.inSampleSize = 1;
		// Example: a 6000x8000 photo on a 1080x1920 screen. Size 2 gives 3000x4000 and size 4
		// gives 1500x2000, both covering the screen. Size 8 would give 750x1000, narrower than
		// 1080, so the loop stops at 4.
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		// Must be reset, or the second decode would again return no bitmap.
		options.inJustDecodeBounds = false;
		((ImageView) findViewById(R.id.imageView1)).setImageBitmap(BitmapFactory.decodeFile(path, options));
	}
}
