/*
 * Builds the state behind a multicam field view: it loads a playground description once on a
 * worker thread and picks the image set that suits the screen. From that it composes a background
 * drawable and a camera overlay that marks each camera as selected, active or inactive. The
 * constructor starts three subscriptions: the one-shot playground load, association updates that
 * re-select a camera, and cancel events that cancel the action item. A selection resets camera
 * states, marks the cameras that have associations, fetches the beam image, and rebuilds the
 * per-camera image streams. The overlay is redrawn once every camera image and the beam flag are
 * present, and taps map a normalized point to a camera and open its associated video.
 */
package com.renrovo.multicam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.renrovo.analytics.AnalyticsPayload;
import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.analytics.core.AnalyticsCoreEvents;
import com.renrovo.commons.binding.interfaces.ICommand;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IContentProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.HttpBitmapProvider;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.interactive.ViewModel;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.Observable;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.commons.tdmf.Cache;
import com.renrovo.commons.tdmf.ICache;
import com.renrovo.core.ActionItem;
import com.renrovo.core.interfaces.IActionItemStore;
import com.renrovo.multicam.interfaces.ICachingBitmap;
import com.renrovo.path.IPathComposer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MulticamViewModel extends ViewModel {

	// ASSET storage //
	private HashMap<String, Observable<Drawable>> camerasWithObservableDrawable = new HashMap<>();
	/**
	 * Keyed by camera Id, this holds the image already loaded. The overlay is drawn only when it
	 * has as many entries as camerasWithObservableDrawable.
	 */
	private HashMap<String, Drawable> camerasWithDrawable = new HashMap<>();

	private int height;
	private int width;
	/**
	 * Last Id passed to selectionCamera. The playground load replays it, so an association update
	 * that arrives before the cameras exist is still applied.
	 */
	private String camId = "";
	private boolean assetEmpty;
	private boolean fieldExist;

	private Drawable playgroundDrawable;
	/**
	 * Stays null until the first drawCameras, and canTap and doTap refuse taps while it is null.
	 */
	private MulticamCameraDrawable camerasDrawable;
	private Drawable drawableBeam;
	/**
	 * Set true by setBeam even for a null beam and reset by resetState; while false the overlay is
	 * not drawn.
	 */
	private boolean beamExist;

	private IAnalyticsEventTracker eventTracker;
	private ICache cache;
	private IActionItemStore actionItemStore;
	private ICachingBitmap cachingBitmap;
	private ICommand openVideo;
	private IPathComposer pathComposer;
	private IContentProvider<Bitmap> provider;
	private IProductLogger logger;

	private ActionItem item;

	// DATA
	private List<MulticamPlaygroundCamerasEntry.Camera> cameras;
	private MulticamResolver resolver;
	private List<MulticamAssociation> associations;

	/**
	 * The asset chosen for the screen size; its Images map supplies every camera image key.
	 */
	private MulticamPlaygroundCamerasEntry.Asset best;
	/**
	 * Index into cameras of the current camera, or -1 when none is current.
	 */
	private int selectedCameraIndex;
	/**
	 * Composed once in the constructor; an empty value means no field is configured and nothing is
	 * fetched.
	 */
	private String fieldPath;
	private String pngEntryTarget;
	private Context context;
	private String maximizeAction;
	private boolean disposed;

	/**
	 * Suffixes appended to a camera's AssetKey or to "Default" to form image keys. For example,
	 * AssetKey "Cam1" gives "Cam1_Active", and the lookup falls back to "Default_Active" when that
	 * key is absent.
	 */
	private static String assetActive = "_Active";
	private static String assetInactive = "_Inactive";
	private static String assetSelect = "_Select";
	private static String assetLightbeam = "_Lightbeam";
	private static String assetDefault = "Default";
	/**
	 * Values stored in Camera.state; imageFromPath(Camera) picks the image from them.
	 */
	private static String active = "active";
	private static String inactive = "inactive";

	private IDisposable playgroundDataSubscription;
	private IDisposable cameraImageActiveSubscription;
	private IDisposable cameraImageInactiveSubscription;
	private IDisposable cameraImageSelectSubscription;
	private IDisposable cameraImageBeamSubscription;
	private IDisposable playgroundImageSubscription;
	private IDisposable associationUpdatesSubscription;
	private IDisposable cancelEventSubscription;
	/**
	 * Subscriptions to the per-camera image streams; they are disposed and cleared before each
	 * resubscribe and in dispose.
	 */
	private List<IDisposable> cameraImageSubscriptions = new ArrayList<>();

	/**
	 * Runs on the thread pool and ignores its argument: it fetches the field text and parses it.
	 * On every failure it clears FieldExist, sets AssetEmpty and returns the Empty or Invalid
	 * sentinel, which playgroundValid then drops.
	 */
	private Func<Long, MulticamPlaygroundCamerasEntry> playgroundEntryFromPath = new Func<Long, MulticamPlaygroundCamerasEntry>() {

		private IParser<MulticamPlaygroundCamerasEntry> parser = new MulticamPlaygroundEntryParser();
		private IContentProvider<String> provider = new HttpTextProvider();

		@Override
		public MulticamPlaygroundCamerasEntry invoke(Long arg) {

			// No URL configured: skip the request entirely.
			if (fieldPath.equals("")) {
				
				setFieldExist(false);
				setAssetEmpty(true);
				return MulticamPlaygroundCamerasEntry.Empty;
			}

			Exceptional<String> exceptional = provider.getContent(fieldPath);

			// The fetch produced no text, so the failure is logged with the URL and the sentinel
			// is returned.
			if (!exceptional.hasValue()) {

				setFieldExist(false);
				setAssetEmpty(true);
				logger.deliverLog(LoggingLevel.STANDARD, "Multicam: error accessing the URL '" + fieldPath
						+ "', parameter: 'configurationFieldURL', configuration section 'multicam'", "error",
						"Multicam");

				return MulticamPlaygroundCamerasEntry.Invalid;
			}

			MulticamPlaygroundCamerasEntry value = parser.parse(exceptional.value());

			// The parser returns Invalid for text it can't use; the entry is still returned and
			// later filtered out.
			if (value.equals(MulticamPlaygroundCamerasEntry.Invalid)) {

				logger.deliverLog(LoggingLevel.STANDARD, "Multicam: error accessing the URL '" + fieldPath
						+ "', parameter: 'configurationFieldURL', configuration section 'multicam'", "error",
						"Multicam");

				setFieldExist(false);
				setAssetEmpty(true);
			}
			return value;
		}
	};

	public MulticamViewModel(Context context, IActionItemStore actionItemStore, List<MulticamAssociation> associations,
			String maximizeAction, String fieldUrl, String pngEntryTarget,
			IObservable<MulticamAssociation> associationUpdates, IObservable<Boolean> cancelEvent, ICommand openVideo,
			IAnalyticsEventTracker eventTracker, IPathComposer pathComposer, IProductLogger logger) {

		this.actionItemStore = actionItemStore;
		this.maximizeAction = maximizeAction;
		this.fieldPath = pathComposer.compose(fieldUrl);
		this.pathComposer = pathComposer;
		this.pngEntryTarget = pngEntryTarget;
		this.context = context;
		this.associations = associations;
		this.cameras = Collections.emptyList();
		this.selectedCameraIndex = -1;
		this.resolver = new MulticamResolver();
		this.openVideo = openVideo;
		this.eventTracker = eventTracker;

		// Bitmap loads go through CachingBitmap, which is given both the HTTP provider and this
		// cache.
		this.cache = new Cache(50 * 1000);
		this.provider = new HttpBitmapProvider();
		this.cachingBitmap = new CachingBitmap(provider, cache);

		// Looks up the action item for maximizeAction and cancels it at once; doMaximize and a
		// true cancel event cancel it again later.
		this.item = this.actionItemStore.get(maximizeAction);

		item.cancel();

		this.logger = logger;

		// A single range value serves only as the trigger to run playgroundEntryFromPath off the
		// UI thread. Sentinel results are filtered out, and valid entries are delivered on the UI
		// thread.
		playgroundDataSubscription = Observables.range(0L, 1L, ThreadPoolScheduler.instance)
				.select(playgroundEntryFromPath).where(playgroundValid).observeOn(UiThreadScheduler.instance)
				.subscribe(new Observer<MulticamPlaygroundCamerasEntry>() {

					@Override
					public void onNext(MulticamPlaygroundCamerasEntry data) {
						updatePlaygroundData(data);
						// Must come before selectionCamera, because it installs the cameras and
						// their asset paths that the selection reads.
						updateCameraData(data);
						selectionCamera(camId);
						// Disposes itself after the first valid entry, so the playground is
						// applied only once.
						playgroundDataSubscription = unsubscribe(playgroundDataSubscription);
					}
				});

		associationUpdatesSubscription = Observables.from(associationUpdates).observeOn(UiThreadScheduler.instance)
				.subscribe(new Observer<MulticamAssociation>() {

					@Override
					public void onNext(MulticamAssociation pair) {
						selectionCamera(pair.camId);
					}
				});

		// Only a true value cancels the item; false is ignored.
		cancelEventSubscription = Observables.from(cancelEvent).observeOn(UiThreadScheduler.instance).subscribe(new Observer<Boolean>() {

			@Override
			public void onNext(Boolean value) {

				if (value) {

					item.cancel();
				}
			}
		});
	}

	/**
	 * Reads the screen size in pixels and asks the resolver for the asset matching pngEntryTarget
	 * at that size. It then publishes Height and Width from the chosen asset, and each playground
	 * load calls it twice.
	 */
	private MulticamPlaygroundCamerasEntry.Asset bestEntry(MulticamPlaygroundCamerasEntry data) {

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int w = metrics.widthPixels;
		int h = metrics.heightPixels;
		MulticamPlaygroundCamerasEntry.Asset bestEntry = resolver.bestEntry(data, pngEntryTarget, w, h);

		setHeight(bestEntry.Height);
		setWidth(bestEntry.Width);

		return bestEntry;
	}

	/**
	 * Mutates each Camera in place, giving it four image keys: active, inactive, select and
	 * lightbeam. A camera-specific key wins, otherwise the Default key is used.
	 */
	private void createAssetOfCamera(MulticamPlaygroundCamerasEntry.Asset asset,
			List<MulticamPlaygroundCamerasEntry.Camera> cameras) {

		for (MulticamPlaygroundCamerasEntry.Camera camera : cameras) {

			// Camera-specific image if present, otherwise the default one
			camera.assetActive = asset.Images
					.get(asset.Images.containsKey(camera.AssetKey + assetActive) ? camera.AssetKey + assetActive
							: assetDefault + assetActive);
			camera.assetInactive = asset.Images
					.get(asset.Images.containsKey(camera.AssetKey + assetInactive) ? camera.AssetKey + assetInactive
							: assetDefault + assetInactive);
			camera.assetSelect = asset.Images
					.get(asset.Images.containsKey(camera.AssetKey + assetSelect) ? camera.AssetKey + assetSelect
							: assetDefault + assetSelect);
			camera.assetLightbeam = asset.Images
					.get(asset.Images.containsKey(camera.AssetKey + assetLightbeam) ? camera.AssetKey + assetLightbeam
							: assetDefault + assetLightbeam);
		}
	}

	/**
	 * Starts the beam load for the selected camera, then walks every association against every
	 * camera, matching Ids case-insensitively. The selected camera, if it has an association,
	 * becomes current and sets selectedCameraIndex. Other associated cameras become active, and
	 * cameras with no association keep the inactive state from resetState. For example, with
	 * associations A and B and B selected, A is active and B is current.
	 */
	private void distinctActiveAndInactive(MulticamPlaygroundCamerasEntry.Camera cameraSelected) {

		selectBeamForCamera(cameraSelected);
		// Cleared first so the index stays -1 when the selected camera has no association.
		selectedCameraIndex = -1;

		for (MulticamAssociation association : associations) {

			String camId = association.camId;

			for (int i = 0; i < cameras.size(); i++) {

				if (cameras.get(i).Id.equalsIgnoreCase(camId) && cameraSelected != null
						&& cameras.get(i).Id.equalsIgnoreCase(cameraSelected.Id)) {

					selectedCameraIndex = i;
					cameras.get(i).current = true;

				} else if (cameras.get(i).Id.equalsIgnoreCase(camId)) {

					cameras.get(i).state = active;

				}
			}
		}
	}

	/**
	 * Builds a new overlay from the cameras, the current index, the loaded images and the beam,
	 * then notifies the CamerasImage binding.
	 */
	private void drawCameras() {

		this.camerasDrawable = new MulticamCameraDrawable(this.cameras, this.selectedCameraIndex, camerasWithDrawable,
				drawableBeam);

		raisePropertyChanged("CamerasImage");
	}

	private Observable<Bitmap> imageFromPath(String name) {

		String path = pathComposer.compose(name);

		return Observables.asObservable(cachingBitmap.fromUrl(path));
	}

	/**
	 * Must run before distinctActiveAndInactive, which only ever raises cameras to active or
	 * current and never lowers them.
	 */
	private void resetState() {

		beamExist = false;

		for (MulticamPlaygroundCamerasEntry.Camera camera : cameras) {

			camera.state = inactive;
			camera.current = false;
		}
	}

	/**
	 * With no camera selected, the beam is cleared and the overlay is redrawn at once. Otherwise
	 * the lightbeam image is loaded, and on the UI thread it is stored and the images are
	 * resubscribed.
	 */
	private void selectBeamForCamera(final MulticamPlaygroundCamerasEntry.Camera camera) {

		if (camera == null) {

			setBeam(null);
			// setBeam(null) still sets beamExist, so an overlay with no beam can be drawn.
			updateCamerasDrawable();

		} else {

			Observable<Drawable> observable = imageFromPath(camera.assetLightbeam).select(new Func<Bitmap, Drawable>() {

				@Override
				public Drawable invoke(Bitmap bitmap) {

					return new BitmapDrawable(context.getResources(), bitmap);
				}
			});

			observable.observeOn(UiThreadScheduler.instance).subscribe(new Observer<Drawable>() {

				@Override
				public void onNext(Drawable drawable) {
					setBeam(drawable);
					updateCamerasDrawable();
				}
			});
		}
	}

	/**
	 * Takes the first camera whose Id matches case-insensitively, or none. It then resets all
	 * states, marks active and current cameras, and rebuilds the image streams, in that order.
	 */
	private void selectionCamera(String camId) {

		this.camId = camId;
		MulticamPlaygroundCamerasEntry.Camera selected = null;

		for (MulticamPlaygroundCamerasEntry.Camera camera : cameras) {

			if (camera.Id.equalsIgnoreCase(camId)) {

				selected = camera;
				break;
			}
		}

		resetState();
		distinctActiveAndInactive(selected);
		updateInactiveActiveSelectedCamera();
	}

	private void setAssetEmpty(boolean value) {
		assetEmpty = value;
		raisePropertyChanged("AssetEmpty");
	}

	private void setBeam(Drawable drawable) {

		this.beamExist = true;
		this.drawableBeam = drawable;
	}

	private void setFieldExist(boolean value) {

		fieldExist = value;
		raisePropertyChanged("FieldExist");
	}

	private void setHeight(int value) {
		height = value;
		raisePropertyChanged("Height");
	}

	private void setWidth(int value) {
		width = value;
		raisePropertyChanged("Width");
	}

	/**
	 * The current flag takes priority over state. If state is neither active nor inactive, the
	 * path stays empty and that empty path is still composed and requested.
	 */
	private Observable<Bitmap> imageFromPath(MulticamPlaygroundCamerasEntry.Camera camera) {

		String path = "";

		if (camera.current) {

			path = camera.assetSelect;

		} else if (camera.state.equals(active)) {

			path = camera.assetActive;

		} else if (camera.state.equals(inactive)) {

			path = camera.assetInactive;
		}

		return Observables.asObservable(cachingBitmap.fromUrl(pathComposer.compose(path)));
	}

	/**
	 * Null-safe; it returns null so callers can write field = unsubscribe(field) and drop the
	 * reference.
	 */
	private IDisposable unsubscribe(IDisposable subscription) {

		if (subscription != null) {

			subscription.dispose();
		}

		return null;
	}

	/**
	 * When the chosen asset has an empty Target, the flags are set and cameras keeps its previous
	 * list. Otherwise it adopts data.Cameras and fills in their image keys.
	 */
	private void updateCameraData(MulticamPlaygroundCamerasEntry data) {

		best = this.bestEntry(data);

		if (best.Target.equals("")) {

			setFieldExist(false);
			setAssetEmpty(true);
			return;
		}

		this.cameras = data.Cameras;
		this.createAssetOfCamera(best, cameras);
	}

	private void updateCamerasDrawable() {

		// Nothing to draw without cameras
		if (this.cameras.size() < 1) {

			return;
		}

		// Earlier subscriptions are disposed and the loaded images cleared, so images from the
		// previous selection are never mixed into this draw.
		for (IDisposable subscription : cameraImageSubscriptions) {

			unsubscribe(subscription);
		}
		cameraImageSubscriptions.clear();

		this.camerasWithDrawable.clear();

		for (final Map.Entry<String, Observable<Drawable>> entry : camerasWithObservableDrawable.entrySet()) {

			cameraImageSubscriptions.add(entry.getValue().subscribe(new Observer<Drawable>() {

				@Override
				public void onNext(Drawable image) {

					// Null images are never counted, so a camera whose image fails to load keeps
					// the overlay from being drawn.
					if (image != null) {

						camerasWithDrawable.put(entry.getKey(), image);

						// With three cameras, the draw happens after the third image arrives, and
						// only if beamExist is set. When the beam arrives later,
						// selectBeamForCamera calls this method again, and that draw happens then.
						if (camerasWithDrawable.size() == camerasWithObservableDrawable.size() && beamExist) {

							drawCameras();
						}
					}
				}
			}));
		}
	}

	/**
	 * Builds one image stream per camera, keyed by Id, so cameras sharing an Id leave a single
	 * entry. It then subscribes them through updateCamerasDrawable.
	 */
	private void updateInactiveActiveSelectedCamera() {

		this.camerasWithObservableDrawable.clear();

		for (final MulticamPlaygroundCamerasEntry.Camera camera : cameras) {

			Observable<Drawable> obs = imageFromPath(camera).select(new Func<Bitmap, Drawable>() {

				
				@Override
				public Drawable invoke(Bitmap bitmap) {

					return new BitmapDrawable(context.getResources(), bitmap);
				}

			});

			camerasWithObservableDrawable.put(camera.Id, obs);
		}
		updateCamerasDrawable();
	}

	private void updatePlaygroundBigDrawable(Drawable image) {

		this.playgroundDrawable = image;
		this.raisePropertyChanged("BigImage");
	}

	/**
	 * Loads the image stored under the asset's "Bg" key as the background. A null bitmap maps to a
	 * null drawable.
	 */
	private void updatePlaygroundData(MulticamPlaygroundCamerasEntry data) {

		MulticamPlaygroundCamerasEntry.Asset asset = this.bestEntry(data);

		if (asset.Target.equals("")) {

			setFieldExist(false);
			setAssetEmpty(true);

			return;
		}

		String assetPath = pathComposer.compose(asset.Images.get("Bg"));
		Observable<Drawable> mainImage = imageFromPath(assetPath).select(new Func<Bitmap, Drawable>() {

			@Override
			public Drawable invoke(Bitmap bitmap) {

				if (bitmap == null)
					return null;
				return new BitmapDrawable(context.getResources(), bitmap);
			}

		});

		mainImage.observeOn(UiThreadScheduler.instance).subscribe(new Observer<Drawable>() {

			@Override
			public void onNext(Drawable image) {

				if (image != null) {

					updatePlaygroundBigDrawable(image);
				}

				// A missing background marks the field absent and the asset empty; a loaded one
				// marks the reverse.
				setFieldExist(image != null);
				setAssetEmpty(image == null);
			}
		});
	}

	// NOTE: Reactive //
	private static final Predicate<MulticamPlaygroundCamerasEntry> playgroundValid = new Predicate<MulticamPlaygroundCamerasEntry>() {

		@Override
		public Boolean invoke(MulticamPlaygroundCamerasEntry x) {

			// The comparison is by identity, so only the shared Empty and Invalid instances are
			// rejected.
			return x != null && x != MulticamPlaygroundCamerasEntry.Invalid && x != MulticamPlaygroundCamerasEntry.Empty;
		}
	};

	public boolean canMaximize() {

		return true;
	}

	/**
	 * Accepts only an (x, y) pair, and only once an overlay has been drawn.
	 */
	public boolean canTap(float[] point) {

		return point != null && point.length == 2 && this.camerasDrawable != null;
	}

	@Override
	public void dispose() {

		// A repeated call returns early, so the subscriptions are disposed only once.
		if (disposed) {

			return;
		}

		disposed = true;

		playgroundDataSubscription = unsubscribe(playgroundDataSubscription);
		cameraImageActiveSubscription = unsubscribe(cameraImageActiveSubscription);
		playgroundImageSubscription = unsubscribe(playgroundImageSubscription);
		cameraImageBeamSubscription = unsubscribe(cameraImageBeamSubscription);
		cameraImageInactiveSubscription = unsubscribe(cameraImageInactiveSubscription);
		cameraImageSelectSubscription = unsubscribe(cameraImageSelectSubscription);
		associationUpdatesSubscription = unsubscribe(associationUpdatesSubscription);
		cancelEventSubscription = unsubscribe(cancelEventSubscription);

		// The per-camera image subscriptions are disposed as well as those held in fields.
		for (IDisposable subscription : cameraImageSubscriptions) {

			unsubscribe(subscription);
		}
		cameraImageSubscriptions.clear();
	}

	public void doMaximize() {

		// Cancels only a running item; otherwise it does nothing.
		if (this.item.isRunning()) {

			this.item.cancel();
		}
	}

	/**
	 * The point is a normalized position passed to the overlay's hit test. Tapping the current
	 * camera, empty space, or a camera without an association does nothing else. A successful tap
	 * opens the associated video and cancels the maximize action.
	 */
	public void doTap(float[] point) {
		if (point == null || point.length != 2 || this.camerasDrawable == null)
			return;

		MulticamPlaygroundCamerasEntry.Camera camera = this.camerasDrawable.getCameraAtNormalPosition(point[0], point[1]);
		if (camera == null)
			return;

		// if touching the current select camera, nothing happens
		if (camera.current) {
			return;
		}

		if (this.openVideo == null)
			return;

		MulticamAssociation association = null;
		// The loop does not stop at a match, so the last association with a matching camId wins.
		for (MulticamAssociation multicamAssociation : associations) {
			if (!camera.Id.equalsIgnoreCase(multicamAssociation.camId))
				continue;
			association = multicamAssociation;
		}

		// track
		if (camera.state.equals(active))
		{
			// Only taps on active cameras are tracked; an empty camId is reported as "related".
			eventTracker.track(new AnalyticsPayload(new AnalyticsCoreEvents.AnalyticsMulticamFieldCameraClick(association.getMulticamType().toLowerCase(), association.videoId, (association.camId.equals("")) ? "related" : association.camId, true)));
		}

		if (association == null)
			return;

		if (this.openVideo.canExecute(association))
			this.openVideo.execute(association);

		// The item is fetched again from the store by maximizeAction rather than through the item
		// field.
		this.actionItemStore.get(this.maximizeAction).cancel();
	}

	/* Property getters */

	public boolean getAssetEmpty() {
		// These getters back the property names raised above: AssetEmpty, BigImage, CamerasImage,
		// FieldExist, Height and Width.
		return assetEmpty;
	}

	public Drawable getBigImage() {
		return this.playgroundDrawable;
	}

	public Drawable getCamerasImage() {
		return this.camerasDrawable;
	}

	public boolean getFieldExist() {
		return fieldExist;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

}
