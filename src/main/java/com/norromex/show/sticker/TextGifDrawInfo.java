/*
 * Holds how text is drawn onto a GIF, parsed from a dictionary of string values, and renders a
 * given text into bytes by a synchronous HTTP GET to a text-rendering service. Missing keys leave
 * fields null, except needInput (false), strokeColor ("000000") and the two frame bounds (-1).
 */
package com.norromex.show.sticker;

import android.graphics.Rect;

import com.loopj.android.http.BinarySyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;

public class TextGifDrawInfo
{
	public Rect textArea;
	public boolean needInput;
	public String strInputHint;
	public String strDefaultInput;
	public String strFontName;
	public String strFontSize;
	public String textColor;
	public String strokeColor;
	public String strStrokeWidth;
	public String rotateAngle;
	public int startFrame;
	public int endFrame;

	public TextGifDrawInfo(Map<String, ?> dic)
	{
		if (dic.containsKey("input_hint"))
			strInputHint = (String) dic.get("input_hint");
		if (dic.containsKey("input_default"))
			strDefaultInput = (String) dic.get("input_default");
		// Any value other than "true", in any letter case, gives false.
		if (dic.containsKey("input_need"))
			needInput = ((String) dic.get("input_need")).equalsIgnoreCase("true");
		else
			needInput = false;
		if (dic.containsKey("font_name"))
			strFontName = (String) dic.get("font_name");
		if (dic.containsKey("font_size"))
			strFontSize = (String) dic.get("font_size");
		if (dic.containsKey("text_color"))
			textColor = (String) dic.get("text_color");
		if (dic.containsKey("stroke_color"))
			strokeColor = (String) dic.get("stroke_color");
		else
			strokeColor = "000000";
		if (dic.containsKey("stroke_width"))
			strStrokeWidth = (String) dic.get("stroke_width");
		if (dic.containsKey("angle"))
			rotateAngle = (String) dic.get("angle");

		if (dic.containsKey("text_area"))
		{
			// text_area is x,y,width,height and becomes a Rect of left,top,right,bottom:
			// "10,20,100,40" gives Rect(10, 20, 110, 60). Anything other than four parts leaves
			// textArea null; a non-numeric part throws NumberFormatException out of the
			// constructor.
			String[] arr = ((String) dic.get("text_area")).split(",");
			if (arr.length == 4)
				textArea = new Rect(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[0])
						+ Integer.parseInt(arr[2]), Integer.parseInt(arr[1]) + Integer.parseInt(arr[3]));
		}

		if (dic.containsKey("frame_start"))
			startFrame = Integer.parseInt((String) dic.get("frame_start"));
		else
			startFrame = -1;
		if (dic.containsKey("frame_end"))
			endFrame = Integer.parseInt((String) dic.get("frame_end"));
		else
			endFrame = -1;
	}
	/**
	 * Blocks the calling thread until the request ends, so it belongs off the main thread, where
	 * Android disallows network access.
	 */
	public byte[] renderTextFor(String text)
	{
		if (text == null)
			return null;

		RequestParams params = new RequestParams();
		if (strFontSize != null)
			params.put("font_size", strFontSize);
		if (strFontName != null)
			params.put("font_name", strFontName);
		if (textColor != null)
			params.put("text_color", textColor);
		if (rotateAngle != null)
			params.put("text_angle", rotateAngle);
		// Only the area's width and height are sent, not its position.
		if (textArea != null)
			params.put("text_area", textArea.width() + "," + textArea.height());
		if (text != null)
			params.put("text", text);
		// Stroke settings are sent only when a stroke width was given, with strokeColor's "000000"
		// default when no color was set.
		if (strStrokeWidth != null && strokeColor != null)
		{
			params.put("stroke_width", strStrokeWidth);
			params.put("stroke_color", strokeColor);
		}
		
		// Synchronous request to the text rendering service
		BinarySyncHttpClient client = new BinarySyncHttpClient()  
		{
			@Override
			public String onRequestFailed(Throwable error, String content) {
				return "";
			}   
	    };  
	    
		try
		{
			// onRequestFailed supplies an empty string on failure, while any thrown error makes
			// the method return null instead.
			return client.get("http://show.sticker-app.example/make/text/index.php", params);
		}
		catch (Throwable e)
		{
		}
		return null;
	}
}
