package com.tallelia.apublic.presenter;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Episode;
import com.tallelia.apublic.data.model.content.MenuItem;
import com.tallelia.apublic.data.model.server.MagazineSearchResponse;
import com.tallelia.apublic.data.model.server.MenuResponse;
import com.tallelia.apublic.data.preferences.PreferencesManager;
import com.tallelia.apublic.view.DetailView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.e_2;
import rx.schedulers.Schedulers;

public class ContentPresenter extends BasePresenter<DetailView> {
    private Subscription subscription;
    private Context context;

    private final ContentRepository repository;
	/**
	 * isEnabled and setEnabled read and write the repository's first-time-launch flag.
	 */
	public boolean isEnabled(){
		return this.repository.isFirstTimeLaunch();
	}

	public void setEnabled(boolean enabled){
		this.repository.setFirstTimeLaunch(enabled);
	}

    public ContentPresenter(Context context) {
        this.repository = ContentRepository.getInstance(context);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void loadConfig() {
        e_2<MenuResponse> cachedMenuModel = repository.getCachedMenu();
        e_2<MenuResponse> freshMenuModel = repository.getMenu();

        // cached menu first, then the fresh one, which is stored on arrival
        subscription = cachedMenuModel
            .c(new rx.c.e<Throwable, MenuResponse>() {
                @Override
                public MenuResponse a(Throwable throwable) {
                    return null;
                }
            })
            .b(freshMenuModel
                .c(new rx.c.e<Throwable, MenuResponse>() {
                    @Override
                    public MenuResponse a(Throwable throwable) {
                        return null;
                    }
                })
                .a(new rx.c.b_2<MenuResponse>() {
                    @Override
                    public void call(MenuResponse menuResponse) {
                        storeMenu(menuResponse);
                    }

                    public void storeMenu(MenuResponse menuResponse) {
                        // Only non-null responses are saved; the resize URL is stored only when
                        // every level down to it is present.
                        if (menuResponse != null) {
                            repository.saveMenu(menuResponse);

                            if (menuResponse.getMenu() != null &&
                                    menuResponse.getMenu().getWebservices() != null &&
                                    menuResponse.getMenu().getWebservices().getResizeUrl() != null) {
                                PreferencesManager
                                        .getInstance(context)
                                        .putString2("GLOBAL_NAMESPACE", "URL_RESIZE_KEY", menuResponse.getMenu().getWebservices().getResizeUrl());
                            }
                        }
                    }
                }))
			.a(rx.a.b.a_2.a()) 
            .b(Schedulers.io()) 
            .b(new rx.k<MenuResponse>() { 

                @Override 
                public void onCompleted() { 

                } 

                @Override 
                public void onError(Throwable e) { 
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
                    // Skips nulls from either source and a detached view.
                    if (getView() == null || menuResponse == null) {
                        return;
                    }

                    ArrayList<MenuItem> menuItems = new ArrayList<>();
                    // Unlike storeMenu, this expects getMenu() and its entries to be non-null.
                    for (MenuResponse.Menu.MenuEntry menuEntry : menuResponse.getMenu().getMenuEntries()) {
                        menuItems.add(menuEntry.toMenuNode());
                    }

                    getView().showItems(menuItems);
                    // The shown items also become the repository's home tabs.
                    repository.setHomeTabs(menuItems);
                }
            });
    }

    public void loadMagazine() {
        checkViewAttached();

        e_2<MagazineSearchResponse> freshMediaModel = repository.getMagazine();

        // cached magazine first, then the fresh one, which is stored on arrival
        subscription = repository.getCachedMagazine("Magazine")
            .c(new rx.c.e<Throwable, MagazineSearchResponse>() {
                @Override
                public MagazineSearchResponse a(Throwable throwable) {
                    throwable.printStackTrace();
                    return null;
                }
            })
            .b(freshMediaModel
                .c(new rx.c.e<Throwable, MagazineSearchResponse>() {
                    @Override
                    public MagazineSearchResponse a(Throwable throwable) {
                        throwable.printStackTrace();
                        return null;
                    }
                })
                .a(new rx.c.b_2<MagazineSearchResponse>() {
                    @Override
                    public void call(MagazineSearchResponse magazineSearchResponse) {
                        storeMagazine(magazineSearchResponse);
                    }

                    public void storeMagazine(MagazineSearchResponse searchResponse) {
                        if (searchResponse != null) {
                            repository.saveObject(searchResponse, "Magazine");
                        }
                    }
                }))
            .a(rx.a.b.a_2.a()) 
            .b(Schedulers.io()) 
            .b(MagazineSubscriber.createSubscriber(getView()));
    }

    public static class MagazineSubscriber {
        public static rx.k<MagazineSearchResponse> createSubscriber(final DetailView view) {
            return new rx.k<MagazineSearchResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (e != null) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNext(MagazineSearchResponse mediaSearchResponse) {
                    handleMagazine(mediaSearchResponse);
                }

                public void handleMagazine(MagazineSearchResponse response) {
                    if (view == null || response == null) {
                        return;
                    }

                    List<Episode> list = new ArrayList<>();
                    for (MagazineSearchResponse.MagazineItem item : response.results) {
                        list.add(item.toMagazineArticle());
                    }

                    // Only the first magazine item is shown; empty results show nothing.
                    if (list.size() > 0) {
                        view.showDetail(list.get(0));
                    }
                }
            };
        }
    }

    /**
     * Emits the URL directly, with no home emission first as in HomePresenter.selectSection.
     */
    public void setSection(String url) {
        repository.emitTabSelection(url);
    }
}
