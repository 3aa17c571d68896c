/*
 * Draws a row of dots centred in the view. Callers set the count, spacing, radius and current
 * position. The setters do not redraw, so callers must invalidate afterwards.
 */
package org.selrivo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** One dot per image of the gallery, the current one white, the others grey. */
public class GalleryNavigator extends View {
	private int size, position, spacing, radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GalleryNavigator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setSPACING(int spacing) {
		this.spacing = spacing;
	}

	public void setRADIUS(int radius) {
		this.radius = radius;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = 2 * radius + spacing;
		// Centres the row. With width 100, size 3, radius 5 and spacing 10, step is 20 and the row
		// spans 50. The first centre is (100-60+10)/2+5 = 30, and the next centres are 50 and 70.
		float x = (getWidth() - step * size + spacing) / 2f + radius;
		for (int i = 0; i < size; i++) {
			// A position outside 0..size-1 leaves every dot grey.
			paint.setColor(i == position ? 0xFFFFFFFF : 0xFF808080);
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
		}
	}
}
