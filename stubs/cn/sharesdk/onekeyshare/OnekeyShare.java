/*
 * Stand-in for ShareSDK's one-key share sheet: keeps what is to be shared and shows a dialog with the
 * app's own share targets (setCustomerLogo); tapping one calls its listener. The outside platforms of
 * the real SDK are not offered, since none is reachable here.
 */
package cn.sharesdk.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

	private static class CustomerLogo {
		Bitmap logo;
		String label;
		View.OnClickListener listener;
	}

	private final List<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();
	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String imagePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private Dialog dialog;

	public void disableSSOWhenAuthorize() {
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		CustomerLogo item = new CustomerLogo();
		item.logo = logo;
		item.label = label;
		item.listener = listener;
		customerLogos.add(item);
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * Shows the share sheet: the title, then one row per app share target.
	 */
	public void show(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		if (title != null) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setPadding(0, 0, 0, pad);
			layout.addView(titleView);
		}
		for (final CustomerLogo item : customerLogos) {
			TextView row = new TextView(context);
			row.setText(item.label);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(0, pad / 2, 0, pad / 2);
			if (item.logo != null) {
				Drawable icon = new BitmapDrawable(context.getResources(), item.logo);
				int size = 3 * pad;
				icon.setBounds(0, 0, size, size);
				row.setCompoundDrawables(icon, null, null, null);
				row.setCompoundDrawablePadding(pad);
			}
			row.setOnClickListener(item.listener);
			layout.addView(row);
		}
		dialog = new Dialog(context);
		dialog.setContentView(layout);
		dialog.show();
	}

	public void closeWindow() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
