/*
 * Shows a sticker screen in one of two states: a welcome panel with a download percentage, or a
 * normal panel with a three-per-row thumbnail list and an animated GIF preview. The base class
 * drives the state through switchToWelcome/switchToNormal, the progress methods,
 * refreshStickersList and onEmotionSwitched. ThumbAdapter reads the inherited sticker list mItems
 * and the delete-mode flag mDeleteMode, and rebinds every row when either changes. Preview
 * playback depends on the host activity's mGlobalGifEnabled flag and on whether the fragment is
 * hidden. The views are only looked up in onCreateView, so the other callbacks expect it to have
 * run first.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norromex.libgif.GifView;
import com.norromex.libview.AspectKeptLinearLayout;
import com.norromex.show.HomeView;
import com.norromex.show.HomeViewBase;
import com.norromex.show.R;
import com.norromex.show.dal.TipsManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

public class StickerFragment extends StickerFragmentBase {
    private ListView mGridView = null;
    /**
     * Preview view; it stays null until onCreateView, and startPlay/stopPlay check for that.
     */
    private GifView mImageView = null;
    
    private View mWelcomeView = null;// 未开启贴图入口
    private TextView mWelcomeDownloadPercentView = null;
    
    private View mNormalView = null;
    
    /**
     * Wraps the same inherited mItems list object, not a copy, so refreshStickersList only shows
     * changes made in place on that list.
     */
    private ThumbAdapter mAdapter = null;
    
    @Override
    public void onEmotionSwitched(InputStream data) {
        // A null stream clears the preview and pauses it, so nothing is shown.
        if (null == data) {
            mImageView.setGifImage(null);
            mImageView.pauseAnimation();
        } else {
            mImageView.setGifImage(data);
            mImageView.playAnimation();
        }
    }
    
    @Override
    protected void switchToWelcome() {
        // Stopping first also hides the preview view, which is separate from mNormalView.
        stopPlay();
        mWelcomeView.setVisibility(View.VISIBLE);
        mNormalView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void switchToNormal() {
        // startPlay shows the preview only when the global GIF flag is on; otherwise it hides it.
        startPlay();
        mWelcomeView.setVisibility(View.INVISIBLE);
        mNormalView.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void showDownloadingProgress(int vPercent) {
        // The value is shown unclamped, e.g. 42 becomes "42%".
        mWelcomeDownloadPercentView.setText(vPercent + "%");
        mWelcomeDownloadPercentView.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void hideDownloadingProgress() {
        // The text is cleared as well, so no stale percentage appears before the next
        // showDownloadingProgress call.
        mWelcomeDownloadPercentView.setText("");
        mWelcomeDownloadPercentView.setVisibility(View.INVISIBLE);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.stickerfragment_layout, container, false);
        
        // Records this instance in the inherited curFragment field.
        curFragment = this;
        
        mWelcomeView = view.findViewById(R.id.welcome_container);

        mNormalView = view.findViewById(R.id.normal_container);
        
        mWelcomeDownloadPercentView = (TextView)view.findViewById(R.id.percent);
        // Starts empty so no percentage shows before the first progress update.
        mWelcomeDownloadPercentView.setText("");

        mMakeBtn = (Button)view.findViewById(R.id.btnMake);
        
        mMakeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeSticker();
            }
        });

        Button send_btn = (Button)view.findViewById(R.id.btn_sharing);
        // The layout may lack the share button, so its listener is attached only when it is found.
        if( send_btn != null ){
            send_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = StickerFragment.this.getActivity();
                    // A detached fragment (null activity) or a host that is not a HomeView ignores
                    // the click.
                    if( activity == null || !(activity instanceof HomeView) )
                        return;
                    HomeView homeview = (HomeView)activity;
                    homeview.onClickSend();
                }
            });
        }
        
        
        mGridView = (ListView)view.findViewById(R.id.gridview);
        mAdapter = new ThumbAdapter(getActivity(), mItems, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build());
        mGridView.setAdapter(mAdapter);
        
        mImageView = (GifView)view.findViewById(R.id.imageView1);
        
        return view;
    }


    @Override
    public void refreshStickersList() {
        // mAdapter is created in onCreateView, so this must not be called before the view exists.
        mAdapter.notifyDataSetChanged();
    }
    

    /**
     * Each ListView row holds three sticker cells; row p shows list items 3p, 3p+1 and 3p+2.
     */
    private class ThumbAdapter extends BaseAdapter {
        DisplayImageOptions mOptions = null;
        ImageLoader mLoader = ImageLoader.getInstance();
        Activity mActivity;
        LinkedList<_StickerListItem> mItems;

        public ThumbAdapter(Activity activity, LinkedList<_StickerListItem> items, DisplayImageOptions options) {
            mActivity = activity;
            mItems = items;
            mOptions = options;
        }
        
        @Override
        public boolean areAllItemsEnabled() {
            // The list itself never selects rows; clicks are handled by listeners set on each
            // cell's gridroot in setGrid.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        // three stickers per list row
        @Override
        public int getCount() {
            // This is a rounded-up division, e.g. 7 items give (7+2)/3 = 3 rows with the last row
            // holding one item and two blank cells; 0 items give 0 rows.
            return null != mItems ? (mItems.size() + 2) / 3 : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index itself rather than a list element.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Cached views of one cell, filled once per inflated row and reused on recycling.
         */
        private class ViewHolder {
            public ImageButton btnDel;
            public FrameLayout gridroot;
            public ImageView image;
            public AspectKeptLinearLayout textContainer;
            public TextView nameText;
        }
        
        private class LineHolder {
            /**
             * Always three, one for each of the row's cell1, cell2 and cell3 containers.
             */
            public ViewHolder[] cells = new ViewHolder[3];
        }
        
        
        private void setGrid(ViewHolder holder, int position) {
            // Padding slots past the end of the list are made INVISIBLE, not GONE, so the row
            // keeps its three equal positions.
            if (position >= mItems.size()) {
                holder.gridroot.setVisibility(View.INVISIBLE);
            } else {
                holder.gridroot.setVisibility(View.VISIBLE);
                
                // LinkedList.get walks the list, so each bind costs time proportional to the
                // index.
                final _StickerListItem item = mItems.get(position);
                
                // Only GIF items get a delete button, and only in delete mode; the listener
                // captures this cell's item.
                if (mDeleteMode && item.type == _StickerListItemType.GIF) {
                    holder.btnDel.setVisibility(View.VISIBLE);
                    holder.btnDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            delSticker(item);
                        }
                    });
                } else {
                    holder.btnDel.setVisibility(View.INVISIBLE);
                }
                
                if (item.type == _StickerListItemType.ACTION_ADD) {
                    holder.textContainer.setVisibility(View.INVISIBLE);
                    holder.image.setPadding(0, 0, 0, 0);
                    // The add cell shows a fixed icon and opens sticker creation, the same as the
                    // make button.
                    holder.image.setImageResource(R.drawable.sticker_add);
                    holder.gridroot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            makeSticker();
                        }
                    });
                } else if (item.type == _StickerListItemType.ACTION_DEL) {
                    // The delete cell doubles as a finish button: its icon shows sticker_finish
                    // while delete mode is on.
                    holder.textContainer.setVisibility(View.INVISIBLE);
                    holder.image.setPadding(0, 0, 0, 0);
                    if (mDeleteMode) {
                        holder.image.setImageResource(R.drawable.sticker_finish);
                    } else {
                        holder.image.setImageResource(R.drawable.sticker_delete);
                    }
                    holder.gridroot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggling rebinds every row so delete buttons appear or vanish;
                            // onStickerChanged runs only when leaving delete mode.
                            mDeleteMode = !mDeleteMode;
                            mAdapter.notifyDataSetChanged();
                            
                            if (!mDeleteMode) {
                                onStickerChanged();
                            }
                        }
                    });
                } else if (item.type == _StickerListItemType.GIF) {
                    holder.textContainer.setVisibility(View.INVISIBLE);
                    holder.image.setPadding(0, 0, 0, 0);
                    if (mItems.size() > position) {
                        // A recycled cell may still show the previous item's bitmap and click
                        // handler, so both are cleared before loading.
                        holder.image.setImageBitmap(null);
                        holder.gridroot.setOnClickListener(null);
                        try {
                            // The thumbnail path swaps every "Gifs" in the GIF path for "Thumbs",
                            // e.g. /x/Gifs/pk/a.gif becomes /x/Thumbs/pk/a.gif; it is decoded on
                            // the calling thread on each bind.
                            InputStream fins = new FileInputStream(item.gifPath.replace("Gifs", "Thumbs"));
                            Bitmap bm = BitmapFactory.decodeStream(fins);
                            fins.close();
                            // A null decode leaves the cell blank but it still becomes clickable
                            // below.
                            if (null != bm) {
                                holder.image.setImageBitmap(bm);
                            }

                            holder.gridroot.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes the GIF path, not the thumbnail path.
                                    onCurFileChanged(item.gifPath);
                                }
                            });
                        } catch (IOException e) {
                            // thumbnail missing: mark the package containing this gif as dead
                            int lastSlash = item.gifPath.lastIndexOf("/");
                            // The package name is the directory holding the GIF, e.g.
                            // /x/Gifs/pk/a.gif gives the slashes around "pk" and name "pk".
                            int namePre = item.gifPath.lastIndexOf("/", lastSlash - 1);
                            String name = item.gifPath.substring(namePre+1,lastSlash);

                            // The cell's click listener stays null here, so a cell without a
                            // thumbnail cannot be selected.
                            TipsManager.getInstance().setPackageDead(name);
                        } catch (Exception e) {
                            // Any other failure is only logged and leaves the cell blank and
                            // unclickable.
                            Log.i("error", e.toString());
                        }
                    }
                }
            }
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            
            LineHolder holder;
            
            // A recycled view is reused only when its tag is a LineHolder; otherwise a fresh row
            // is inflated.
            if (null == convertView || !(view.getTag() instanceof LineHolder)) {
                view = mActivity.getLayoutInflater().inflate(R.layout.emotion_line, null);
                
                holder = new LineHolder();
                view.setTag(holder);
                
                // 第一列
                ViewGroup cell1 = (ViewGroup)mActivity.getLayoutInflater().inflate(R.layout.emotiongrid_item_in_sticker, null);
                FrameLayout cellContainer1 = (FrameLayout)view.findViewById(R.id.cell1);
                cellContainer1.addView(cell1);
                
                holder.cells[0] = new ViewHolder();
                holder.cells[1] = new ViewHolder();
                holder.cells[2] = new ViewHolder();
                
                // gridroot is the row's container, not the inflated cell, so the visibility and
                // click set in setGrid cover the whole slot.
                holder.cells[0].gridroot = cellContainer1;
                holder.cells[0].image = (ImageView)cell1.findViewById(R.id.image);
                holder.cells[0].textContainer = (AspectKeptLinearLayout)cell1.findViewById(R.id.name_container);
                holder.cells[0].nameText = (TextView)cell1.findViewById(R.id.gif_name);
                holder.cells[0].btnDel = (ImageButton)cell1.findViewById(R.id.btnDel);

                // 第二列
                ViewGroup cell2 = (ViewGroup)mActivity.getLayoutInflater().inflate(R.layout.emotiongrid_item_in_sticker, null);
                FrameLayout cellContainer2 = (FrameLayout)view.findViewById(R.id.cell2);
                cellContainer2.addView(cell2);
                
                holder.cells[1].gridroot = cellContainer2;
                holder.cells[1].image = (ImageView)cell2.findViewById(R.id.image);
                holder.cells[1].textContainer = (AspectKeptLinearLayout)cell2.findViewById(R.id.name_container);
                holder.cells[1].nameText = (TextView)cell2.findViewById(R.id.gif_name);
                holder.cells[1].btnDel = (ImageButton)cell2.findViewById(R.id.btnDel);

                // 第三列
                ViewGroup cell3 = (ViewGroup)mActivity.getLayoutInflater().inflate(R.layout.emotiongrid_item_in_sticker, null);
                FrameLayout cellContainer3 = (FrameLayout)view.findViewById(R.id.cell3);
                cellContainer3.addView(cell3);
                
                holder.cells[2].gridroot = cellContainer3;
                holder.cells[2].image = (ImageView)cell3.findViewById(R.id.image);
                holder.cells[2].textContainer = (AspectKeptLinearLayout)cell3.findViewById(R.id.name_container);
                holder.cells[2].nameText = (TextView)cell3.findViewById(R.id.gif_name);
                holder.cells[2].btnDel = (ImageButton)cell3.findViewById(R.id.btnDel);

            } else {
                holder = (LineHolder)view.getTag();
            }
            
            // Binds cell i of this row to item index position*3+i, e.g. row 2 binds items 6, 7 and
            // 8.
            for (int i = 0; i < 3; ++i) {
                ViewHolder cell = holder.cells[i];
                setGrid(cell, position * 3 + i);
            }
            
            return view;
        }
    }
 
    interface Operator {
        void work();
    }

    @Override
    public void onPause(){
        super.onPause();
    }
    
    @Override
    public void onResume(){
        super.onResume();
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden){
    	// Hiding the fragment stops the preview; showing it again resumes playback only if the
    	// global flag allows it.
    	if(hidden){
    		stopPlay();
    	}else{
    		startPlay();
    	}
    }

    @Override
    public void startPlay(){
    	// The host activity must be a HomeViewBase; when its mGlobalGifEnabled is false the
    	// preview is paused and hidden instead.
    	if(((HomeViewBase)getActivity()).mGlobalGifEnabled){
    		if(mImageView != null){
    			mImageView.playAnimation();
    			mImageView.setVisibility(View.VISIBLE);
    		}
    	}else{
			stopPlay();
    	}
    }
    
    @Override
    public void stopPlay(){
    	// Does nothing before onCreateView, when the preview view is still null.
    	if(mImageView != null){
    		mImageView.pauseAnimation();
    		mImageView.setVisibility(View.INVISIBLE);
    	}
    }

}
