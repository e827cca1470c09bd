/*
 * Drives a detail screen from two cached-then-fresh streams. loadConfig emits the stored menu and
 * then the network menu, and loadMagazine does the same for the magazine search, so the view is
 * filled twice: first from storage, then with current data. Each fresh result is saved back to the
 * repository as it passes, ready to be the cached value next time. Work is subscribed on the io
 * scheduler and results reach the main thread. The one subscription field holds whichever chain
 * started last and is released in detachView.
 */
package com.tallelia.apublic.presenter;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Episode;
import com.tallelia.apublic.data.model.content.MenuItem2;
import com.tallelia.apublic.data.model.server.MagazineSearchResponse;
import com.tallelia.apublic.data.model.server.MenuResponse;
import com.tallelia.apublic.data.preferences.PreferencesManager;
import com.tallelia.apublic.view.DetailView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.functions.Func1;
import rx.functions.Action1;

public class ContentPresenter extends BasePresenter<DetailView> {
    /**
     * Holds only the most recently started chain; each load call replaces it, and detachView
     * unsubscribes whatever it holds at that moment.
     */
    private Subscription subscription;
    private Context context;

    private final ContentRepository repository;
	/**
	 * Reads the repository's first-time-launch flag; setEnabled writes that same flag, so the pair
	 * reads and writes repository state rather than a field here.
	 */
	public boolean isEnabled(){
		return this.repository.isFirstTimeLaunch();
	}

	public void setEnabled(boolean enabled){
		this.repository.setFirstTimeLaunch(enabled);
	}

    public ContentPresenter(Context context) {
        this.context = context;
        // Shared repository instance taken from the context; every load and tab call below goes
        // through it.
        this.repository = ContentRepository.getInstance(context);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Null until a load method has run; unsubscribing stops further deliveries to the view
        // that is being released.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void loadConfig() {
        Observable<MenuResponse> cachedMenuModel = repository.getCachedMenu();
        Observable<MenuResponse> freshMenuModel = repository.getMenu();

        // cached menu first, then the fresh one, which is stored on arrival
        subscription = cachedMenuModel
            .onErrorReturn(new Func1<Throwable, MenuResponse>() {
                @Override
                public MenuResponse call(Throwable throwable) {
                    // A failed cache read turns into a single null item followed by normal
                    // completion, so concatWith still moves on to the network source instead of
                    // ending the chain.
                    return null;
                }
            })
            .concatWith(freshMenuModel
                .onErrorReturn(new Func1<Throwable, MenuResponse>() {
                    @Override
                    public MenuResponse call(Throwable throwable) {
                        // Same for the network: a failed request yields null rather than an error,
                        // so request failures never reach the subscriber's onError.
                        return null;
                    }
                })
                .doOnNext(new Action1<MenuResponse>() {
                    @Override
                    public void call(MenuResponse menuResponse) {
                        storeMenu(menuResponse);
                    }

                    // Runs for each fresh item before the hop to the main thread, and skips the
                    // null left by a failed request. An exception thrown here travels down to the
                    // subscriber's onError, because this stage sits after onErrorReturn.
                    public void storeMenu(MenuResponse menuResponse) {
                        if (menuResponse != null) {
                            repository.saveMenu(menuResponse);

                            if (menuResponse.getMenu() != null &&
                                    menuResponse.getMenu().getWebservices() != null &&
                                    menuResponse.getMenu().getWebservices().getResize() != null) {
                                // The resize value is stored separately in the global namespace
                                // only when menu, webservices and resize are all non-null;
                                // otherwise the previously stored value stays.
                                PreferencesManager
                                        .getInstance(context)
                                        .putString2("GLOBAL_NAMESPACE", "URL_RESIZE_KEY", menuResponse.getMenu().getWebservices().getResize());
                            }
                        }
                    }
                }))
			.observeOn(AndroidSchedulers.mainThread()) 
            .subscribeOn(Schedulers.io()) 
            .subscribe(new Subscriber<MenuResponse>() { 

                @Override 
                public void onCompleted() { 

                } 

                @Override 
                public void onError(Throwable e) { 
                    // Errors that reach this point come from the stages after onErrorReturn or
                    // from the view callbacks. Each is recorded to Crashlytics and shown only
                    // while a view is attached.
                    if (e == null) { 
                        return; 
                    } 
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (getView() != null) { 
                        getView().showError(e); 
                    } 
                } 

                @Override 
                public void onNext(MenuResponse menuResponse) { 
                    showMenu(menuResponse);
                } 

                public void showMenu(MenuResponse menuResponse) {
                    // Skips both the detached case and the null placeholder from a failed source,
                    // so a failed cache read shows nothing until the network result arrives.
                    if (getView() == null || menuResponse == null) {
                        return;
                    }

                    // Each menu entry becomes one MenuItem2 in server order; an empty entry list
                    // sends an empty list to the view.
                    ArrayList<MenuItem2> menuItems = new ArrayList<>();
                    for (MenuResponse.MenuData.MenuEntry menuEntry : menuResponse.getMenu().getMenuEntries()) {
                        menuItems.add(menuEntry.toMenuNode());
                    }

                    getView().showItems(menuItems);
                }
            });
    }

