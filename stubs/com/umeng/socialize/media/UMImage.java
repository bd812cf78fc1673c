/*
 * Stand-in for the umeng social share SDK (not the real SDK; no network, no share panel, no
 * sign-in): an image to share: an address, a resource of the app or a bitmap.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {

	private Bitmap bitmap;

	public UMImage(Context context, String url) {
		super(url);
	}

	public UMImage(Context context, int resId) {
		super("android.resource://" + context.getPackageName() + "/" + resId);
	}

	public UMImage(Context context, Bitmap bitmap) {
		super(null);
		this.bitmap = bitmap;
	}
}
