/*
 * Fetches the online config into online/data.tmp, parses it as a JSON object and passes its
 * integer state to TipsManager. Only after that does it copy the temporary file over
 * online/data.json. Any exception in the parse or the copy is swallowed, so data.json keeps its
 * earlier content.
 */
package com.norromex.download;

import com.norromex.show.FileHelper;
import com.norromex.show.UIApplication;
import com.norromex.show.dal.TipsManager;

import java.io.File;

import org.json.JSONObject;
import org.json.JSONTokener;

public class DownloadManager {

	public static void downloadOnline(String downloadUrl){
		String strLocalOnlineFile = UIApplication.mAppPath + "online/data.json";
		String tmpFileName = UIApplication.mAppPath + "online/data.tmp";
		if (FileHelper.download(downloadUrl, tmpFileName)) {
			// Takes everything up to and including the last slash, so mkdirs creates the online/
			// folder before the copy writes into it.
			String tmpFilePath = strLocalOnlineFile.substring(0, strLocalOnlineFile.lastIndexOf('/') + 1);
			File root = new File(tmpFilePath);
			root.mkdirs();
			try {
				TipsManager.getLastOnlineModifyDate();
				String content1 = FileHelper.readFileAsString(tmpFileName);
				JSONTokener jsonParser1 = new JSONTokener(content1);
				JSONObject contextJsonObject1 = (JSONObject) jsonParser1.nextValue();
				// both keys are required even though their values are not used here
				contextJsonObject1.getString("thumbsModifyDate");
				contextJsonObject1.getString("thumbsUrl");
				int state = contextJsonObject1.getInt("state");
				TipsManager.getInstance().setOnlineState(state);

				File fileFrom = new File(tmpFileName);
				File fileTo = new File(strLocalOnlineFile);
				FileHelper.copyFile(fileFrom, fileTo);
			} catch (Exception e) {
			}
		}
	}
}
