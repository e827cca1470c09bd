package com.tallelia.apublic.presenter;

import com.tallelia.apublic.view.BaseView;

/**
 * Holds at most one view at a time. Once detachView has run, getView returns null, so callbacks
 * that arrive later must check it before use.
 */
public class BasePresenter<T extends BaseView> {

    private T view;

    /**
     * Set or attach the view to this presenter.
     *
     * @param view the view to attach
     */
    public void attachView(T view) {
        this.view = view;
    }

    /**
     * Detaches the view from this presenter.
     */
    public void detachView() {
        view = null;
    }

    /**
     * @return whether the view is attached to the presenter or not.
     */
    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * @return the view associated to the presenter.
     */
    public T getView() {
        return view;
    }

    /**
     * Checks if the state of the view is attached.
     *
     * @throws MvpViewNotAttachedException if the view is detached.
     */
    public void checkViewAttached() {
        // Fails fast with an unchecked exception when no view is attached, before any request is
        // started.
        if (!isViewAttached()) {
            throw new MvpViewNotAttachedException();
        }
    }

    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before"
                    + " requesting data to the Presenter");
        }
    }
}
