/*
 * Shows one AdCategory as a full-screen ad dialog that cannot be cancelled with the back key.
 * Tapping the image marks the ad used and logs a click statistic. It then either hands an apk link
 * to UpdateService or opens the link with ACTION_VIEW, and closes. The image comes from the ad's
 * SPOT cache when present. Otherwise ImageLoader fetches it and stores it in that cache for later
 * showings. ywqcSpot builds the dialog and shows it in one call.
 */
package com.norromex.show;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.norromex.show.dal.AdCategory;
import com.norromex.show.update.UpdateService;

import java.util.HashMap;

public class SpotDialog extends Dialog {
    
    Context _context;
    AdCategory _ad;
    String _fromWhere = "default";
    /**
     * Memory and disk caching, used only on the ImageLoader path when the SPOT cache is empty.
     */
    DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

    public SpotDialog(Context context, AdCategory ad, String fromWhere) {
        super(context);
        _context = context;
        _ad = ad;
        _fromWhere = fromWhere;
    }

    /**
     * The given context must be able to host a dialog, since show() is called at once.
     */
    public static void ywqcSpot(Context context, AdCategory ad, String fromWhere){
        SpotDialog d = new SpotDialog(context, ad, fromWhere);
        d.show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Window features must be requested before setContentView; Android throws if content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.spot_dialog);
        // A transparent background with MATCH_PARENT size lets the layout fill the screen without
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // With cancelling off, only the close button or an image tap dismisses the dialog.
        setCancelable(false);

        Button closeBtn = (Button)findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                
            }
        });

        ImageView imageView = (ImageView)findViewById(R.id.ad_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _ad.markAdUsed();
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("item", _ad.appName);
                info.put("from", _fromWhere);
                Util.Statistic(_context, "tab_ad_click", info, 0);
                // The match is case-sensitive: a link ending "x.apk" starts UpdateService, while
                // "X.APK" goes to the ACTION_VIEW branch.
                if (_ad.appLink.endsWith("apk")) {
                    Intent updateIntent = new Intent(_context, UpdateService.class);
                    String updateURL = _ad.appLink;
                    updateIntent.putExtra("appName", _ad.appName);
                    updateIntent.putExtra("url", updateURL);
                    // The service receives this app's package name along with the ad's name and
                    // URL.
                    updateIntent.putExtra("packageName", _context.getPackageName());
                    _context.startService(updateIntent);
                } else {
                    // If no activity can handle the URI, the error is swallowed and the dialog
                    // still closes below.
                    try {
                        Uri uri = Uri.parse(_ad.appLink);
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        _context.startActivity(intent);
                    } catch (Throwable t) {
                        
                    }
                }
                
                dismiss();
            }
        });
        
        
        if (_ad.isCacheExist(AdCategory.AdCacheType.SPOT)) {
            _ad.loadImage(imageView, AdCategory.AdCacheType.SPOT);
        } else {
            ImageLoader.getInstance().displayImage(_ad.imageURL, imageView, mOptions, new SimpleImageLoadingListener(){
                @Override
                public void  onLoadingComplete(String imageUri, View view, Bitmap loadedImage){
                    // Runs only on a successful load, so the next dialog for this ad takes the
                    // loadImage branch.
                    _ad.saveCache(loadedImage, AdCategory.AdCacheType.SPOT);
                }
            });
        }
    }

}
