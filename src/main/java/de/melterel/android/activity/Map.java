/*
 * Shows locations near a centre point as markers on a Google map and lets the user open their
 * coupons. onCreate centres the map, then loadLocations fetches locations in the background into
 * allLocations. Its UI callback draws them with drawAllLocations and then starts loadImages, which
 * swaps default markers for customer icons in the background. Focusing a marker fills the details
 * panel and hands the location to the shared list-button listener. The refresh button clears the
 * markers, disables itself and reloads around the visible centre; loadImages' UI callback enables
 * it again.
 */
package de.melterel.android.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import de.melterel.android.activity.coupons.CouponsForLocation;
import de.melterel.android.map.MapOverlay;
import de.melterel.android.map.MapOverlayItem;
import de.melterel.android.map.MapUtils;
import de.melterel.core.android.controller.Executable;
import de.melterel.core.android.utils.RemoteResourceUtils;
import de.melterel.core.client.LocationClient;
import de.melterel.core.session.MelterelSessionProperties;
import de.melterel.framework.beans.Category;
import de.melterel.framework.beans.Coupon;
import de.melterel.framework.beans.Location;
import de.melterel.framework.session.Coordinate;
import de.melterel.framework.session.CoordinateImpl;

import intouch.sby.wnj.R;

import java.util.List;

/**
 * Map activity
 * 
 */
public class Map extends AbstractMapActivity {

	private MapView mapView;
	/**
	 * Taken from mapView in initMap; centerMap passes it to MapUtils, so initMap must run before
	 * any centerMap call.
	 */
	private MapController mapController;

	/**
	 * Details panel shown when a marker gains focus; onKeyDown reads its visibility to decide
	 * whether back only hides it.
	 */
	private RelativeLayout locationDetailsRelativeLayout;
	private TextView locationTitleTextView;
	private TextView locationDescriptionTextView;
	private Button locationListButton;
	private Button centerMapButton;
	private Button refreshMapButton;

	/**
	 * Single overlay with one item per location; created on the first draw and then reused with
	 * its items cleared. It stays null until a non-empty result is drawn, which loadImages and
	 * clearLocations check.
	 */
	private MapOverlay mapOverlay;

	/**
	 * When non-null, its id becomes the only entry of the category filter in loadLocations; when
	 * null, the filter argument is null.
	 */
	private Category filterCategory;
	/**
	 * Written by the background run of loadLocations and read on the UI thread by drawAllLocations
	 * in the callback that follows; each load replaces the whole list.
	 */
	private List<Location> allLocations;

	/**
	 * One shared instance: the focus callback stores the focused location in it and the list
	 * button acts on that location when clicked.
	 */
	private GotoLocationListListener gotoLocationListListener = new GotoLocationListListener();

