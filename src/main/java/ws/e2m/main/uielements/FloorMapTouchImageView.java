/*
 * Shows a floor plan through one matrix that pinching, dragging, the first fit and zoomExhibitor
 * all change, and draws booth highlights, a pin and a route over the plan in the drawable's own
 * coordinates by concatenating that matrix. Booths come as DynamicBooth rows whose Left, Top,
 * Width and Height strings become rectangles. Callers set the booth lists, roomID and route
 * through setters, some of which redraw at once. A confirmed single tap is mapped back through the
 * inverted matrix to the booth under it, and that booth's exhibitor mapping in the database
 * decides between opening the exhibitor details fragment and a toast of the booth's name.
 */
package ws.e2m.main.uielements;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import ws.e2m.main.database.DataBaseHandler;
import ws.e2m.main.models.DynamicBooth;
import ws.e2m.main.models.DynamicMapping;
import ws.e2m.main.screens.fragments.ExSp_FloorMap_Fragment;
import ws.e2m.main.screens.fragments.ExchangeMap_WayFinder_Fragment;
import ws.e2m.main.screens.fragments.Exhibitor_Sponsor_Details_Fragment_new;
import ws.e2m.main.util.UtilClass;

/**
 * A floor map that pans and pinch-zooms. It marks the location booths and the booth of roomID (with
 * a pin when asked), draws a route from a source to a destination booth with its selected step,
 * and a tap on a booth opens the exhibitor mapped to it (or names the booth).
 */
public class FloorMapTouchImageView extends ImageView {
	private final Fragment fragment;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private String floorID, roomID;
	/**
	 * fitted is set by the first fit or by zoomExhibitor; once it is set, onSizeChanged no longer
	 * refits the plan.
	 */
	private boolean drawPinReq, fitted;
	private ArrayList<DynamicBooth> dBoothList, locationBoothList;
	private DynamicBooth sourceBooth, destinationBooth;
	private ArrayList<PointF> routePoints;
	/**
	 * -1 highlights no route segment; drawRoute shows how an index picks one.
	 */
	private int selectedRoutePathIndex = -1;

	public FloorMapTouchImageView(Fragment fragment, String floorID, String roomID) {
		this(fragment);
		this.floorID = floorID;
		this.roomID = roomID;
	}

	public FloorMapTouchImageView(Fragment fragment) {
		super(fragment.getActivity());
		this.fragment = fragment;
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
		gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The detector gives the distance as the previous position minus the current one,
				// so the plan moves by its negation to follow the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				setImageMatrix(matrix);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				onTap(e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setdBoothList(ArrayList<DynamicBooth> dBoothList) {
		this.dBoothList = dBoothList;
	}

	public void setLocationBoothList(ArrayList<DynamicBooth> locationBoothList) {
		this.locationBoothList = locationBoothList;
		invalidate();
	}

	public void setFloorId(String floorID) {
		this.floorID = floorID;
	}

	public void setRoomID(String roomID) {
		this.roomID = roomID;
	}

	public void setDrawPinReq(boolean drawPinReq) {
		this.drawPinReq = drawPinReq;
	}

	public void setSourceDestinationBooth(DynamicBooth sourceBooth, DynamicBooth destinationBooth, ArrayList<PointF> routePoints) {
		this.sourceBooth = sourceBooth;
		this.destinationBooth = destinationBooth;
		this.routePoints = routePoints;
		invalidate();
	}

	/** The step of the route to stand out (index into the route's points), -1 for none. */
	public void setSelectedRoutePathIndex(int selectedRoutePathIndex) {
		this.selectedRoutePathIndex = selectedRoutePathIndex;
		invalidate();
	}

	public void zoomExhibitor(int x, int y) {
		zoomExhibitor(x, y, 2.0f);
	}

