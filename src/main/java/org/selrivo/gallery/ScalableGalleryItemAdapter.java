/*
 * Feeds a Gallery with one ImageView per URL. Each view is sized once from the window metrics
 * taken at construction and filled by the shared ImageLoader.
 */
package org.selrivo.gallery;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/** Shows each URL through the image loader at the window's size; a "portrait" is as high as it is wide. */
public class ScalableGalleryItemAdapter extends BaseAdapter {
	/**
	 * This field is static and is read in the constructor, so it must be set before any adapter is
	 * built; otherwise getWindowSize throws on null.
	 */
	public static Activity parentActivity;
	private final Context context;
	private final String mode;
	private final ArrayList<String> urls;
	private int width, height;

	public ScalableGalleryItemAdapter(Context context, String mode, ArrayList<String> urls) {
		this.context = context;
		this.mode = mode;
		this.urls = urls;
		getWindowSize(parentActivity);
	}

	public void getWindowSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// For a 1080×1920 window, portrait mode gives 1080×1080 cells and any other mode gives
		// 1080×1920. A null mode throws here.
		height = mode.equals("portrait") ? dm.widthPixels : dm.heightPixels;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused when one is offered; its size, scale type and image are
		// all set again, so nothing from an earlier position remains.
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		view.setLayoutParams(new Gallery.LayoutParams(width, height));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(urls.get(position), view);
		return view;
	}
}
