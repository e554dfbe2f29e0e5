/*
 * Draws a dashed vertical stroke at x = 100 px from y = 0 to y = 200, five pixels wide; the only
 * constructor takes attributes, as used for inflation from XML.
 */
package com.solvetra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class VerticalLine extends View{

	public VerticalLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        Paint paintDots = new Paint();
        paintDots.setStyle(Paint.Style.STROKE);
		// Dash pattern: 5 px drawn, then a 20 px gap, repeating from the path start.
		PathEffect pe = new DashPathEffect(new float[]{5, 20}, 0);
		paintDots.setPathEffect(pe);
		paintDots.setStrokeWidth(5);
		Path p = new Path();
		p.moveTo(100, 0);
		p.lineTo(100, 200);
		canvas.drawPath(p, paintDots);
	}
}