	/**
	 * Lazily filled by getDefaultMarker so the resource is decoded at most once.
	 */
	private BitmapDrawable defaultMarker = null;
	MyLocationOverlay myLocationOverlay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map);
		initMap();
		centerMap();
		/* add the location markers to the map */
		Coordinate c = new CoordinateImpl(
				(float) (centerMap().getLatitudeE6() / 1e6),
				(float) (centerMap().getLongitudeE6() / 1e6));
		// The coordinate above converts the microdegree GeoPoint to degrees, e.g. latitude
		// 52520000 / 1e6 = 52.52. Markers appear later, from the UI callback of the background
		// load.
		loadLocations(c);

		// These views are only used by the focus callback, the back key and the click listeners,
		// so looking them up after the load starts is enough.
		locationDetailsRelativeLayout = (RelativeLayout) findViewById(R.id.map_location_details_rl);
		locationTitleTextView = (TextView) findViewById(R.id.map_location_details_title);
		locationDescriptionTextView = (TextView) findViewById(R.id.map_location_details_description);
		locationListButton = (Button) findViewById(R.id.map_location_details_list_btn);
		locationListButton.setOnClickListener(gotoLocationListListener);

		centerMapButton = (Button) findViewById(R.id.map_center_button);
		centerMapButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				centerMap();
			}
		});

		// After a click this button stays disabled until loadImages' UI callback enables it again.
		refreshMapButton = (Button) findViewById(R.id.refresh_map_button);
		refreshMapButton.setOnClickListener(new MapRefreshListener());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Finishing on stop means returning to the map always creates it again, centring and
		// loading anew.
		finish();
	}

	@Override
	public MelterelSessionProperties getSession() {
		return getMelterelApplication().getSession();
	}

	/**
	 * Load the customer logos as marker images. The images are cached, so this
	 * method is reasonably efficient and is only executed in background. It
	 * does not block the user interface.
	 */
	private void loadImages() {

		// Started from loadLocations' UI callback, right after drawAllLocations has filled
		// mapOverlay.
		getActivityController().yield(
				new Executable.AbstractBackgroundProcess() {

					@Override
					public void run() throws Exception {
						// Null when no location was ever drawn, e.g. when the first load returned
						// an empty list.
						if (mapOverlay != null) {
							int maxImages = getResources().getInteger(
									R.integer.map_images_limit);
							int imageCount = 0;
							for (MapOverlayItem overlay : mapOverlay
									.getOverlays()) {
								// imageCount counts only successful icons, so failures don't use
								// up the limit: with a limit of 20 and 25 items of which 3 fail,
								// the loop keeps trying until 20 icons succeed or the items run
								// out; the rest keep the default marker.
								if (imageCount < maxImages) {
									imageCount = loadImage(imageCount, overlay);
								}
							}
						}
					}

					private int loadImage(int imageCount,
							MapOverlayItem overlay) {
						// Any failure here, such as a null customer or a failed download, is
						// logged and the item keeps its default marker.
						try {
							String url = overlay.getLocation().getCustomer()
									.getIconUrl();
							Bitmap bitmap = RemoteResourceUtils.getRemoteImage(
									getMelterelApplication().getClientFactory()
											.getCachedResourceClient(), url);
							// The marker is swapped on the background thread; the repaint in
							// runOnUiThread makes the new icons visible.
							setMarker(overlay, createMarkerBitmap(bitmap));
							imageCount++;
						} catch (Exception e) {
							Log.w(getClass().getName(), e);
						}
						return imageCount;
					}

					@Override
					public void runOnUiThread() {
						mapView.postInvalidate();
						refreshMapButton.setEnabled(true);
						refreshMapButton
								.setBackgroundResource(R.drawable.button_refresh_map);
					}

					@Override
					public void onError(Throwable e) {
						Log.e("loadimg", "Please wait...");
					}
				});
	}

	/**
	 * Draw the markers on the map.
	 */
	private void drawAllLocations() {
		// A null or empty result leaves the overlay and map untouched; after a refresh,
		// clearLocations has already emptied them.
		if (allLocations != null && allLocations.size() > 0) {
			if (mapOverlay == null) {
				mapOverlay = new MapOverlay(getDefaultMarker());
			} else {
				mapOverlay.getOverlays().clear();
			}
			for (Location currentLocation : allLocations) {
				MapOverlayItem overlayItem = new MapOverlayItem(currentLocation);
				mapOverlay.addOverlay(overlayItem);
			}
			// Clearing first keeps exactly one copy of mapOverlay on the map across redraws.
			mapView.getOverlays().clear();
			mapView.getOverlays().add(mapOverlay);
			mapView.postInvalidate();
			// The focus listener is set again on every draw.
			addFocusListener();
		}
	}

	/**
	 * Empties both the overlay's items and the map's overlays, so no markers show while a refresh
	 * is loading.
	 */
	private void clearLocations() {
		// the overlay only exists once locations have been drawn
		if (mapOverlay != null) {
			mapOverlay.getOverlays().clear();
		}
		mapView.getOverlays().clear();
	}

	/**
	 * The default marker icon is used if there is no specific logo.
	 * 
	 * @return the default marker icon as a bitmap.
	 */
	private BitmapDrawable getDefaultMarker() {
		BitmapDrawable defaultMarker = null;
		if (this.defaultMarker != null) {
			defaultMarker = this.defaultMarker;
		} else {
			this.defaultMarker = new BitmapDrawable(BitmapFactory
					.decodeResource(getResources(), R.drawable.marker_filled));
			defaultMarker = this.defaultMarker;
		}
		return defaultMarker;
	}

	/**
	 * Register the focus listener for the map overlay items. This is used to
	 * display the location details.
	 */
	private void addFocusListener() {
		mapOverlay.setOnFocusChangeListener(new ItemizedOverlay.OnFocusChangeListener() {

			public void onFocusChanged(ItemizedOverlay overlay,
					OverlayItem newFocus) {
				// A null focus leaves the panel as it is; only the back key hides it.
				if (newFocus != null) {
					locationDetailsRelativeLayout.setVisibility(View.VISIBLE);
					locationTitleTextView.setText(overlay.getFocus().getTitle());
					Location location = mapOverlay.getFocus().getLocation();
					locationDescriptionTextView.setText(location
							.getDistanceRepresentation());
					gotoLocationListListener.setLocation(location);
				}
			}
		});
	}

	private void setMarker(MapOverlayItem overlayItem, Bitmap bitmap) {
		BitmapDrawable drawableBitmap = new BitmapDrawable(bitmap);
		// Bounds from -w/2 to w/2 and from -h to 0 put the image's bottom centre on the geo point;
		// a 40x50 image spans -20..20 horizontally and -50..0 vertically.
		drawableBitmap.setBounds(-drawableBitmap.getIntrinsicWidth() / 2,
				-drawableBitmap.getIntrinsicHeight(),
				drawableBitmap.getIntrinsicWidth() / 2, 0);
		overlayItem.setMarker(drawableBitmap);
	}

	/**
	 * Draws the customer icon over a copy of the coupon marker. The icon's longer side is scaled
	 * to the marker width minus 4 and drawn 2 px in from the top left. For a 40 px wide marker and
	 * a 100x50 icon: factor 36/100 = 0.36, giving a 36x18 image at (2,2).
	 */
	private Bitmap createMarkerBitmap(Bitmap bitmap) {
		Bitmap marker = BitmapFactory.decodeResource(getResources(),
				R.drawable.marker_coupon);
		Bitmap target = Bitmap.createBitmap(marker.getWidth(),
				marker.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas vCanvas = new Canvas(target);
		vCanvas.drawBitmap(marker, 0, 0, null);

		float scaleFactor;
		if (bitmap.getWidth() > bitmap.getHeight()) {
			scaleFactor = (float) (marker.getWidth() - 4) / bitmap.getWidth();
		} else {
			scaleFactor = (float) (marker.getWidth() - 4) / bitmap.getHeight();
		}
		int scaledWidth = Math.round(bitmap.getWidth() * scaleFactor);
		int scaledHeight = Math.round(bitmap.getHeight() * scaleFactor);
		Bitmap location_icon = Bitmap.createScaledBitmap(bitmap, scaledWidth,
				scaledHeight, false);

		vCanvas.drawBitmap(location_icon, 2, 2, null);
		return target;
	}

	/**
	 * Load locations.
	 * 
	 * @param coordinate
	 *            The point from which to start the search.
	 */
	private void loadLocations(final Coordinate coordinate) {
		// The fetch runs in the background and stores allLocations; the UI callback draws them and
		// then starts icon loading. Errors go to the controller's displayError.
		getActivityController().yield(
				new Executable.AbstractBackgroundProcess() {

					@Override
					public void run() throws Exception {
						Integer[] categoryIds = null;
						if (filterCategory != null) {
							categoryIds = new Integer[] { filterCategory
									.getId() };
						}
						LocationClient client = getMelterelApplication()
								.getClientFactory().getLocationClient();
						// The number of results is capped by the map_marker_limit resource, and
						// the device locale is passed along.
						allLocations = client.getLocationByPosition(
								coordinate,
								2000000,
								categoryIds,
								getResources().getInteger(
										R.integer.map_marker_limit),
								getResources().getConfiguration().locale);
					}

					@Override
					public void runOnUiThread() {
						drawAllLocations();
						loadImages();
					}

					@Override
					public void onError(Throwable e) {
						getActivityController().displayError(e);
					}

				});
	}

	/*
	 * Initialization methods
	 */
	private final void initMap() {
		// Starts at zoom 14 with built-in zoom controls off; the controller is kept for centerMap.
		mapView = (MapView) findViewById(R.id.map_view);
		mapView.getController().setZoom(14);
		mapView.setBuiltInZoomControls(false);
		mapController = mapView.getController();
	}

	/**
	 * Center the map (uses the mapcontroller).
	 * 
	 * @return Center point of the new map view.
	 */
	private GeoPoint centerMap() {
		// Returns the new centre, which onCreate turns into the first search coordinate.
		return MapUtils.centerMap(getSession(), mapController);
	}

	/**
	 * If back is pressed while the location detail pop up is shown, close the
	 * pop up instead of leaving the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		// Back while the panel is visible is consumed (returns true) and only hides the panel; any
		// other case goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (locationDetailsRelativeLayout.getVisibility() == View.VISIBLE) {
				locationDetailsRelativeLayout.setVisibility(View.GONE);
				returnValue = true;
			} else {
				returnValue = super.onKeyDown(keyCode, event);
			}
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	protected boolean isRouteDisplayed() {
		// No route is drawn on this map, so false is reported to the map framework.
		return false;
	}	

	/**
	 * When showing the location details, go directly to the coupon if there is
	 * only one coupon. Otherwise jump to the coupons list.
	 */
	class GotoLocationListListener implements View.OnClickListener {

		/**
		 * Null until a marker gains focus; until then clicks do nothing.
		 */
		private Location location;

		public Location getLocation() {
			return location;
		}

		public void setLocation(Location inLocation) {
			this.location = inLocation;
		}

		@Override
		public void onClick(View arg0) {
			if (getLocation() != null) {
				// Exactly one coupon is fetched in the background and opened directly; any other
				// count opens the location's coupon list.
				if (location.getCouponCount() == 1) {
					Executable.BackgroundProcess process = new Executable.BackgroundProcess() {
						private Coupon coupon;

						@Override
						public void run() throws Exception {
							List<Coupon> list = getMelterelApplication()
									.getClientFactory().getCouponsClient()
									.getCouponsForLocation(
											getLocation().getId(), 1);
							System.out.println(getLocation().toString());
							// On an empty list get(0) throws, the error goes to onError, and
							// coupon stays null, so runOnUiThread does not redirect.
							coupon = list.get(0);
						}

						@Override
						public void onError(Throwable e) {
							getActivityController().displayError(e);

						}

						@Override
						public void runOnUiThread() {
							if (coupon != null) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("coupon", coupon);
								getActivityController().redirect(
										CouponDetails.class, bundle);
							}
						}
					};
					Map.this.yield(process, true);
				} else {
					Bundle bundle = new Bundle();
					bundle.putSerializable("location", getLocation());
					getActivityController().redirect(CouponsForLocation.class,
							bundle);
				}
			}
		}
	}

	private class MapRefreshListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			clearLocations();
			refreshMapButton.setEnabled(false);
			refreshMapButton
					.setBackgroundResource(R.drawable.button_refresh_map_inactive);
			// Reloads around the currently visible centre, not the session centre used at
			// start-up.
			GeoPoint center = mapView.getMapCenter();
			Coordinate coordinate = new CoordinateImpl((float) (center
					.getLatitudeE6() / 1e6), (float) (center.getLongitudeE6() / 1e6));
			loadLocations(coordinate);
		}
	}
}
