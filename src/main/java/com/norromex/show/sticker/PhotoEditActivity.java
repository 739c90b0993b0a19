/*
 * Lets the user put top and bottom captions on a photo and save it as a sticker. It starts from a
 * "path" extra for a new image or an "index" into PhotoStickerManager's saved list, which loads
 * that sticker's own copy and captions. On save, makeSticker copies a new source into the Orig
 * path, renders a 300x300 captioned image into the Gifs path, copies it to Thumbs and finishes
 * with RESULT_OK. The sticker is passed back only through the static g_resultSticker, not in the
 * result intent, and makeSticker does not add it to PhotoStickerManager itself.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.norromex.floatwindow.FileHelper;
import com.norromex.show.R;
import com.norromex.show.UIApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class PhotoEditActivity extends Activity {

	private String strImagePath;
	private ImageView imageview;
	private String strTopText;
	private String strBottomText;
	private EditText edit1;
	private EditText edit2;
	/**
	 * Null while creating a new sticker until makeSticker builds one; non-null means a saved entry
	 * is being edited.
	 */
	private PhotoStickerInfo stickerInfo = null;
	
	/**
	 * Static slot set just before finishing with RESULT_OK; it keeps the last made sticker across
	 * activity instances.
	 */
	public static PhotoStickerInfo g_resultSticker = null; 
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoeditactivity_layout);
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if( bundle.containsKey("path") ){
			strImagePath = bundle.getString("path");
		}
		// When both extras exist, a valid index wins and its origPath replaces the path extra; an
		// out-of-range index is ignored and the screen behaves as for a new photo.
		if( bundle.containsKey("index")){
			int index = bundle.getInt("index");
			List<PhotoStickerInfo> pStickers = PhotoStickerManager.sharedManager().savedStickers();
			if( index >= 0 && index < pStickers.size() ){
				stickerInfo = pStickers.get(index);
				strImagePath = stickerInfo.origPath();
				strTopText = stickerInfo.strTopText;
				strBottomText = stickerInfo.strBottomText;
			}
		}
		
		imageview = (ImageView)findViewById(R.id.imageview);
		// With neither extra, the image stays empty and both fields stay blank.
		if( strImagePath != null ){
			imageview.setImageURI(Uri.fromFile(new File(strImagePath)));
		}
		edit1 = (EditText)findViewById(R.id.edit1);
		if( strTopText != null ){
			edit1.setText(strTopText);
		}
		edit2 = (EditText)findViewById(R.id.edit2);
		if( strBottomText != null ){
			edit2.setText(strBottomText);
		}
		Button cancelBtn = (Button)findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_CANCELED);
				finish();
			}});
		Button saveBtn = (Button)findViewById(R.id.btn_save);
		saveBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				makeSticker();
			}});
	}

	/**
	 * Builds an ID from the current Unix second, stepping one second forward while
	 * stickers<ts>.gif already exists in the Gifs folder. Example: at 1000 with stickers1000.gif
	 * present, it tries 1001 and returns "stickers1001" if that file is free. Only the Gifs folder
	 * is checked.
	 */
	protected String generateGifID(){
		String gifDir = UIApplication.mAppPath+"pkgs/photo/Gifs/";
		Long tsLong = System.currentTimeMillis()/1000;
		while(true){
	        String gifName = "stickers"+ tsLong.toString() + ".gif";
			File f = new File(gifDir + gifName);
			if( f.exists() ){
				++tsLong;
			}else{
				break;
			}
		}
		return "stickers"+tsLong.toString();
	}
	private void makeSticker(){
		int w = 300;
		int h = 300;
		
		// The fields' current text replaces the loaded captions; toString on the field text gives
		// a string even when empty, and an empty caption draws nothing visible.
		strTopText = edit1.getText().toString();
		strBottomText = edit2.getText().toString();
		
    	try{
        	// A new sticker first copies the source into its own Orig file, so later edits reload
        	// from that copy rather than from the original path.
        	if( stickerInfo == null ){
        		PhotoStickerInfo newInfo = new PhotoStickerInfo();
        		newInfo.strID = generateGifID();
        		
        		FileHelper.copyFile(strImagePath, newInfo.origPath());
        		stickerInfo = newInfo;
        	}
        	stickerInfo.strTopText = strTopText;
        	stickerInfo.strBottomText = strBottomText;
        	
			
    		// When decoding fails, bmp is null and the drawing block is skipped; the thumbnail
    		// copy and the result steps after it still run.
    		Bitmap bmp = BitmapFactory.decodeFile(stickerInfo.origPath());
    		if( bmp != null ){
    			Paint bitmapPaint = new Paint();   
    			bitmapPaint.setAntiAlias(true);
    			// Draw the source image scaled onto a fixed-size white canvas
    			Bitmap newb = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
    			Canvas cv = new Canvas( newb ); 
    			cv.drawColor(Color.argb(0xff, 0xff, 0xff, 0xff));
    			// The whole source is stretched to 300x300 without keeping its aspect ratio; a
    			// 600x300 photo is squeezed to half its width.
    			cv.drawBitmap(bmp,new Rect(0,0,bmp.getWidth(),bmp.getHeight()), new Rect(0,0,w,h),bitmapPaint);
    			   			
    			Paint bitmapPaint2 = new Paint();
    			bitmapPaint2.setStyle(Paint.Style.STROKE);
    			bitmapPaint2.setAntiAlias(true);
    			bitmapPaint2.setTextSize(30);
    			bitmapPaint2.setStrokeJoin(Paint.Join.ROUND);
    			bitmapPaint2.setStrokeCap(Paint.Cap.ROUND);
    			bitmapPaint2.setStrokeWidth(2);
    			bitmapPaint2.setTextAlign(Paint.Align.CENTER);
    			// Each caption is drawn twice at the same place: first as a 2px stroke in black at
    			// alpha 0xA0 for an outline, then filled white on top. Center alignment at x=150
    			// and baselines 33 and 285 keep the 30px text inside the top and bottom edges.
    			if( strTopText != null){
        			bitmapPaint2.setColor(0xA0000000);
        			cv.drawText(strTopText, w/2, 33, bitmapPaint2);
        			bitmapPaint2.setStyle(Paint.Style.FILL);
        			bitmapPaint2.setColor(Color.WHITE);
        			cv.drawText(strTopText, w/2, 33, bitmapPaint2);
    			}
    			
    			if( strBottomText != null ){

        			// Size, width, color and style are set again because the top caption left the
        			// paint in white FILL mode.
        			bitmapPaint2.setTextSize(30);
        			bitmapPaint2.setColor(0xA0000000);
        			bitmapPaint2.setStrokeWidth(2);
        			bitmapPaint2.setStyle(Paint.Style.STROKE);
        			cv.drawText(strBottomText, w/2, 285, bitmapPaint2);
        			
        			bitmapPaint2.setStyle(Paint.Style.FILL);
        			bitmapPaint2.setColor(Color.WHITE);
        			cv.drawText(strBottomText, w/2, 285, bitmapPaint2);
    			}
    			FileOutputStream out = new FileOutputStream(new File(stickerInfo.gifPath()));
    			// The file is JPEG-encoded at quality 80 whatever its extension.
    			newb.compress(Bitmap.CompressFormat.JPEG, 80, out );
    			out.close();
    		}
    		
			// The thumbnail is a byte copy of the rendered file at the same size.
			FileHelper.copyFile(stickerInfo.gifPath(), stickerInfo.thumbPath());
			
			
			g_resultSticker = stickerInfo;
			
			setResult(RESULT_OK);
			finish();

    	} catch (Throwable e ){
    		Toast.makeText(this, "制作失败", Toast.LENGTH_LONG).show();
        	return;
    	}
	}
	
	
}
