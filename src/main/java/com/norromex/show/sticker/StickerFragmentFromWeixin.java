/*
 * Shows the user's stickers as a paged grid of thumbnails, eight per page in up to two rows of
 * four, and switches between a welcome view with a download percentage and the normal grid as the
 * base class directs. onCreateView inflates the layout, wires the make button and builds a
 * ThumbPagerAdapter over the shared mItems list. The adapter's instantiateItem lays out each page
 * and calls getView for every filled cell. Cells are add, delete-toggle or GIF entries: tapping a
 * GIF selects it and sends it back through the host activity, a long press previews it through
 * HomeViewFromWeixin, and lifting the finger hides that preview. mDeleteMode is shared by all
 * cells and toggled by the delete cell, and each toggle rebuilds every page.
 */
package com.norromex.show.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.norromex.libview.RatioLinearLayout;
import com.norromex.show.HomeViewBase;
import com.norromex.show.HomeViewFromWeixin;
import com.norromex.show.R;
import com.norromex.show.Util;
import com.norromex.show.WeixinManager;
import com.norromex.show.dal.GifInfo;
import com.norromex.show.dal.TipsManager;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StickerFragmentFromWeixin extends StickerFragmentBase
{
	/**
	 * Accepts the stream and ignores it; nothing is read from it.
	 */
	public void onEmotionSwitched(InputStream inputData)
	{}
	
	/**
	 * Cells per page; with the four-column layout below this gives two full rows per page.
	 */
	private final static int GIF_PER_PAGE = 8;
	private ViewPager mViewPager = null;
	private View mWelcomeView = null;
	private TextView mWelcomeDownloadPercentView = null;
	private View mNormalView = null;
	private ThumbPagerAdapter mAdapter = null;
	private CirclePageIndicator mIndicator;
	
	@Override
	protected void switchToWelcome()
	{
		stopPlay();
		// Both containers are toggled between VISIBLE and INVISIBLE rather than GONE, so each
		// keeps its layout space.
		mWelcomeView.setVisibility(View.VISIBLE);
		mNormalView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void switchToNormal()
	{
		startPlay();
		mWelcomeView.setVisibility(View.INVISIBLE);
		mNormalView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void showDownloadingProgress(int percent)
	{
		// The percent is shown as given with a "%" suffix, so 42 becomes "42%"; no range check is
		// made.
		mWelcomeDownloadPercentView.setText(percent+"%");
		mWelcomeDownloadPercentView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void hideDownloadingProgress()
	{
		mWelcomeDownloadPercentView.setText("");
		mWelcomeDownloadPercentView.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.stickerfragment_fromwx_layout, container, false);
		// Records this instance in curFragment, a field this class inherits, as soon as its view
		// is built.
		curFragment = this;
		
		mWelcomeView = view.findViewById(R.id.welcome_container);
		mNormalView = view.findViewById(R.id.normal_container);
		mWelcomeDownloadPercentView = (TextView)view.findViewById(R.id.percent);
		mWelcomeDownloadPercentView.setText("");
		
		mMakeBtn = (Button)view.findViewById(R.id.btnMake);
		mMakeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				makeSticker();
			}
		});
		
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mViewPager.getLayoutParams();
		// A 20-pixel bottom margin is added only when isWeixinNewerThan5_2_0 returns true; the
		// value is raw pixels, not scaled by density.
		if (WeixinManager.isWeixinNewerThan5_2_0(this.getActivity()))
		{
			param.setMargins(0, 0, 0, 20);
			mViewPager.setLayoutParams(param);
		}
		// Returning false leaves the touch to the pager so swiping still works; only ACTION_UP is
		// used, to hide any GIF preview shown by the host activity.
		mViewPager.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				final Activity activity = getActivity();
				switch (event.getAction())
				{

					case MotionEvent.ACTION_UP:
						if (activity != null && activity instanceof HomeViewFromWeixin)
						{
							((HomeViewFromWeixin) activity).hideGif();
						}
						break;
					default:
						break;
				}
				return false;
			}
		});
		
		// The adapter holds the same list object as the fragment, so refreshStickersList only
		// needs notifyDataSetChanged to show changes made to it.
		mAdapter = new ThumbPagerAdapter(getActivity(), mItems, new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build());
		mViewPager.setAdapter(mAdapter);
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);

		return view;
	}
	
	/**
	 * Builds each page as a fresh LinearLayout on demand instead of recycling views; with
	 * getItemPosition returning POSITION_NONE, every notifyDataSetChanged discards and rebuilds
	 * all pages.
	 */
	private class ThumbPagerAdapter extends PagerAdapter
	{
		private Context _context;
		DisplayImageOptions mOptions = null;
		ImageLoader mLoader = ImageLoader.getInstance();
		LinkedList<_StickerListItem> mItems;

		ThumbPagerAdapter(Context context, LinkedList<_StickerListItem> items, DisplayImageOptions o)
		{
			_context = context;
			mItems = items;
			mOptions = o;
		}

		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container)
		{
		}

		@Override
		public int getCount()
		{
			// Rounds up: 13 items give 13 / 8 = 1 full page plus 1 partial, so 2 pages; 16 items
			// give exactly 2; 0 items give 0.
			int left = (mItems.size() % GIF_PER_PAGE);
			return (mItems.size() / GIF_PER_PAGE) + (left == 0 ? 0 : 1);
		}

		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager treat every existing page as gone after
			// notifyDataSetChanged, which is how delete-mode toggles and list refreshes are
			// redrawn.
			return POSITION_NONE;
		}

		/**
		 * Holds the views of one cell; it is set as the cell's tag, but getView inflates a new
		 * cell on every call.
		 */
		class ViewHolder
		{
			public ViewGroup gridroot;
			public ImageView image;
			public ViewGroup textContainer;
			public TextView nameText;
			public ImageButton btnDel;
		}
		
		/**
		 * Inflates a new cell for the item at absolute index position in mItems and sets it up by
		 * item type and mDeleteMode; instantiateItem passes page * GIF_PER_PAGE + slot as that
		 * index.
		 */
		public View getView(int position)
		{
			final View view = ((Activity) _context).getLayoutInflater().inflate(R.layout.emotiongrid_item_in_sticker_fromwx, null);
			final ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.image);
			holder.gridroot = (ViewGroup) view;
			holder.textContainer = (ViewGroup)view.findViewById(R.id.name_container);
			holder.nameText = (TextView)view.findViewById(R.id.gif_name);
			holder.btnDel = (ImageButton)view.findViewById(R.id.btnDel);
			// Default 2-pixel bottom padding for GIF thumbnails; the add and delete cells reset it
			// to zero below.
			holder.image.setPadding(0, 0, 0, 2);
			view.setTag(holder);

			final _StickerListItem item = mItems.get(position);
			// Absolute index kept for the long-press handler, which derives the cell's column and
			// row on its page from it.
			final int pp = position;
			
			// The per-cell delete button appears only on GIF entries while delete mode is on;
			// action cells never show one.
			if (mDeleteMode && item.type == _StickerListItemType.GIF)
			{
				holder.btnDel.setVisibility(View.VISIBLE);
				holder.btnDel.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						delSticker(item);
					}
				});
			}
			else
			{
				holder.btnDel.setVisibility(View.INVISIBLE);
			}
			
			if (item.type == _StickerListItemType.ACTION_ADD)
			{
				holder.textContainer.setVisibility(View.INVISIBLE);
				holder.image.setPadding(0, 0, 0, 0);
				holder.image.setImageResource(R.drawable.sticker_add);
				holder.gridroot.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						makeSticker();
					}
				});
			}
			else if (item.type == _StickerListItemType.ACTION_DEL)
			{
				holder.textContainer.setVisibility(View.INVISIBLE);
				holder.image.setPadding(0, 0, 0, 0);
				
				// The delete cell doubles as a finish button, showing sticker_finish while delete
				// mode is on.
				if (mDeleteMode)
					holder.image.setImageResource(R.drawable.sticker_finish);
				else
					holder.image.setImageResource(R.drawable.sticker_delete);
				holder.gridroot.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Flipping the mode and notifying rebuilds every page, so each GIF cell
						// shows or hides its delete button; onStickerChanged is called only on
						// leaving delete mode, once after a round of deletions.
						mDeleteMode = !mDeleteMode;
						mAdapter.notifyDataSetChanged();
						if (!mDeleteMode)
							onStickerChanged();
					}
				});
			}
			else if (item.type == _StickerListItemType.GIF)
			{
				holder.textContainer.setVisibility(View.INVISIBLE);
				if (mItems.size() > position)
				{
					try
					{
						// The thumbnail path comes from the GIF path by replacing every "Gifs"
						// with "Thumbs", e.g. ".../Gifs/pack/a.gif" becomes
						// ".../Thumbs/pack/a.gif".
						InputStream fins = new FileInputStream(item.gifPath.replace("Gifs", "Thumbs"));
						Bitmap bm = BitmapFactory.decodeStream(fins);
						fins.close();
						// A file that opens but fails to decode leaves the image empty, yet the
						// cell still gets the handlers below.
						if (bm != null)
							holder.image.setImageBitmap(bm);
					
						// A tap selects the GIF and sends it back through _onCurFileChanged.
						holder.gridroot.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								_onCurFileChanged(item.gifPath);
							}
						});
						
						
						// The touch listener returns false so click and long-click detection still
						// run; its ACTION_UP hides the preview the long press opened.
						holder.gridroot.setLongClickable(true);
						holder.gridroot.setOnTouchListener(new View.OnTouchListener()
						{
							
							@Override
							public boolean onTouch(View v, MotionEvent event)
							{
								switch (event.getAction())
								{

									case MotionEvent.ACTION_UP:
										{
											Activity activity = getActivity();
											if (activity != null && activity instanceof HomeViewFromWeixin)
											{
												((HomeViewFromWeixin) activity).hideGif();
											}
											break;
										}
									default:
										break;
								}
								return false;
							}
						});
						holder.gridroot.setOnLongClickListener(new View.OnLongClickListener()
						{

							@Override
							public boolean onLongClick(View v)
							{
								try
								{
								Activity activity = getActivity();
								if (activity != null && activity instanceof HomeViewFromWeixin)
								{
									// Uses onCurFileChanged, not _onCurFileChanged, so the GIF is
									// selected without being sent, and getCurrentGif can then
									// return it for the preview.
									onCurFileChanged(item.gifPath);
									HomeViewFromWeixin homeviewFromWeixin = ((HomeViewFromWeixin) activity);
									GifInfo info = homeviewFromWeixin.getCurrentGif(false);
									if (info != null)
									{
										// The Point is column and row within the page: pp = 13
										// gives slot 13 % 8 = 5, column 5 % 4 = 1, row 5 / 4 = 1.
										homeviewFromWeixin.showGif(new ByteArrayInputStream(info.gif), new Point(
												(pp %GIF_PER_PAGE) % 4, (pp %GIF_PER_PAGE) / 4));
									}

								}
								}
								catch (Exception e)
								{
									Log.i("error", e.toString());
								}
								// Returning true consumes the long press, so the click listener
								// does not also fire and send the GIF.
								return true;
								
							}
						});
					}
					catch (IOException e)
					{
						// A thumbnail that cannot be opened or closed marks the GIF's package as
						// dead, the package being the directory holding the GIF: for
						// ".../pack/a.gif", rsp is the last "/", lsp the one before, and the text
						// between them is "pack".
						int rsp = item.gifPath.lastIndexOf("/");
						int lsp = item.gifPath.lastIndexOf("/", rsp - 1);
						String name = item.gifPath.substring(lsp + 1, rsp);
						TipsManager.getInstance().setPackageDead(name);
					}
					catch (Exception e)
					{
						// Other failures are only logged, and the cell is still returned, possibly
						// without an image or handlers.
						Log.i("error", e.toString());
					}
				}
			}
			return view;
		}

		@Override
		public Object instantiateItem(View view, int position)
		{
			// Same page count as getCount; countLeft becomes the size of the last page, a full
			// last page counting as GIF_PER_PAGE rather than 0, so 16 items give 8 and 13 items
			// give 5.
			final int pageCount = (mItems.size() / GIF_PER_PAGE) + ((mItems.size() % GIF_PER_PAGE) == 0 ? 0 : 1);
			int countLeft = (mItems.size() % GIF_PER_PAGE);
			if (countLeft == 0 && mItems.size() != 0)
				countLeft = GIF_PER_PAGE;
			
			float density = getResources().getDisplayMetrics().density;
			
			// Pages before the last are full; a last page of 5 items gets two lines (4 + 1), one
			// of 3 items gets one.
			int countInPage = (position == pageCount - 1) ? countLeft : GIF_PER_PAGE;
			final int lineCount = (countInPage > 4) ? 2 : 1;
			countLeft = countInPage;
			int si = 0;
		
			List<ImageView> allImages = new ArrayList<ImageView>();
			LinearLayout root = new LinearLayout(_context);
			root.setOrientation(LinearLayout.VERTICAL);
			ViewPager.LayoutParams paramsRoot = new ViewPager.LayoutParams();
			((ViewPager)view).addView(root, paramsRoot);
			

			root.setGravity(Gravity.CENTER_HORIZONTAL);

			boolean weixin520 = WeixinManager.isWeixinNewerThan5_2_0(_context);
			
			// Both rows are always added with weight 1, even when lineCount is 1, so a one-row
			// page keeps the same row height as a full page and its second row stays empty.
			for (int j = 0; j < 2; j++)
			{
				LinearLayout line = new LinearLayout(_context);
				line.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
				plp.weight = 1;
				if (weixin520)
				{
					// The half-screen height is divided by density before the 250 comparison:
					// above it rows get 15 dp top margins, otherwise 10 dp, as they also do when
					// isWeixinNewerThan5_2_0 is false.
					float height = Util.calcHalfScreenHeight(_context)/density;
					if (height > 250)
						plp.topMargin = (int) (15.0f * density);
					else
						plp.topMargin = (int) (10.0f * density);
				}
				else
				{
					plp.topMargin = (int) (10.0f * density);
				}
				root.addView(line, plp);
				
				if (j < lineCount)
				{
					// Each row takes up to four of the remaining items; unused columns get an
					// empty View so all cells keep equal width.
					int itemCount = Math.min(4, countLeft);
					for (int i = 0; i < 4; i++)
					{
						View gridItemView = null;
						if (i < itemCount)
						{
							// si counts items already placed on this page, so cell indexes run
							// from position * 8 to position * 8 + countInPage - 1.
							gridItemView = getView(position * GIF_PER_PAGE + si);
							si++;
						}
						else
						{
							gridItemView = new View(_context);
						}
						
						RatioLinearLayout itemContainer = new RatioLinearLayout(_context, 100, 110, false);
						LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

						itemContainer.addView(gridItemView, itemParams);
						// Width 1 with weight 1 splits each row into four equal columns; a 16 dp
						// left margin separates every column but the first.
						LinearLayout.LayoutParams ivp = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.FILL_PARENT);
						ivp.weight = 1;
						
						if (i != 0)
						{
							ivp.leftMargin = (int) (16.0f * density);
						}
						line.addView(itemContainer, ivp);
					}

					countLeft -= itemCount;
				}
			}
			root.setTag(allImages);
			return root;
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Matches because instantiateItem returns the page root itself as the key object.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader)
		{
		}

		@Override
		public Parcelable saveState()
		{
			return null;
		}

		@Override
		public void startUpdate(View container)
		{
		}
	}

	protected void _onCurFileChanged(String fileName)
	{
		// Selects the file and then calls respCurrentGifToWeixin on the activity, which must be a
		// HomeViewBase or the cast throws ClassCastException.
		onCurFileChanged(fileName);
		((HomeViewBase) this.getActivity()).respCurrentGifToWeixin();
	}
	
	@Override
	public void refreshStickersList()
	{
		// Rebuilds all pages, relying on getItemPosition returning POSITION_NONE.
		mAdapter.notifyDataSetChanged();
	}

	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void startPlay()
	{
	}
	
	@Override
	public void stopPlay()
	{
	}
}
