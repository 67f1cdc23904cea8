/*
 * Asks sort subscribers to re-sort a list by posting an event on the default EventBus. Each event
 * is built from its type alone and carries no sort key.
 */
package com.bellarel.bestplayermusic.command;

import android.content.Context;
import android.util.Log;

import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * Each method passes a PlayerEvent to EventBus.getDefault().post. The numbered methods in a group all send the same
 * event type.
 */
public class SortRequester {
	private Context context;
	
	public SortRequester(Context context) {
		this.context = context;
	}
	
	public void sortSongsByName() {
		EventBus.getDefault().post(new PlayerEvent(EventType.SONG_SORT));
	}

    public void sortSongsByArtist() {
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_SORT));
    }
    public void sortSongsByAlbum() {
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_SORT));
    }
    public void sortSongsByDuration() {
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_SORT));
    }

	public void sortAlbumsByName() {
		EventBus.getDefault().post(new PlayerEvent(EventType.ALBUM_SORT));
	}

    public void sortAlbumsByTrackCount() {
        EventBus.getDefault().post(new PlayerEvent(EventType.ALBUM_SORT));
    }

	public void sortArtistsByName() {
		EventBus.getDefault().post(new PlayerEvent(EventType.ARTIST_SORT));
	}

	public void sortArtistsByAlbumCount() {
		EventBus.getDefault().post(new PlayerEvent(EventType.ARTIST_SORT));
	}

    public void sortArtistsByTrackCount() {
        EventBus.getDefault().post(new PlayerEvent(EventType.ARTIST_SORT));
    }
    public void requestArtistSort4() {
        EventBus.getDefault().post(new PlayerEvent(EventType.ARTIST_SORT));
    }
    public void requestArtistSort5() {
        EventBus.getDefault().post(new PlayerEvent(EventType.ARTIST_SORT));
    }
    public void requestArtistSort6() {
        EventBus.getDefault().post(new PlayerEvent(EventType.ARTIST_SORT));
    }

	/**
	 * Maps a tag to one event by exact, case-sensitive comparison with SONG, ALBUM, ARTIST or
	 * PLAYLIST. Any other tag posts nothing, and a null tag throws NullPointerException at the
	 * first equals. This is the only method here that posts PLAYLIST_SORT.
	 */
	public void requestSortForFragment(String fragmentTag) {

        if(fragmentTag.equals("SONG")) {
            EventBus.getDefault().post(new PlayerEvent(EventType.SONG_SORT));
        }
        // Logs every tag, matched or not, at debug level.
        Log.d("jdoe","fragmentTAg :: "+fragmentTag);
        if(fragmentTag.equals("ALBUM")) {
            EventBus.getDefault().post(new PlayerEvent(EventType.ALBUM_SORT));
        }
        if(fragmentTag.equals("ARTIST")) {
            EventBus.getDefault().post(new PlayerEvent(EventType.ARTIST_SORT));
        }
        if(fragmentTag.equals("PLAYLIST")) {
            EventBus.getDefault().post(new PlayerEvent(EventType.PLAYLIST_SORT));
        }
	}

}
