/*
 * Full-screen, untitled dialog with a transparent background that shows one SplashItem's image
 * with the splash window animation. On create it loads the image from the item's cache file when
 * present. Otherwise it fetches the online URL through ImageLoader with memory and disk caching
 * and writes the result into the splash cache, so the next showing is local.
 */
package com.pelmetro.custom.splash;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.norromex.show.R;

public class SplashView extends Dialog {
	Context _context;
	SplashItem _splash;

	public SplashView(Context context, SplashItem splash) {
		super(context);
		_context = context;
		_splash = splash;
	}

	/**
	 * Built with each dialog instance and used only for the online fallback.
	 */
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, or Android rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_splash);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.windowAnimations = R.style.SplashViewAnimation;
		ImageView imageView = (ImageView)findViewById(R.id.splash);
		if(_splash.isCacheExist(SplashCacheType.SPLASH)){
			_splash.loadImage(imageView, SplashCacheType.SPLASH);
		}else{
			ImageLoader.getInstance().displayImage(_splash.getOnlineURL(SplashCacheType.SPLASH), imageView, mOptions, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					_splash.saveCache(loadedImage, SplashCacheType.SPLASH);
				}
			});
		}
	}
	
}
