/*
 * Holds at most one attached view of type V; after detachView, getView returns null and
 * isViewAttached is false until the next attachView.
 */
package com.bellarel.bestplayermusic.player.atom;

public class Presenter<V extends MvpView> {

    private V view;

    public void attachView(V mvpView) {
        view = mvpView;
    }

    public void detachView() {
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }
}
