/*
 * Marker interface for activity-level views; it adds nothing to MvpView.
 */
package com.bellarel.bestplayermusic.player.atom;

public interface ActivityView extends MvpView {
}
