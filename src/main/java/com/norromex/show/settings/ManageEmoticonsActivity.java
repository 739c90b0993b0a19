/*
 * Shows the locally kept gif categories in a drag-sortable list, where the user can delete a
 * category or, with ordering mode on, drag it to a new place. The adapter is built over the same
 * list held in array, so its remove and insert calls change that list directly. Every change is
 * then saved back through GifManager.setLocalCategory. The ordering toggle only flips which row
 * button is visible and redraws the rows.
 */
package com.norromex.show.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mobeta.android.dslv.DragSortListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.norromex.show.DownloadFragment;
import com.norromex.show.R;
import com.norromex.show.dal.GifCategory;
import com.norromex.show.dal.GifManager;

import java.util.List;

public class ManageEmoticonsActivity extends FragmentActivity{
	
	/**
	 * Starts this screen from the given activity.
	 */
	public static void init(Activity context){
		Intent intent = new Intent(context,ManageEmoticonsActivity.class);
		context.startActivity(intent);
	}
	
	private IconicAdapter adapter = null;
	/**
	 * Read once when the activity object is built, before onCreate; the adapter and both save
	 * calls share this one list.
	 */
	private List<GifCategory> array = GifManager.getInstance().getLocalCategory(false,false);
	private boolean isOrderingMode = false;
	
	private DisplayImageOptions mOptions;
	private ImageLoader mImageLoader ;
	@Override
	public void onCreate(final Bundle inst){
		super.onCreate(inst);
		this.setContentView(R.layout.manage_emoticons_layout);
		
		// Images are cached in memory and on disk and drawn with rounded corners of radius 5.
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(5))
				.build();
		mImageLoader = ImageLoader.getInstance();
		
		final DragSortListView list = (DragSortListView)findViewById(R.id.list);
		adapter = new IconicAdapter();
		list.setAdapter(adapter);
		list.setDropListener(onDrop);
		
		final Button btn = (Button)findViewById(R.id.btn_back);
		btn.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View v){
				finish();
			}
		});
		
		ToggleButton btn1 = (ToggleButton)findViewById(R.id.btn_order);
		btn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Redrawing makes getView swap the delete and drag buttons on every visible row.
				isOrderingMode = isChecked;
				adapter.notifyDataSetChanged();
			}
		});
		
	}
	
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		
		public void drop(int from, int to) {
			// A drop back onto the same row changes nothing, so nothing is saved.
			if(from != to){
				GifCategory item = adapter.getItem(from);
				// Removing first shifts later items up, and inserting at to then places the item
				// at the target index; moving from 0 to 2 in A,B,C gives B,C,A.
				adapter.remove(item);
				adapter.insert(item, to);
				
				GifManager.getInstance().setLocalCategory(array);
			}
		}
	};
	@Override
	protected void onResume(){
		super.onResume();
		// Pairs with onPause to report this screen's sessions to the analytics library.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	class IconicAdapter extends ArrayAdapter<GifCategory>{
		IconicAdapter(){
			super(ManageEmoticonsActivity.this,R.layout.manage_emoticons_item,array);
		}
		
		
		@Override
		public View getView(int position,View convertView,ViewGroup parent){
			View row = convertView;
			// Reads from array, which the adapter also wraps, so position matches getItem.
			final GifCategory cate = array.get(position);
			if(row == null){
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.manage_emoticons_item, parent,false);
			}
			
			// Picks a background by place in the list: a lone row gets the single style, the first
			// row the top one, the last row the bottom one, the rest the middle; with three rows,
			// positions 0, 1 and 2 get top, middle and bottom.
			if(getCount() == 1)
				row.setBackgroundResource(R.drawable.selector_list_single_button);
			else if(position == 0)
				row.setBackgroundResource(R.drawable.selector_list_up_button);
			else if(position == getCount()-1)
				row.setBackgroundResource(R.drawable.selector_list_down_button);
			else
				row.setBackgroundResource(R.drawable.selector_list_middle_button);
			
			final ImageView img = (ImageView)row.findViewById(R.id.item_img);
			// Clears a recycled row's old picture so it is not shown while the new one loads; a
			// category with a null engName stays blank.
			img.setImageBitmap(null);
			if(cate.engName!=null)
				mImageLoader.displayImage("http://static.example/GifShow/online/tabs/" + cate.engName + "_color.png", img, mOptions);
			final TextView label = (TextView)row.findViewById(R.id.item_title);
			label.setText(cate.chName);
			
			final View btnDel = row.findViewById(R.id.settings_emotion_btn_delete);
			final View btnOrder = row.findViewById(R.id.settings_emotion_btn_order);
			
			if(isOrderingMode){
				btnOrder.setVisibility(View.VISIBLE);
				btnDel.setVisibility(View.GONE);
			}else{
				btnOrder.setVisibility(View.GONE);
				btnDel.setVisibility(View.VISIBLE);
			}
			
			// Set on every call because a recycled row may still hold the listener for another
			// category.
			btnDel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(ManageEmoticonsActivity.this) 
		            .setIcon(android.R.drawable.ic_dialog_alert)
		            .setMessage("确认要删除 " + cate.chName + " 表情包吗?")
		            .setPositiveButton("删除", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							 // Hides the category in DownloadFragment, removes it from the list
							 // and saves the shorter list; cancelling does nothing.
							 DownloadFragment.setVisibility(cate.engName, false);
							 adapter.remove(cate);
							 GifManager.getInstance().setLocalCategory(array);
						}
		            	
		            })
		            .setNegativeButton("取消", null)
		            .show();
				}
			});
			
			return row;
		}
		
	}
	

}
