/*
 * Opens the image viewer with intent extras and checks the gallery's adapter size, the starting
 * position, whether the dot row is visible, and when the viewer closes.
 */
package com.elvorio.mikesc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.selrivo.gallery.ScalableGallery;

public class ImageViewActivityTest extends AppTestSupport {
	private static ImageViewActivity open(Intent intent) {
		return Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
	}

	/**
	 * Builds an IMAGE_NORMAL viewer intent with the given URLs, opening at index current.
	 */
	private static Intent gallery(int current, String... urls) {
		return new Intent().putExtra("call_type", ImageViewActivity.IMAGE_NORMAL)
				.putStringArrayListExtra("image_list", new ArrayList<String>(Arrays.asList(urls))).putExtra("current", current);
	}

	@Test
	public void galleryStartsAtCurrentWithDotsForMoreThanOneImage() {
		ImageViewActivity viewer = open(gallery(1, "a.png", "b.png", "c.png"));
		ScalableGallery images = (ScalableGallery) viewer.findViewById(R.id.gallery);
		assertEquals(3, images.getAdapter().getCount());
		assertEquals(1, images.getSelectedItemPosition());
		// With three images the dot row is shown; with one it is hidden.
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.navi).getVisibility());

		assertEquals(View.GONE, open(gallery(0, "a.png")).findViewById(R.id.navi).getVisibility());
		// An empty list finishes the viewer at once.
		assertTrue(open(gallery(0)).isFinishing());
	}

	@Test
	public void largePortraitClosesOnBackgroundTap() {
		// Large portrait mode takes one URL from image_url instead of a list. The one-image
		// gallery hides the dots, and tapping the background closes the viewer.
		ImageViewActivity viewer = open(new Intent().putExtra("call_type", ImageViewActivity.IMAGE_PORTRAIT_LARGE)
				.putExtra("image_url", UtilsMe.getUserImg(2, false)));
		assertEquals(1, ((ScalableGallery) viewer.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals(View.GONE, viewer.findViewById(R.id.navi).getVisibility());
		viewer.findViewById(R.id.secBody).performClick();
		assertTrue(viewer.isFinishing());
	}
}
