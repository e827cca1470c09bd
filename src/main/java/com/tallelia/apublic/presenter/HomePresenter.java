/*
 * Runs the home screen. It turns tab urls from the shared repository into fragment lists for the
 * view, maps ipublic links to intents or direct actions, and loads a banner ad for the current
 * section. Navigation goes through the repository's tab stream: openItem, selectSection and
 * refresh push into the repository, and loadSections subscribes to the tab stream and rebuilds the
 * screen for each url. attachView registers a receiver for voting and update broadcasts, starts an
 * update check and a voting session; detachView ends the session and unregisters the receiver.
 * updateSection filters repeats before loadBanner builds an ad request from the section's
 * placement.
 */
package com.tallelia.apublic.presenter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tallelia.apublic.AdManager;
import com.tallelia.apublic.R;
import com.tallelia.apublic.config.AdConfig;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.content.Category;
import com.tallelia.apublic.data.preferences.PreferencesManager;
import com.tallelia.apublic.dialog.ReminderDialog;
import com.tallelia.apublic.dialog.UpdateDialog;
import com.tallelia.apublic.master.CustomApp;
import com.tallelia.apublic.ui.activity.IframeWebViewActivity;
import com.tallelia.apublic.ui.activity.PagerActivity;
import com.tallelia.apublic.ui.activity.WebViewActivity;
import com.tallelia.apublic.ui.fragment.ArticleListFragment;
import com.tallelia.apublic.ui.fragment.CastingFragment;
import com.tallelia.apublic.ui.fragment.MagazineFragment;
import com.tallelia.apublic.ui.fragment.ParametresFragment;
import com.tallelia.apublic.ui.fragment.VdmFragment;
import com.tallelia.apublic.util.CustomTabsHelper;
import com.tallelia.apublic.util.DisplayUtils;
import com.tallelia.apublic.util.TagHelper;
import com.tallelia.apublic.view.HomeView;
import com.ldf.lamosel.update.UpdateChecker;
import com.ldf.lamosel.vote.VotingManager;
import com.ldf.logger.manager.LogManager;
import com.ldf.logger.model.LogItem;
import com.ldf.logger.util.LogType;
import com.lanrovo.MadvertiseCustomEventBanner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.Unit;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class HomePresenter extends BasePresenter<HomeView> {
	/**
	 * Seven link prefixes; the webapp prefix is listed in both casings, matching the two spellings
	 * resolveIntent checks.
	 */
	public static final List<String> SUPPORTED_LINKS = new ArrayList<>();

	static {
		SUPPORTED_LINKS.add("ipublic://news");
		SUPPORTED_LINKS.add("ipublic://diaporama");
		SUPPORTED_LINKS.add("ipublic://iframe");
		SUPPORTED_LINKS.add("ipublic://webapp");
		SUPPORTED_LINKS.add("ipublic://WebApp");
		SUPPORTED_LINKS.add("ipublic://astro");
		SUPPORTED_LINKS.add("ipublic://testdevice");
	}

	private Subscription subscription;
	private ContentRepository repository;
	private Context context;
	/**
	 * Last section passed to updateSection; it is used only to skip reloading the banner when the
	 * same section is reported again.
	 */
	private String currentSection;
	/**
	 * True while a banner request is in flight. It is set before loadAd and cleared in both
	 * listener callbacks, so overlapping requests are dropped.
	 */
	private boolean adLoading;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, final Intent intent) {
			// Actions carry the package name as a prefix, matching the filter built in attachView.
			if ((context.getPackageName() + "app_voting").equals(intent.getAction())) {
				getView().showReminder(ReminderDialog.newInstance());
			} else if ((context.getPackageName() + "version_update_available").equals(intent.getAction())) {
				getView().showUpdate(UpdateDialog.newInstance());
			}
		}
	};

	public HomePresenter(Context context) {
		this.context = context;
		this.repository = ContentRepository.getInstance(context);
	}

	public void refresh() {
		this.repository.emitGo();
	}

	@Override
	public void attachView(HomeView view) {
		super.attachView(view);
		// The receiver is registered only when a context exists; detachView unregisters it under
		// the same condition.
		if (context != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(context.getPackageName() + "app_voting");
			filter.addAction(context.getPackageName() + "version_update_available");
			context.registerReceiver(receiver, filter);
		}
		CustomApp.log("---VERSION check");
		// The context is cast to Activity here, so the presenter must be built with an Activity or
		// attaching fails with ClassCastException.
		UpdateChecker.getInstance().checkWithUrl((Activity)context, context,
			"http://mobiles.publisher.example/dms/version/infos/175/(bundle)/com.example.app", true);
		CustomApp.log("---CHRONO startChrono");
		// Starts a voting session for this attach; detachView ends it.
		VotingManager.getInstance().startSession(context);

	}

	@Override
	public void detachView() {
		super.detachView();
		if (subscription != null) {
			subscription.unsubscribe();
		}
		CustomApp.log("---CHRONO stopChrono");
		VotingManager.getInstance().endSession(context);
		if (context != null) {
			try {
				// Android throws IllegalArgumentException for a receiver that is not registered;
				// catching it lets detaching still finish.
				context.unregisterReceiver(receiver);
			} catch (IllegalArgumentException err) {
				err.printStackTrace();
			}
		}
	}

	public void openItem(int position) {
		// Ignores a missing tab list and positions at or past its end; for example, position 3
		// with three tabs returns without emitting.
		if(repository.getBottomBarTabs() == null || position >= repository.getBottomBarTabs().size()){
			return;
		}

		// The tab's url goes through the repository stream, so the screen changes through
		// loadSections rather than directly here.
		repository.emitTabSelection(repository.getBottomBarTabs().get(position).getUrl());
	}

	public void loadSections() {
		// Each url emitted on the tab stream is handled on the main thread; this is the
		// subscription that detachView releases.
		subscription = repository.getTabSubject().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}

			@Override
			public void onNext(String s) {
				handleSection(s);
			}

			public void handleSection(String section) {
				List<Fragment> fragments = new ArrayList<>();
				// Exact urls pick the fixed cases. Any other url starting with the home prefix
				// falls to default, and anything else is ignored.
				switch(section) {
					case "ipublic://home":
						getView().showPrograms(repository.getBottomBarTabs());
						// Tablets get one article-list fragment per dossier tab. Phones get only
						// the first bottom-bar tab and select tab 0, or an empty list when there
						// are no tabs.
						if(DisplayUtils.isTablet(context)) {
							List<Category> dossierTabs = repository.getDossierTabs();
							for (int i = 0; i < dossierTabs.size(); i++) {
								fragments.add(ArticleListFragment.newInstance(dossierTabs.get(i)));
							}
							getView().showSections(null, fragments);
						} else {
							List<Category> bottomBarTabs = repository.getBottomBarTabs();
							if (bottomBarTabs != null && bottomBarTabs.size() > 0) {
								fragments.add(ArticleListFragment.newInstance(bottomBarTabs.get(0)));
								getView().showTab(0);
							}

							getView().showSections(null, fragments);
						}
						break;

					case "ipublic://home/dossier":
						// Handled only on phones; on a tablet this url changes nothing.
						if (!DisplayUtils.isTablet(context)) {
							getView().showPrograms(repository.getBottomBarTabs());

							List<Category> dossierTabs = repository.getDossierTabs();
							if (repository.getBottomBarTabs() != null && repository.getBottomBarTabs().size() > 0) {
								for (int i = 0; i < dossierTabs.size(); i++) {
									fragments.add(ArticleListFragment.newInstance(dossierTabs.get(i)));
								}

								// The dossier url is looked up among the bottom-bar tabs; when it
								// is absent there, indexOfSection falls back to 0.
								getView().showTab(indexOfSection(section));
							}

							getView().showSections(null, fragments);
						}
						break;

					case "ipublic://parametres":
						// Each fixed section shows one fragment under a title.
						fragments.add(ParametresFragment.newInstance());
						getView().showSections("Paramètres", fragments);
						break;

					case "ipublic://vdm":
						fragments.add(VdmFragment.newInstance());
						getView().showSections("VDM People", fragments);
						break;

					case "ipublic://enkiosque":
						fragments.add(MagazineFragment.newInstance());
						getView().showSections("Le magazine", fragments);
						break;

					case "ipublic://castings":
						fragments.add(CastingFragment.newInstance());
						getView().showSections("Castings", fragments);
						break;

					default:
						if (section.startsWith("ipublic://home")) {
							getView().showPrograms(repository.getBottomBarTabs());
							// On a tablet, a home sub-url only updates the title and leaves the
							// section list as it is.
							if (DisplayUtils.isTablet(context)) {
								getView().showTitle(section);
							} else {
								List<Category> bottomBarTabs = repository.getBottomBarTabs();
								if (bottomBarTabs != null) {
									for (Category category : bottomBarTabs) {
										// Every bottom-bar tab whose url equals the section adds a
										// fragment, so duplicate urls give several fragments and
										// no match gives an empty list.
										if (category.getUrl().equals(section)) {
											fragments.add(ArticleListFragment.newInstance(category));
										}
									}

									getView().showTab(indexOfSection(section));
								}

								getView().showSections(null, fragments);
							}
						}
						break;
				}
			}
		});
	}

	private int indexOfSection(String section) {
		if(repository.getBottomBarTabs() != null) {
			for (int i = 0; i < repository.getBottomBarTabs().size(); i++) {
				if (repository.getBottomBarTabs().get(i).getUrl().equals(section)) {
					return i;
				}
			}
		}

		return 0;
	}

	/**
	 * Maps a link to an Intent for the caller to start, or to null. Links outside the ipublic
	 * scheme open with ACTION_VIEW, and ipublic links are matched in the order below. Some
	 * branches act at once (custom tab launch, test device and logger switches) and still return
	 * null.
	 */
	public static Intent resolveIntent(Activity context, String url) {
		// Null and empty urls give null before any parsing.
		if (url == null || url.equals("")) {
			return null;
		}

		Intent resultIntent = null;
		Uri uri = Uri.parse(url);
		Intent urlIntent = new Intent().setData(uri);
		if (urlIntent.getScheme() == null || !urlIntent.getScheme().equals("ipublic")) {
			resultIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
		} else {
			//market link
			if (url.startsWith("market://")) {
				CustomApp.disableNextAd(true);
				resultIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
			}
			//news , diaporama, video
			else if (url.contains("ipublic://news/") || url.contains("ipublic://diaporama/") || url.contains("ipublic://diaporama_vote/") || url.contains("ipublic://video_laencoder/")) {
				//no item id in the link
				if (url.equals("ipublic://news/") || url.equals("ipublic://diaporama/") || url.equals("ipublic://diaporama_vote/") || url.equals("ipublic://video_laencoder/")) {
					return null;
				}

				List<String> pathSegments = Uri.parse(url).getPathSegments();
				if (pathSegments.size() > 0) {
					Article article = new Article(pathSegments.get(0), url);
					resultIntent = new Intent(context, PagerActivity.class)
						.putExtra("noAnim", true)
						.putExtra("pushItem", article)
						.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				}
			}
			//WebApp
			else if (url.startsWith("ipublic://webapp/") || url.startsWith("ipublic://WebApp/")) {
				url = url.replace("ipublic://webapp/", "");
				url = url.replace("ipublic://WebApp/", "");

				final String packageName = CustomTabsHelper.getCustomTabsPackage(context);
				//no custom tabs provider, or horoscope on tablet: internal web view
				if (packageName == null || (url.contains("horoscope") &&	DisplayUtils.isTablet(context))) {
					resultIntent = new Intent(context, WebViewActivity.class)
						.putExtra("url", url);
				}
				else {
					CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
					builder.setToolbarColor(ContextCompat.getColor(context, R.color.gris20));
					CustomTabsIntent tabsIntent = builder.build();
					// Pinning the package makes the tab open in the provider found above.
					tabsIntent.intent.setPackage(packageName);

					// The next ad is suppressed before handing over to the custom tab.
					// resultIntent stays null because the tab is launched here.
					CustomApp.disableNextAd(true);
					// If no activity can take the launch, the error is printed and no tag is
					// pushed, since the tag comes after the launch.
					try {
						tabsIntent.launchUrl(context, Uri.parse(url));
						TagHelper.pushSimpleTag("", "WebApp", url);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}

			}
			//iframe
			else if (url.contains("ipublic://iframe")) {
				String resource = url.replace("ipublic://iframe/", "");

				// A resource that begins with the source marker is passed as raw source with the
				// marker removed; anything else is passed as a url.
				if (resource.startsWith("--elleSource--")) {
					resultIntent = new Intent(context, IframeWebViewActivity.class)
						.putExtra("source", resource.replace("--elleSource--", ""));
				} else {
					resultIntent = new Intent(context, IframeWebViewActivity.class)
						.putExtra("url", resource);
				}
			}
			//ipublic://testdevice/add
			//ipublic://testdevice/remove
			else if (url.startsWith("ipublic://testdevice")) {
				url = url.replace("ipublic://testdevice/", "");
				// Only the exact suffixes add and remove act; any other suffix, or the bare prefix
				// with no slash, does nothing and null is returned.
				if ("add".equals(url)) {
					PreferencesManager.getInstance(context).putBoolean2("GLOBAL_NAMESPACE", "isTestDevice", true);
					// After the flag changes, the profile and ad tag are refreshed and the
					// interstitial timestamp is reset.
					TagHelper.pushProfileInfo();
					Toast.makeText(context, "Device de test ajouté.", Toast.LENGTH_SHORT).show();
					TagHelper.ContainerHolderSingleton.updateDfpTag();
					CustomApp.updateLastInterstitialShown(context);
				} else if ("remove".equals(url)) {
					PreferencesManager.getInstance(context).putBoolean2("GLOBAL_NAMESPACE", "isTestDevice", false);
					TagHelper.pushProfileInfo();
					Toast.makeText(context, "Device de test supprimé.", Toast.LENGTH_SHORT).show();
					TagHelper.ContainerHolderSingleton.updateDfpTag();
					CustomApp.updateLastInterstitialShown(context);
				}
			}
			//ipublic://logger/add
			//ipublic://logger/remove
			else if (url.startsWith("ipublic://logger")) {
				url = url.replace("ipublic://logger/", "");
				if ("add".equals(url)) {
					PreferencesManager.getInstance(context).putBoolean2("GLOBAL_NAMESPACE", "loggerEnabled", true);
					// Enabling also limits the logger to the listed ad and analytics types and
					// shows its overlay; removing clears stored logs before disabling.
					LogManager.getInstance(context).setEnabled(true);
					LogManager.getInstance(context).setTypes(context, LogType.DFP_BANNER, LogType.DFP_INTER, LogType.DFP_VIDEO, LogType.LOCALYTICS_EVENT, LogType.AT_PAGE);
					LogManager.getInstance(context).startOverlay(context);
					CustomApp.updateLastInterstitialShown(context);
				} else if ("remove".equals(url)) {
					PreferencesManager.getInstance(context).putBoolean2("GLOBAL_NAMESPACE", "loggerEnabled", false);
					LogManager.getInstance(context).clearLogs(context);
					LogManager.getInstance(context).setEnabled(false);
					CustomApp.updateLastInterstitialShown(context);
				}
			}
		}

		// Null for every branch that did its work directly or matched nothing.
		return resultIntent;
	}

	public void selectSection(String url) {
		// Home is emitted first so the home case sets up programs and sections before the target
		// url is handled.
		repository.emitTabSelection("ipublic://home");
		repository.emitTabSelection(url);
	}

	public void updateSection(String section) {
		// Null and a repeat of the current section are ignored, so each section change loads at
		// most one banner through this path.
		if (section == null || section.equals(currentSection)) {
			return;
		}

		this.currentSection = section;
		loadBanner(section);
	}

	public void loadBanner(String section) {
		// Banner loading runs only if AdManager allows it; the body is a Kotlin Function0, so it
		// must return Unit.
		AdManager.runIfAllowed(new kotlin.jvm.functions.Function0<Unit>() {
			@Override
			public Unit invoke() {
				return loadAd();
			}

			public Unit loadAd() {
				if (AdManager.isDisabled()) {
					return Unit.INSTANCE;
				}

				if (getView() == null) {
					return Unit.INSTANCE;
				}

				String placement;
				if (section.equals("ipublic://home/news")) {
					placement = "BAN_HOME";
				} else if (section.equals("") ||
						section.equals("ipublic://parametres") ||
						section.equals("ipublic://enkiosque")) {
					placement = "";
				} else {
					placement = "BAN_RUBRIQUE";
				}

				String adUnitId = AdConfig.adUnitIds.get(placement);
				// With no ad unit for the placement, 8 is passed to selectTab and loading stops;
				// otherwise 0 is passed before the in-flight check.
				if (adUnitId == null || adUnitId.equals("")) {
					getView().selectTab(8);
					return Unit.INSTANCE;
				}

				getView().selectTab(0);
				// A request already in flight ends this call after the tab update, so a new
				// section does not start a second request.
				if (adLoading) {
					return Unit.INSTANCE;
				}

				adLoading = true;
				final PublisherAdView view = new PublisherAdView(context);
				view.setAdUnitId(adUnitId);
				LogManager.getInstance(context).addLog(context, new LogItem(LogType.DFP_BANNER, new Date().getTime(), adUnitId));

				// Sizes are keyed by placement plus a resource string, so the same placement can
				// map to different size lists per resource configuration.
				AdSize[] sizeList = AdConfig.adSizesByPlacement.get(placement + context.getResources().getString(R.string.dfp_size));
				view.setAdSizes(sizeList);

				view.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						// Cleared first so a later loadBanner can start a new request; the ad is
						// shown only if a view is still attached.
						adLoading = false;
						super.onAdLoaded();
						if (HomePresenter.this.getView() != null) {
							HomePresenter.this.getView().showAd(view);
						}
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						adLoading = false;
						super.onAdFailedToLoad(errorCode);
					}
				});


				// Location is optional: any failure, including a missing permission, is logged as
				// a warning and the request is built without it.
				Location location = null;
				try {
					LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				} catch (Exception err) {
					CustomApp.log(this.getClass().getName(), "Can't get location for DFP", Log.WARN);
				}

				Bundle recommendedAdsExtras = new Bundle();
				// Extras bundle for the custom event banner class, carrying a consent flag of 2.
				recommendedAdsExtras.putString("consentFlag", String.valueOf(2));
				PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder()
					.addCustomEventExtrasBundle(MadvertiseCustomEventBanner.class, recommendedAdsExtras);

				// Fixed app version values sent as custom targeting on every request.
				builder.addCustomTargeting("appversion", "3.3.20");
				builder.addCustomTargeting("mobappversion", "public_android_3.3.20");
				builder.addCustomTargeting("madvertise", "1");
				view.loadAd((location != null ? builder.setLocation(location).build() : builder.build()));

				return Unit.INSTANCE;
			}
		});

	}
}