    public void loadMagazine() {
        // Called before the chain is built, so whatever check it applies happens before any
        // request starts.
        checkViewAttached();

        Observable<MagazineSearchResponse> freshMediaModel = repository.getMagazine();

        // cached magazine first, then the fresh one, which is stored on arrival
        subscription = repository.getCachedMagazine("Magazine")
            .onErrorReturn(new Func1<Throwable, MagazineSearchResponse>() {
                @Override
                public MagazineSearchResponse call(Throwable throwable) {
                    // Cache failures are printed and then turned into null, so the fresh request
                    // still runs after them.
                    throwable.printStackTrace();
                    return null;
                }
            })
            .concatWith(freshMediaModel
                .onErrorReturn(new Func1<Throwable, MagazineSearchResponse>() {
                    @Override
                    public MagazineSearchResponse call(Throwable throwable) {
                        throwable.printStackTrace();
                        return null;
                    }
                })
                .doOnNext(new Action1<MagazineSearchResponse>() {
                    @Override
                    public void call(MagazineSearchResponse magazineSearchResponse) {
                        storeMagazine(magazineSearchResponse);
                    }

                    public void storeMagazine(MagazineSearchResponse searchResponse) {
                        if (searchResponse != null) {
                            // Saved under the same key the cached read uses, so this result
                            // becomes the cached value for the next loadMagazine call.
                            repository.saveObject(searchResponse, "Magazine");
                        }
                    }
                }))
            .observeOn(AndroidSchedulers.mainThread()) 
            .subscribeOn(Schedulers.io()) 
            .subscribe(MagazineSubscriber.createSubscriber(getView()));
    }

    /**
     * Builds the magazine subscriber apart from the presenter, so it works from the view passed in
     * rather than calling getView for each item.
     */
    public static class MagazineSubscriber {
        public static Subscriber<MagazineSearchResponse> createSubscriber(final DetailView view) {
            return new Subscriber<MagazineSearchResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Errors are only recorded to Crashlytics; nothing is shown to the view.
                    if (e != null) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNext(MagazineSearchResponse mediaSearchResponse) {
                    handleMagazine(mediaSearchResponse);
                }

                public void handleMagazine(MagazineSearchResponse response) {
                    // The view was captured when the chain started. A null response is the
                    // placeholder from a failed source and is ignored.
                    if (view == null || response == null) {
                        return;
                    }

                    List<Episode> list = new ArrayList<>();
                    for (MagazineSearchResponse.MagazineItem item : response.results) {
                        list.add(item.toMagazineArticle());
                    }

                    // Only the first converted item is displayed: three results build three
                    // episodes and showDetail gets the first one, while zero results show nothing.
                    if (list.size() > 0) {
                        view.showDetail(list.get(0));
                    }
                }
            };
        }
    }

    public void setSection(String url) {
        // Forwards the url unchanged to the repository's tab selection.
        repository.emitTabSelection(url);
    }
}
