/*
 * Draws six icons spaced evenly on a ring around a centre point and lets the user drag to turn the
 * ring and tap an icon to report it. Touches reach dispatchTouchEvent, where a press hit-tests the
 * icons, a move turns every angle by the change in the finger's angle about the centre, and a
 * release hit-tests again and passes the chosen Point to the listener. The points array holds each
 * icon's angle and screen position, and computeCoordinates must run after any angle change so
 * onDraw places icons correctly. chooseBtn and tempDegree carry state between touch events.
 */
package com.garribex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.garribex.R;

/**
 * 转盘
 */
public class MyTurnplateView extends View implements View.OnTouchListener {

	public void setOnTurnplateListener(OnTurnplateListener listener) {
		this.onTurnplateListener = listener;
	}

	/**
	 * Called from switchScreen when a release lands on an icon.
	 */
	private OnTurnplateListener onTurnplateListener;

	/**
	 * Six icons at 60 degree steps; also sizes the icon arrays.
	 */
	private static final int POINT_NUM = 6;

	private Paint mPaint = new Paint();
	private Paint paintCircle = new Paint();
	private Bitmap[] icons = new Bitmap[POINT_NUM];
	/**
	 * Translucent copies of icons, indexed by the same flag, drawn while an icon is checked.
	 */
	private Bitmap[] iconSelected = new Bitmap[POINT_NUM];

	/**
	 * The centre and radius come from the display size, not from the view's own size.
	 */
	private int mPointX = 0;
	private int mPointY = 0;
	private int mRadius = 0;
	/**
	 * Finger angle from the previous move in degrees; 0 means no previous angle, and ACTION_UP
	 * resets it.
	 */
	private int tempDegree = 0;
	private int mDegreeDelta;
	/**
	 * 999 matches no flag from 0 to 5, so no icon is drawn enlarged.
	 */
	private int chooseBtn = 999;
	private Point[] points;

	private Matrix mMatrix = new Matrix();

	public MyTurnplateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MyTurnplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyTurnplateView(Context context) {
		super(context);
		init();
	}

	@Override
	public boolean isInEditMode() {
		return false;
	}

	/**
	 * loadIcons must run before initPoints, which copies the bitmaps into each Point. Example: a
	 * 1080x1920 screen gives centre (540, 960) and radius 1080/3 + 30 = 390.
	 */
	private void init() {
		DisplayMetrics dm;

		dm = getResources().getDisplayMetrics();
		int w_screen = dm.widthPixels;
		int h_screen = dm.heightPixels;

		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(2);

		paintCircle.setAntiAlias(true);
		paintCircle.setColor(Color.WHITE);

		loadIcons();

		mPointX = w_screen / 2;
		mPointY = h_screen / 2;
		mRadius = w_screen / 3 + 30;

		initPoints();
		computeCoordinates();
	}

	/**
	 * Renders the drawable into a 64x64 bitmap, then copies it through a paint whose alpha 0x50
	 * (80 of 255) draws it at about 31% opacity. flag must be 0 to 5.
	 */
	public void loadBitmaps(int flag, Drawable drawable) {
		Bitmap bt = Bitmap.createBitmap(64, 64, Config.ARGB_8888);
		Canvas canvas = new Canvas(bt);
		drawable.setBounds(0, 0, 64, 64);
		drawable.draw(canvas);
		icons[flag] = bt;

		Bitmap sbmp = Bitmap.createBitmap(64, 64, Config.ARGB_8888);

		Paint mpaint = new Paint();
		mpaint.setColor(0x50555555);
		Canvas canvas1 = new Canvas(sbmp);

		canvas1.drawBitmap(bt, 0, 0, mpaint);
		iconSelected[flag] = sbmp;

	}

	/**
	 * The call order fixes each icon's flag, which is what the listener receives.
	 */
	public void loadIcons() {
		Resources r = getResources();

		/**
		 * 
		 * 6 music option Bitmaps
		 * 
		 */
		loadBitmaps(0, r
				.getDrawable(R.drawable.plat_ring_list));
		loadBitmaps(1, r
				.getDrawable(R.drawable.plat_ring_newest));
		loadBitmaps(2, r
				.getDrawable(R.drawable.plat_ring_hotest));
		loadBitmaps(3, r
				.getDrawable(R.drawable.plat_ring_category));
		loadBitmaps(4, r
				.getDrawable(R.drawable.plat_ring_down));
		loadBitmaps(5, r.getDrawable(R.drawable.plat_ring_my));
	}

	/**
	 * Gives angles 0, 60, ..., 300; 0 is right of centre, and angles grow clockwise on screen
	 * because y points down.
	 */
	private void initPoints() {
		points = new Point[POINT_NUM];
		mDegreeDelta = 60;
		int degree = 0;
		for (int i = 0; i < POINT_NUM; i++) {
			Point point = new Point();
			point.angle = degree;
			degree += mDegreeDelta;
			point.bitmap = icons[i];
			point.selectBitmap = iconSelected[i];
			point.flag = i;
			points[i] = point;
		}
	}

	/**
	 * One wrap is enough because angles start in 0..360 and a delta lies within ±360. Example: 350
	 * + 15 = 365 becomes 5.
	 */
	private void resetPointAngle(float touchX, float touchY) {
		int delta = computeMigrationAngle(touchX, touchY);
		int x = 0;
		while (x < POINT_NUM) {
			points[x].angle += delta;
			if (points[x].angle > 360) {
				points[x].angle -= 360;
			} else if (points[x].angle < 0) {
				points[x].angle += 360;
			}
			x++;
		}
	}

