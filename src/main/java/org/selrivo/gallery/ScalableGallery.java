/*
 * A Gallery widget inflated from XML through its two-argument constructor; it carries a public
 * reference to its hosting activity, which is set from outside.
 */
package org.selrivo.gallery;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** The image viewer's gallery; parentActivity is the screen that shows it. */
public class ScalableGallery extends Gallery {
	public Activity parentActivity;

	public ScalableGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
