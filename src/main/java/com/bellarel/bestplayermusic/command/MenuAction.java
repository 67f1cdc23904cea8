/*
 * Actions that a context-menu row asks ItemActionHandler to perform.
 */
package com.bellarel.bestplayermusic.command;

public enum MenuAction {
	PLAY,
	PLAY_NEXT,
	SHUFFLE_ALL,
	ADD_TO_QUEUE,
	ADD_TO_PLAY_LIST,
	ADD_TO_FAVORITES,
	RENAME,
	EXCLUDE,
	SHARE,
	DELETE, SMARTSHARE,
}
