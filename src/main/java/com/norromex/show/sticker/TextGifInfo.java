/*
 * Describes one text-overlay GIF sticker and renders it with the user's own text. The constructor
 * reads the sticker's URLs, id, default text and per-text draw settings from a map. The text list
 * and every generated file live under strStoragePath + strID, so strStoragePath must be set before
 * any file method runs. makeFor returns cached bytes when a rendered file for that exact text list
 * exists. Otherwise it starts one background render, returns null, and posts OnlineTextGifUpdated
 * on success so the caller can ask again. The isMaking flag lets only one render run at a time,
 * and while it is set existGifPath and existGifData report nothing.
 */
package com.norromex.show.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.norromex.libgif.GifDecoder;
import com.norromex.libgif.GifFrame;
import com.norromex.libgif.NativeDecoder;
import com.norromex.show.FileHelper;
import com.norromex.show.JsonHelper;
import com.norromex.show.NotificationCenter;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextGifInfo {
	public String strID;
	public String strThumbURL;
	public String strGifURL;
	public String strStoragePath;
	public String strInput;
	public ArrayList<TextGifDrawInfo> drawInfos;
	public String strDefaultInput;
	public ArrayList<String> _textArray;
	/**
	 * Once true, textArray returns _textArray as it stands without reading the file again, even if
	 * it is null.
	 */
	private boolean arrayLoaded;
	public boolean isMaking;
	
	
	/**
	 * Keys that are missing leave their fields null, and entries of "texts" that are not maps are
	 * skipped, so drawInfos may be empty but is never null.
	 */
	public TextGifInfo(Map<String, ?> dic){
		if(dic.containsKey("thumb")){
			strThumbURL = (String) dic.get("thumb");
		}
		if(dic.containsKey("gif")){
			strGifURL = (String) dic.get("gif");
		}
		if(dic.containsKey("id")){
			strID = (String) dic.get("id");
		}
		if(dic.containsKey("default_input")){
			strDefaultInput = (String) dic.get("default_input");
		}
		arrayLoaded = false;
		
		drawInfos = new ArrayList<TextGifDrawInfo>();
		
		if(dic.containsKey("texts") && dic.get("texts") instanceof List){
			List<?> arr = (List<?>) dic.get("texts");
			for (int i = 0;  i< arr.size(); i++) {
				Object item = arr.get(i);
				if(item instanceof Map){
					Map<String, ?> info = (Map<String, ?>)item;
					TextGifDrawInfo drawInfo = new TextGifDrawInfo(info);
					drawInfos.add(drawInfo);
				}
			}
			
		}
	}
	
	/**
	 * Notification name posted on the main thread after makeFor's background render has written
	 * its file.
	 */
	public static String OnlineTextGifUpdated = "OnlineTextGifUpdated";
	
	/**
	 * Reuses the <id>_orig.gif copy if it exists, otherwise downloads strGifURL to that path
	 * first; returns null when the download fails. It can block on the network, so it is only
	 * called from the background task.
	 */
	private byte[] gifData(){
		String strPath = strStoragePath + strID + "_orig.gif";
		File file  = new File(strPath);
		if(file.exists()){
			return FileHelper.getBytesFromFile(file);
		}
		else{
			if(FileHelper.download(strGifURL, strPath) ){
				return FileHelper.getBytesFromFile(new File(strPath));
			}
		}
		return null;
	}
	
	/**
	 * Loads lazily from <id>_name.txt as a JSON list. A missing or empty file yields a list
	 * holding strDefaultInput, or an empty list. File content that parses to null leaves
	 * _textArray null, and it stays null after arrayLoaded is set.
	 */
	public ArrayList<String> textArray(){
		if(arrayLoaded){
			return _textArray;
		}
		
		if(_textArray == null){
			String strPath = strStoragePath + strID + "_name.txt";
			String str = null;
			try {
				if(FileHelper.fileExistAt(strPath)){
					str = FileHelper.readFileAsString(strPath);
				}
			} catch (Throwable e) {

			}
			if(str != null && str.length() != 0){
				List<String> arr = (List<String>) JsonHelper.toList(str); 
				if(arr != null){
					_textArray = new ArrayList<String>();
					_textArray.addAll(arr);
				}
			}
			else{
				_textArray = new ArrayList<String>();
				if(strDefaultInput != null){
					_textArray.add(strDefaultInput);
				}
			}
		}
		
		arrayLoaded = true;
		return _textArray;
	}

	/**
	 * Replaces the in-memory list and saves it as JSON; write errors are ignored, and a null list
	 * is not written, so the old file remains.
	 */
	public void setTextArray(ArrayList<String> arr){
		_textArray = arr;
		if(_textArray != null){
			String strPath = strStoragePath + strID + "_name.txt";
			try {
				String str = JsonHelper.toJSON(arr).toString();
				FileHelper.writeFileAsString(strPath , str);
			} catch (Throwable e) {

			}
		}
	}
	
	/**
	 * The file name uses arr.hashCode(), which for a List depends on its elements and their order,
	 * so equal lists map to the same cached GIF. Returns null while any render is in progress,
	 * even one for another list.
	 */
	public String existGifPath(ArrayList<String> arr){
		String path = null;
		if(!isMaking){
			String strPath = strStoragePath + strID + "_" + arr.hashCode() + ".gif";
			File file  = new File(strPath);
			if(file.exists()){
				path = strPath;
			}
		}
		
		return path;
	}
	public byte[] existGifData(ArrayList<String> arr){
		byte[] result = null;
		if(!isMaking){
			String strPath = strStoragePath + strID + "_" + arr.hashCode() + ".gif";
			File file  = new File(strPath);
			if(file.exists()){
				result = FileHelper.getBytesFromFile(file);
			}

		}
		return result;
	}
	
	/**
	 * A cache hit returns the bytes at once; a miss with a non-empty list starts the render only
	 * if none is running. Either way a miss returns null, and the caller must wait for
	 * OnlineTextGifUpdated and call again.
	 */
	public byte[] makeFor(final ArrayList<String> stringArray){
		byte[] result = null;
		final String strPath = strStoragePath + strID + "_" + stringArray.hashCode() + ".gif";
		File file  = new File(strPath);
		if(file.exists()){
			result = FileHelper.getBytesFromFile(file);
		}
		else if(stringArray != null && stringArray.size() != 0){
			if(!isMaking){
				isMaking = true;
				
				AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>(){

					@Override
					protected Boolean doInBackground(Void... params) {
						byte[] data = gifData();
						if(data == null || data.length == 0){

							isMaking = false;
							return false;
						}
						
						ArrayList<Bitmap > gifImages = new ArrayList<Bitmap >();
						
						// next() is called once to load the first frame. The loop stops when no
						// bitmap is current or next() wraps back to frame 0, so each frame is
						// taken once. Data that is not a GIF becomes a single still frame.
						if(GifDecoder.isGifImage(data)){
							GifDecoder gifDecoder = new GifDecoder();
							gifDecoder.setGifImage(data);
							
							gifDecoder.next();
							for(;;){
								Bitmap image = gifDecoder.getCurrentBitmap();
								if(image == null){
									break;
								}
								gifImages.add(image);
								GifFrame gif = gifDecoder.next();
								if(gif == null || gif.frameNo == 0){
									break;
								}
							}
						}
						else{
							Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
						
							if(image != null){
								gifImages.add(image);
							}
						}
						
						if(gifImages.size() == 0){
							isMaking = false;
							return false;
						}
						
						ArrayList<Bitmap > textImages = new ArrayList<Bitmap >();
						
						// Text i goes to draw info i, and extra draw infos reuse the last string:
						// three draw infos with ["a","b"] render "a", "b", "b". Any text that
						// fails to render or decode aborts the whole render.
						for (int i = 0; i < drawInfos.size(); i++) {
							TextGifDrawInfo textInfo = drawInfos.get(i);
							String text;
							if(i < stringArray.size()){
								text = stringArray.get(i);
							} else {
								text = stringArray.get(stringArray.size() - 1);
							}
							byte[] textData = textInfo.renderTextFor(text);
							if(textData == null){
								isMaking = false;
								return false;
							}
							Bitmap image = BitmapFactory.decodeByteArray(textData, 0, textData.length);
							if(image == null){
								isMaking = false;
								return false;
							}
							textImages.add(image);
							

						}
						// The first frame sets the output size, so every composed frame is that
						// size whatever the later frames measure.
						Bitmap image = gifImages.get(0);
						int width = image.getWidth();
						int height = image.getHeight();
						int frameCount = gifImages.size();

						NativeDecoder nativeDecoder = new NativeDecoder();
						// Frames are added to this encoder handle in order, and finish() completes
						// the file at strPath, the path existGifPath and makeFor look for.
						long pEncoder = nativeDecoder.createEncoder(strPath, 160, 0);

						for(int i = 0;i<frameCount;i++){
		
							Bitmap gifImage = gifImages.get(i);

							Bitmap newb = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图
							Canvas cv = new Canvas(newb);
							// Opaque white fill, so transparent pixels in the source frame come
							// out white.
							cv.drawColor(Color.argb(255, 255, 255, 255));
							cv.drawBitmap(gifImage, 0,0 , null);
							
							for (int j = 0; j < drawInfos.size() && j < textImages.size(); j++) {
								TextGifDrawInfo text = drawInfos.get(j);
								// Frame ranges are inclusive: startFrame 2 and endFrame 4 show the
								// text on frames 2, 3 and 4.
								if(text.startFrame <= i && text.endFrame >= i){
									Bitmap textImage = textImages.get(j);
									cv.drawBitmap(textImage, text.textArea.left,text.textArea.top , null);
								}
							}
							try {
								// The buffer holds getRowBytes() * height bytes, 4 bytes per
								// ARGB_8888 pixel plus any row padding; a 100x50 frame without
								// padding needs 20000 bytes. A frame that throws is logged and
								// left out of the output.
								ByteBuffer byteBuffer1 = ByteBuffer.allocate(newb.getRowBytes() * height);
								newb.copyPixelsToBuffer(byteBuffer1);
								byteBuffer1.flip();
								byte[] pixelInfo = new byte[newb.getRowBytes() * height];
								byteBuffer1.get(pixelInfo);
								nativeDecoder.addFrame(pEncoder, pixelInfo, pixelInfo.length, width, height);
								newb.recycle();
							} catch (Throwable e) {
								Log.i("draw exception", e.toString());
								
							}
							
						}
						nativeDecoder.finish(pEncoder);
						
						// Every exit from doInBackground clears isMaking before onPostExecute
						// runs, so a failed render never blocks later calls.
						isMaking = false;
						return true;
					}
					
					@Override
					protected void onPostExecute(Boolean result) {
						if(result){
							NotificationCenter.defaultCenter().postNotification(OnlineTextGifUpdated, null);
						}
					};
				};
				
				task.execute();
			}
		}
		
		return result;
	}
}
