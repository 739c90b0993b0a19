/*
 * Builds and shows a bottom sheet dialog with an optional title, a list of items and a cancel
 * button. The icon style uses grid layouts with icons, and the text style uses plain rows.
 * Whatever the user does, the callback gets exactly one call: the index of the tapped item, or
 * items.length for any cancel.
 */
package com.norromex.show;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Action sheet at the bottom of the screen: a grid of icons with labels, or a list of text rows.
 */
public class MMAlert {

	/**
	 * One sheet entry. iconId is used only in the icon style.
	 */
	public static class ItemType {
		public String item;
		public int iconId;
	}

	public enum ActionSheetStyle {
		ACTIONSHEET_STYLE_ICON, ACTIONSHEET_STYLE_TEXT
	}

	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static ItemType newItemType() {
		return new ItemType();
	}

	/**
	 * A tap on an item reports its index. The cancel button, the back key and a tap outside the
	 * sheet report items.length. cancel is the cancel button's text; null keeps "取消".
	 */
	public static void showAlert(final Context context, String title, ActionSheetStyle style,
			final ItemType[] items, String cancel, final OnAlertSelectId alertDo) {
		// Both styles share one theme and differ only in layouts.
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		final boolean iconStyle = style == ActionSheetStyle.ACTIONSHEET_STYLE_ICON;
		dlg.setContentView(iconStyle ? R.layout.alert_dialog_icon_menu_layout : R.layout.alert_dialog_menu_layout);
		
		TextView titleView = (TextView) dlg.findViewById(R.id.text_title);
		// A null or empty title hides the title view.
		if (title == null || title.length() == 0) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setText(title);
		}
		
		// Cast to AbsListView so that one adapter serves both the grid and the list. Both layouts
		// must hold content_list.
		AbsListView list = (AbsListView) dlg.findViewById(R.id.content_list);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.length;
			}

			@Override
			public Object getItem(int position) {
				return items[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				// Recycled views are reused, so the text and icon are set again on every call.
				if (view == null) {
					view = LayoutInflater.from(context).inflate(iconStyle ? R.layout.alert_dialog_icon_menu_item_layout
							: R.layout.alert_dialog_menu_list_layout, parent, false);
				}
				((TextView) view.findViewById(R.id.popup_text)).setText(items[position].item);
				if (iconStyle) {
					((ImageView) view.findViewById(R.id.popup_icon)).setImageResource(items[position].iconId);
				}
				return view;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// dismiss() does not fire the cancel listener, so a tapped item reports only its
				// own index.
				dlg.dismiss();
				alertDo.onClick(position);
			}
		});
		
		Button cancelBtn = (Button) dlg.findViewById(R.id.button_cancel);
		if (cancel != null) {
			cancelBtn.setText(cancel);
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel() fires the OnCancelListener, which is the same path the back key and an
				// outside tap take.
				dlg.cancel();
			}
		});
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				alertDo.onClick(items.length);
			}
		});
		dlg.setCanceledOnTouchOutside(true);
		// Pins the sheet to the bottom at full width and lets it grow only as tall as its content.
		dlg.getWindow().setGravity(Gravity.BOTTOM);
		dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dlg.show();
	}
}