	/**
	 * Example: angle 60, radius 390, centre (540, 960) gives x = 540 + 195 = 735 and y = 960 +
	 * 337.7 = 1297.7. x_c and y_c are the midpoint between centre and icon.
	 */
	private void computeCoordinates() {
		for (int x = 0; x < POINT_NUM; x++) {
			Point point = points[x];
			point.x = mPointX
					+ (float) (mRadius * Math.cos(point.angle * Math.PI / 180.0d));
			point.y = mPointY
					+ (float) (mRadius * Math.sin(point.angle * Math.PI / 180.0d));

			point.x_c = mPointX + (point.x - mPointX) / 2;
			point.y_c = mPointY + (point.y - mPointY) / 2;
		}
	}

	/**
	 * acos gives 0..180 degrees, negated above the centre, so degree spans -180..180 in screen
	 * orientation. Crossing from 179 to -179 gives delta -358; an icon at 100 goes to -258 and
	 * wraps to 102, a 2 degree turn. A touch exactly at the centre divides by zero, and the NaN
	 * casts to 0.
	 */
	private int computeMigrationAngle(float touchX, float touchY) {
		int degreeDelta = 0;
		float distance = (float) Math.sqrt((touchX - mPointX)
				* (touchX - mPointX) + (touchY - mPointY)
				* (touchY - mPointY));
		int degree = (int) ((180.0d * Math.acos((touchX - mPointX) / distance)) / Math.PI);
		if (touchY < mPointY) {
			degree = -degree;
		}
		if (tempDegree != 0) {
			degreeDelta = degree - tempDegree;
		}
		tempDegree = degree;
		return degreeDelta;
	}

	private void computeCurrentDistance(float touchX, float touchY) {
		for (Point point : points) {
			float dis = (float) Math.sqrt((touchX - point.x)
					* (touchX - point.x) + (touchY - point.y)
					* (touchY - point.y));
			// The hit radius is 31 px, about half of a 64 px icon. The loop stops at the first
			// hit, which is drawn enlarged; a miss enlarges none.
			if (dis < 31) {
				chooseBtn = point.flag;
				point.isCheck = true;
				break;
			} else {
				point.isCheck = false;
			}
			// Reached only on a miss, so after a full miss chooseBtn is 999.
			chooseBtn = 999;
		}
	}

	/**
	 * Reports only the first checked point, then clears its flag so the next draw shows the normal
	 * icon.
	 */
	private void switchScreen(MotionEvent event) {
		for (Point point : points) {
			if (point.isCheck) {
				onTurnplateListener.onPointTouch(point);
				point.isCheck = false;
				break;
			}
		}
	}

	/**
	 * angle is in degrees, x and y are the icon centre in pixels, and flag indexes the icon
	 * arrays.
	 */
	public class Point {
		Bitmap bitmap;
		Bitmap selectBitmap;
		int angle;
		float x;
		float y;
		float x_c;
		float y_c;
		boolean isCheck;
		public int flag;
	}

	public interface OnTurnplateListener {
		void onPointTouch(Point point);
	}

	/**
	 * Handles every touch here and returns true, so the gesture keeps arriving. Moves do not
	 * hit-test again, so an icon chosen on press stays enlarged while the ring turns.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			computeCurrentDistance(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			resetPointAngle(event.getX(), event.getY());
			computeCoordinates();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:

			computeCurrentDistance(event.getX(), event.getY());

			switchScreen(event);
			// Clears the last angle so the next drag starts with a zero delta.
			tempDegree = 0;

			invalidate();
		}
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {

		// The background and figure are looked up on each draw and centred on the same point as
		// the ring.
		Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.circle_bg)).getBitmap();
		Bitmap bm_people = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.girl)).getBitmap();
		canvas.drawBitmap(bitmap, mPointX - bitmap.getWidth() / 2, mPointY
				- bitmap.getHeight() / 2, null);
		canvas.drawBitmap(bm_people, mPointX - bm_people.getWidth() / 2, mPointY
				- bm_people.getHeight() / 2, null);

		for (int a = 0; a < POINT_NUM; a++) {
			if (!points[a].isCheck) {
				drawInCenter(canvas, points[a].bitmap, points[a].x,
						points[a].y, points[a].flag);
			} else {
				drawInCenter(canvas, points[a].selectBitmap, points[a].x,
						points[a].y, points[a].flag);
			}
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}

	/**
	 * The chosen icon is scaled to 70x70 (70/64 = 1.09375 for a 64 px icon) and moved by 35 so it
	 * stays centred on (x, y); others are drawn at natural size, centred.
	 */
	void drawInCenter(Canvas canvas, Bitmap bmp, float x, float y, int flag) {
		if (chooseBtn == flag) {
			mMatrix.setScale(70.0f / bmp.getWidth(), 70.0f / bmp.getHeight());
			mMatrix.postTranslate(x - 35, y - 35);
			canvas.drawBitmap(bmp, mMatrix, null);
		} else {
			canvas.drawBitmap(bmp, x - bmp.getWidth() / 2, y - bmp.getHeight()
					/ 2, null);
		}

	}

}
