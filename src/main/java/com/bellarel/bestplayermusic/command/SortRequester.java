package com.bellarel.bestplayermusic.command;

import android.content.Context;
import android.util.Log;

import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;

/**
 * Each method passes a PlayerEvent to c.a().c. The numbered methods in a group all send the same
 * event type.
 */
public class SortRequester {
	private Context context;
	
	public SortRequester(Context context) {
		this.context = context;
	}
	
	public void sortSongsByName() {
		org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.SONG_SORT));
	}

    public void sortSongsByArtist() {
        org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.SONG_SORT));
    }
    public void sortSongsByAlbum() {
        org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.SONG_SORT));
    }
    public void sortSongsByDuration() {
        org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.SONG_SORT));
    }

	public void sortAlbumsByName() {
		org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.ALBUM_SORT));
	}

    public void sortAlbumsByTrackCount() {
        org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.ALBUM_SORT));
    }

	public void sortArtistsByName() {
		org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.ARTIST_SORT));
	}

	public void sortArtistsByAlbumCount() {
		org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.ARTIST_SORT));
	}

    public void sortArtistsByTrackCount() {
        org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.ARTIST_SORT));
    }
    public void requestArtistSort4() {
        org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.ARTIST_SORT));
    }
    public void requestArtistSort5() {
        org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.ARTIST_SORT));
    }
    public void requestArtistSort6() {
        org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.ARTIST_SORT));
    }

	/**
	 * The tag must equal SONG, ALBUM, ARTIST or PLAYLIST exactly, case included. Any other value
	 * sends nothing but is still logged. The tags are distinct, so at most one event goes out.
	 */
	public void requestSortForFragment(String SONG) {

        if(SONG.equals("SONG")) {
            org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.SONG_SORT));
        }
        Log.d("jdoe","fragmentTAg :: "+SONG);
        if(SONG.equals("ALBUM")) {
            org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.ALBUM_SORT));
        }
        if(SONG.equals("ARTIST")) {
            org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.ARTIST_SORT));
        }
        if(SONG.equals("PLAYLIST")) {
            org.greenrobot.eventbus.c.a().c(new PlayerEvent(EventType.PLAYLIST_SORT));
        }
	}

}
