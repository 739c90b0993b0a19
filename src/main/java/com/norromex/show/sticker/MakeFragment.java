/*
 * Builds the "make" screen as a column of two-button rows. The first row holds fixed buttons for
 * the sticker and lover screens, then come one row per two online text categories, then a photo
 * import button and, when available, an ad button. The rows it adds are tracked in lines, so
 * refreshBtns can remove exactly those rows and rebuild. That happens when the view is created and
 * whenever OnlineTextCategoriesUpdated is posted between onResume and onPause. Each start method
 * turns flags on the HomeView host into a channel number and a transaction string, and passes them
 * to the target activity as extras.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.norromex.show.HomeView;
import com.norromex.show.NotificationCenter;
import com.norromex.show.R;
import com.norromex.show.Util;
import com.norromex.show.dal.AdCategory;
import com.norromex.show.dal.GifManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class MakeFragment extends Fragment {
    /**
     * Null until onCreateView, and refreshBtns returns early while it is null.
     */
    public LinearLayout buttonContainer;
    
    /**
     * Only these rows are removed on refresh, so any other children of the container stay in
     * place.
     */
    public ArrayList<View> lines = new ArrayList<View>();
    
    private DisplayImageOptions mOptions;
    
    /**
     * Registered only between onResume and onPause, so updates posted while paused are not applied
     * until the next notification or a new view.
     */
    private Observer mCategoriesObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            refreshBtns();
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.makefragment_layout, container, false);
        buttonContainer = (LinearLayout) view.findViewById(R.id.container);
 
        // Caches in memory and on disk and rounds corners with radius 5. Shared by the category
        // thumbnails and the ad icon.
        mOptions = new DisplayImageOptions.Builder()
        .cacheInMemory()
        .cacheOnDisc()
        .displayer(new RoundedBitmapDisplayer(5)).build();
        
        TextView tv_make = (TextView)view.findViewById(R.id.tv_make);
        Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "font/round_big.ttf");
        tv_make.setTypeface(type);

        
        // The first build happens here, after buttonContainer is set, so it is not skipped.
        refreshBtns();
 
        return view;
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        NotificationCenter.defaultCenter().removeObserver(AddTextManager.OnlineTextCategoriesUpdated, mCategoriesObserver);
    }



    @Override
    public void onResume() {
        super.onResume();
        NotificationCenter.defaultCenter().addObserver(AddTextManager.OnlineTextCategoriesUpdated, mCategoriesObserver);
    }
 
    public void refreshBtns() {
        if (buttonContainer == null)
            return;

        // Removing the earlier rows first keeps a refresh from stacking duplicate rows.
        for (int i = 0; i < lines.size(); i++) {
            View line = lines.get(i);
            buttonContainer.removeView(line);
        }
        lines.clear();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout line = (LinearLayout) inflater.inflate(R.layout.makefragment_line, null);
        // The row whose free second slot the import or ad button may take.
        LinearLayout lastLine = line;
        // Counts the filled slots in lastLine, from 0 to 2, and decides whether the next extra
        // button takes btn2 there or gets a new row.
        int insertIndex = 0;
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonContainer.addView(line, params);
        lines.add(line);

        ImageView btn1 = (ImageView) line.findViewById(R.id.btn1);
        btn1.setImageResource(R.drawable.make_zhuanshu);
        btn1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startStickerActivity();
            }
        });
        insertIndex++;

        ImageView btn2 = (ImageView) line.findViewById(R.id.btn2);
        btn2.setImageResource(R.drawable.make_lover);
        btn2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startLoverActivity();
            }
        });
        // The fixed row is now full at 2, so with no categories the import button gets its own
        // row.
        insertIndex++;

        final ArrayList<TextGifCategory> categories = AddTextManager.sharedManager().categories;
        // Steps by two. For example, five categories give rows for indices (0,1), (2,3) and (4),
        // with the last row's btn2 hidden and insertIndex at 1.
        for (int i = 0; i < categories.size(); i+=2) {
            line = (LinearLayout) inflater.inflate(R.layout.makefragment_line, null);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            buttonContainer.addView(line, params);
            lines.add(line);

            lastLine = line;
            insertIndex = 0;

            {
                ImageView btn11 = (ImageView) line.findViewById(R.id.btn1);
                if (i < categories.size()) {
                    final TextGifCategory cate = categories.get(i);
                    ImageLoader.getInstance().displayImage(cate.strThumbURL, btn11, mOptions);
                    btn11.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            startAddTextActivity(cate);
                        }
                    });
                    insertIndex++;
                } else {
                    btn11.setVisibility(View.INVISIBLE);
                }

                ImageView btn21 = (ImageView) line.findViewById(R.id.btn2);
                // With an odd count, this slot stays hidden and the count stays at 1, which frees
                // it for the import button.
                if ((i + 1) < categories.size()) {
                    final TextGifCategory cate = categories.get(i + 1);
                    ImageLoader.getInstance().displayImage(cate.strThumbURL, btn21, mOptions);
                    btn21.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            startAddTextActivity(cate);
                        }
                    });
                    insertIndex++;
                } else {
                    btn21.setVisibility(View.INVISIBLE);
                }
            }
        }
        
        ImageView importButton;
        // With an even number of categories, including zero, the last row is full, so import goes
        // into btn1 of a new row with btn2 hidden. With an odd number, it fills btn2 of the last
        // category row.
        if (insertIndex >= 2) {
            line = (LinearLayout) inflater.inflate(R.layout.makefragment_line, null);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            buttonContainer.addView(line, params);
            lines.add(line);

            lastLine = line;
            insertIndex = 0;

            ImageView btn11 = (ImageView) line.findViewById(R.id.btn1);
            importButton = btn11;
            insertIndex++;
            
            ImageView btn21 = (ImageView) line.findViewById(R.id.btn2);
            btn21.setVisibility(View.INVISIBLE);
        } else {
            importButton = (ImageView) lastLine.findViewById(R.id.btn2);
            insertIndex++;
        }

        if (importButton != null) {
            // Undoes the INVISIBLE state that the category loop may have set on a free btn2.
            importButton.setVisibility(View.VISIBLE);
            importButton.setImageResource(R.drawable.photo_icon);
            importButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    startPhotoActivity();
                }
            });
        }
        
        final AdCategory ad = GifManager.getInstance().getMakeStickerAd();
        // Placement mirrors the import button. After an odd category count, import filled the row,
        // so the ad gets a new row. After an even count, it sits in btn2 beside import.
        if (ad != null && lastLine != null) {
            ImageView adButton;
            if (insertIndex >= 2) {
                line = (LinearLayout) inflater.inflate(R.layout.makefragment_line, null);
                params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                buttonContainer.addView(line, params);
                lines.add(line);

                insertIndex = 0;

                ImageView btn11 = (ImageView) line.findViewById(R.id.btn1);
                adButton = btn11;
                insertIndex++;
                
                ImageView btn21 = (ImageView) line.findViewById(R.id.btn2);
                btn21.setVisibility(View.INVISIBLE);
            }
            else {
                adButton = (ImageView) lastLine.findViewById(R.id.btn2);
                insertIndex++;
            }

            if (adButton != null) {
                adButton.setVisibility(View.VISIBLE);
                // Uses the cached round icon when present. Otherwise it loads from the URL and
                // saves the result to the cache on completion, so later refreshes take the cached
                // branch.
                if (ad.isCacheExist(AdCategory.AdCacheType.ROUND_ICON)) {
                    ad.loadImage(adButton, AdCategory.AdCacheType.ROUND_ICON);
                }else{
                    adButton.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(ad.roundIconURL, adButton, mOptions, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            ad.saveCache(loadedImage, AdCategory.AdCacheType.ROUND_ICON);
                            }
                    });
                }
                
                // The spot image is fetched only to fill its cache, and only when it is not
                // already cached. It is not shown here.
                if (!ad.isCacheExist(AdCategory.AdCacheType.SPOT)) {
                    ImageLoader.getInstance().loadImage(ad.imageURL, 
                            new SimpleImageLoadingListener(){
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    ad.saveCache(loadedImage, AdCategory.AdCacheType.SPOT);
                                }
                            });
                }

                adButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The same fixed source label goes to the statistics event and into the
                        // notification.
                        final String fromWhere = "制作表情";
                        HashMap<String, String> info = new HashMap<String, String>();
                        info.put("item", ad.appName);
                        info.put("from", fromWhere);
                        Util.Statistic(getActivity(), "tab_ad_show", info, 0);
                        
                        HashMap<String, Object> userInfo = new HashMap<String, Object>();
                        userInfo.put("showYwqcSpot", ad);
                        userInfo.put("spotFrom", fromWhere);
                        // The click opens nothing itself. It records the event and posts
                        // "update_ui" with the ad and the label under the keys "showYwqcSpot" and
                        // "spotFrom".
                        NotificationCenter.defaultCenter().postNotification("update_ui", userInfo);

                    }
                });
            }
        }
    }
    
    /**
     * The first matching host flag wins, in this order: Weixin 1, Weibo 2, App 3, FloatQQ 4,
     * FloatWeixin 5. Otherwise, or when the host is not a HomeView, the channel is 0. The
     * transaction is the host's value for channel 1, the checked output path for channel 3, and ""
     * otherwise.
     */
    private void startPhotoActivity() {
        int channel = 0;
        Activity a = getActivity();
        String transaction = "";
        if (a instanceof HomeView) {
            HomeView hv = (HomeView)a;
            if (hv.mFromWeixin) {
                channel = 1;
                transaction = hv.getTransaction();
            } else if (hv.mFromWeibo) {
                channel = 2;
            } else if (hv.mFromApp) {
                channel = 3;
                transaction = appOutputPath(hv);
            } else if (hv.mFromFloatQQ) {
                channel = 4;
            } else if (hv.mFromFloatWeixin) {
                channel = 5;
            }
        }
        
        Intent intent = new Intent(getActivity(), PhotoStickerActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("transaction", transaction);
        getActivity().startActivity(intent);
    }
    
    /**
     * Uses the same channel and transaction rules as startPhotoActivity and opens StickerActivity.
     */
    private void startStickerActivity() {
        int channel = 0;
        Activity a = getActivity();
        String transaction = "";
        if (a instanceof HomeView) {
            HomeView hv = (HomeView)a;
            if (hv.mFromWeixin) {
                channel = 1;
                transaction = hv.getTransaction();
            } else if (hv.mFromWeibo) {
                channel = 2;
            } else if (hv.mFromApp) {
                channel = 3;
                transaction = appOutputPath(hv);
            } else if (hv.mFromFloatQQ) {
                channel = 4;
            } else if (hv.mFromFloatWeixin) {
                channel = 5;
            }
        }
        
        Intent intent = new Intent(getActivity(), StickerActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("transaction", transaction);
        getActivity().startActivity(intent);
    }
    
    /**
     * Uses the same channel and transaction rules as startPhotoActivity and opens
     * LoverGifActivity.
     */
    private void startLoverActivity() {
        int channel = 0;
        Activity a = getActivity();
        String transaction = "";
        if (a instanceof HomeView) {
            HomeView hv = (HomeView)a;
            if (hv.mFromWeixin) {
                channel = 1;
                transaction = hv.getTransaction();
            } else if (hv.mFromWeibo) {
                channel = 2;
            } else if (hv.mFromApp) {
                channel = 3;
                transaction = appOutputPath(hv);
            } else if (hv.mFromFloatQQ) {
                channel = 4;
            } else if (hv.mFromFloatWeixin) {
                channel = 5;
            }
        }

        Intent intent = new Intent(getActivity(), LoverGifActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("transaction", transaction);
        getActivity().startActivity(intent);
    }
    
    /**
     * The path of the "output" Uri the calling app gave, or "" when there is none or when it lies
     * inside this app's data folder, where the made GIF must not be copied.
     */
    private String appOutputPath(HomeView hv) {
        try {
            Object extOut = hv.bundle.get("output");
            if (extOut instanceof Uri) {
                // Both paths are canonicalised so that ".." segments and links cannot hide a
                // location inside the data folder.
                String base = new File(hv.getApplicationInfo().dataDir).getCanonicalPath();
                String path = new File(((Uri) extOut).getPath()).getCanonicalPath();
                // The separator check rejects the folder and its children but not a sibling; with
                // base "/data/app", "/data/app2/x" is still returned.
                if (!path.equals(base) && !path.startsWith(base + File.separator))
                    return path;
            }
        } catch (Throwable e) {}
        // Also reached when the bundle lookup or the Uri path throws, for example on a null path.
        return "";
    }
    
    /**
     * For the App channel, the Uri path is used unchanged. Channel 3 is set only when reading the
     * bundle does not throw, and a non-Uri output leaves the transaction as "". The activity is
     * opened through AddTextActivity.switchActivity together with the category, not through
     * startActivity.
     */
    private void startAddTextActivity(TextGifCategory category) {
        int channel = 0;
        Activity a = getActivity();
        String transaction = "";
        if (a instanceof HomeView) {
            HomeView hv = (HomeView)a;
            if (hv.mFromWeixin) {
                channel = 1;
                transaction = hv.getTransaction();
            } else if (hv.mFromWeibo) {
                channel = 2;
            } else if (hv.mFromApp) {
                try {
                Object extOut = hv.bundle.get("output");
                if (extOut instanceof Uri) {
                    Uri extOutUri = (Uri)extOut;
                    transaction = extOutUri.getPath();
                }
                channel = 3;
                }catch(Throwable e) {};
            } else if (hv.mFromFloatQQ) {
                channel = 4;
            } else if (hv.mFromFloatWeixin) {
                channel = 5;
            }
        }
        
        Intent intent = new Intent(getActivity(), AddTextActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("transaction", transaction);
        AddTextActivity.switchActivity(getActivity(), intent, category);
    }
}