	/** Zooms by scale with the map point (x, y) in the middle of the view. */
	public void zoomExhibitor(int x, int y, float scale) {
		fitted = true;
		matrix.setScale(scale, scale);
		// Puts the map point at the view centre: in a 1000 by 800 view, (300, 200) at scale 2 gets
		// a shift of (-100, 0), so it lands at 600 - 100 = 500 and 400 + 0 = 400.
		matrix.postTranslate(getWidth() / 2f - x * scale, getHeight() / 2f - y * scale);
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The plan is fitted and centred only once, and only when a drawable is already set and
		// the size is known.
		if (!fitted && getDrawable() != null && w > 0 && h > 0) {
			fitted = true;
			matrix.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()), new RectF(0, 0, w, h),
					Matrix.ScaleToFit.CENTER);
			setImageMatrix(matrix);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Both detectors see every event, and returning true keeps the whole gesture in this view.
		return true;
	}

	private static RectF rect(DynamicBooth booth) {
		float left = number(booth.Left), top = number(booth.Top);
		return new RectF(left, top, left + number(booth.Width), top + number(booth.Height));
	}

	/**
	 * A blank, unparseable or null value becomes 0 instead of failing the draw or the tap test.
	 */
	private static float number(String value) {
		try {
			return Float.parseFloat(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// After the concat, booth rectangles, the pin and the route are all given in drawable
		// coordinates, so they move and scale with the plan.
		canvas.concat(getImageMatrix());
		paint.setStyle(Paint.Style.FILL);
		if (locationBoothList != null)
			for (DynamicBooth booth : locationBoothList) {
				// The location booth of roomID is drawn in a stronger orange; the other location
				// booths are drawn in translucent blue.
				paint.setColor(booth.RoomID.equals(roomID) ? Color.argb(120, 255, 87, 34) : Color.argb(90, 33, 150, 243));
				canvas.drawRect(rect(booth), paint);
			}
		if (dBoothList != null && roomID != null)
			for (DynamicBooth booth : dBoothList)
				if (booth.RoomID.equals(roomID)) {
					paint.setColor(Color.argb(120, 255, 87, 34));
					canvas.drawRect(rect(booth), paint);
				}
		// The pin goes on the first booth of roomID in locationBoothList, with dBoothList as the
		// fallback. Its radius of 12 is in plan units, so it grows with the zoom.
		DynamicBooth pinBooth = drawPinReq ? roomBooth(locationBoothList) : null;
		if (drawPinReq && pinBooth == null)
			pinBooth = roomBooth(dBoothList);
		if (pinBooth != null) {
			RectF booth = rect(pinBooth);
			paint.setColor(Color.RED);
			canvas.drawCircle(booth.centerX(), booth.centerY(), 12, paint);
		}
		drawRoute(canvas);
		canvas.restore();
	}

	private DynamicBooth roomBooth(ArrayList<DynamicBooth> list) {
		if (list != null && roomID != null)
			for (DynamicBooth booth : list)
				if (roomID.equals(booth.RoomID))
					return booth;
		return null;
	}

	private void drawRoute(Canvas canvas) {
		ArrayList<PointF> points = new ArrayList<PointF>();
		if (sourceBooth != null)
			points.add(new PointF(rect(sourceBooth).centerX(), rect(sourceBooth).centerY()));
		if (routePoints != null)
			points.addAll(routePoints);
		if (destinationBooth != null)
			points.add(new PointF(rect(destinationBooth).centerX(), rect(destinationBooth).centerY()));
		// Segment i joins points i - 1 and i, and i - offset numbers segments from the first route
		// point, so index k is the segment that ends at route point k. With a source, two route
		// points and a destination, the segments are numbered 0, 1 and 2.
		int offset = sourceBooth != null ? 1 : 0;
		paint.setStrokeWidth(6);
		for (int i = 1; i < points.size(); i++) {
			paint.setColor(i - offset == selectedRoutePathIndex ? Color.RED : Color.BLUE);
			canvas.drawLine(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y, paint);
		}
		paint.setColor(Color.GREEN);
		for (DynamicBooth booth : new DynamicBooth[] { sourceBooth, destinationBooth })
			if (booth != null)
				canvas.drawCircle(rect(booth).centerX(), rect(booth).centerY(), 10, paint);
	}

	private void onTap(float x, float y) {
		if (dBoothList == null)
			return;
		Matrix inverse = new Matrix();
		// Inverting the image matrix turns the tap from view pixels into the plan coordinates that
		// the booth rectangles use.
		getImageMatrix().invert(inverse);
		float[] point = { x, y };
		inverse.mapPoints(point);
		// The first booth in list order whose rectangle holds the point wins; a tap outside every
		// booth does nothing.
		for (DynamicBooth booth : dBoothList)
			if (rect(booth).contains(point[0], point[1])) {
				openBooth(booth);
				return;
			}
	}

	private void openBooth(DynamicBooth booth) {
		// The mapping is looked up by the booth's event and room and by this view's floorID; when
		// no exhibitor is mapped, only the room name is shown.
		DynamicMapping mapping = DataBaseHandler.getInstance(getContext()).getDynamicMappingObject(booth.EventID, "", floorID, booth.RoomID, "");
		if (mapping == null || UtilClass.isNullOrBlank(mapping.ExhibitorID)) {
			Toast.makeText(getContext(), booth.RoomName, Toast.LENGTH_SHORT).show();
			return;
		}
		if (fragment instanceof ExSp_FloorMap_Fragment)
			((ExSp_FloorMap_Fragment) fragment).isDetailClick = true;
		else if (fragment instanceof ExchangeMap_WayFinder_Fragment)
			((ExchangeMap_WayFinder_Fragment) fragment).isDetailClick = true;
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
		Bundle bundle = new Bundle();
		bundle.putString("EXHIBITORID", mapping.ExhibitorID);
		UtilClass.getInstance().startFragment(fragment, new Exhibitor_Sponsor_Details_Fragment_new(), "Exhibitor_Sponsor_Details_Fragment_new",
				bundle, true);
	}
}
