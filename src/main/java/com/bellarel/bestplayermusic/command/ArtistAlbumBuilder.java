/*
 * Turns a flat list of songs into artist and album summaries and delivers each as a one-item
 * RxJava stream. The public load methods only wrap the private builders in Observable.create, so
 * the grouping runs anew on every subscription, on whatever thread subscribes, and ends with one
 * onNext and onComplete. Grouping is a linear search by exact name: a helper bumps the count of a
 * matching entry and returns true, and on false the builder adds a new entry with a count of 1. An
 * artist's album count rises only when an album name is seen for the first time.
 */
package com.bellarel.bestplayermusic.command;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import android.content.ContentUris;
import android.net.Uri;

import com.bellarel.bestplayermusic.object.playeritem.Album;
import com.bellarel.bestplayermusic.object.playeritem.Artist;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ArtistAlbumBuilder {

    public static Observable<List<Artist>> loadArtists(final List<Song> songs) {
        return Observable.create(emitter -> {
            buildArtists(songs, emitter);
        });
    }

    /**
     * Example: songs (A, X), (A, Y), (B, X) give album X with 2 tracks and album Y with 1. They
     * give artist A with 2 tracks and 2 albums, and artist B with 1 track and 0 albums, because X
     * was already known when B's song arrived.
     */
    private static void buildArtists(List songs, ObservableEmitter emitter) {
        List<Artist> artists = new ArrayList<Artist>();
        List<Album> albums = new ArrayList<Album>();
        // Null or empty songs still hand an empty list to emitter.onNext.
        if (songs != null && !songs.isEmpty()) {
            Uri albumArtBaseUri = Uri.parse("content://media/external/audio/albumart");
            for (Song song:(List<Song>)songs) {
                try {
                    // String.valueOf turns a null name into the text "null", which then groups
                    // like any other name.
                    if (!ArtistAlbumBuilder.incrementArtistTrackCount(String.valueOf(song.artistName), artists, song)) {
                        // The artwork URI comes from the album id of the first song seen for that
                        // artist.
                        Uri albumArtUri = ContentUris.withAppendedId(albumArtBaseUri, song.albumId);
                        artists.add(new Artist(String.valueOf(song.artistName), 1, 0, albumArtUri));
                    }
                    if (!ArtistAlbumBuilder.incrementAlbumTrackCount(String.valueOf(song.albumName), albums, song)) {
                        Uri albumArtUri = ContentUris.withAppendedId(albumArtBaseUri, song.albumId);
                        albums.add(new Album(song.albumId, String.valueOf(song.albumName), song.getArtistName(), 1, albumArtUri));
                        // This call gets the raw name rather than String.valueOf, so a null artist
                        // name leaves every album count untouched.
                        ArtistAlbumBuilder.incrementArtistAlbumCount(song.artistName, artists);
                    }
                } catch (Exception ex) {
                    // A song that throws is logged and skipped, and the remaining songs are still
                    // counted.
                    DebugLog.loge(ex);
                }
            }
        }
        emitter.onNext(artists);
        emitter.onComplete();
    }

    public static Observable<List<Album>> loadAlbums(final List<Song> songs) {
        return Observable.create(emitter -> {
            buildAlbums(songs, emitter);
        });
    }

    /**
     * Uses the same album grouping as buildArtists, but the artist stored is that of the first
     * song. Songs with one album name from different artists therefore merge into one entry.
     */
    private static void buildAlbums(List songs, ObservableEmitter emitter) {
        List<Album> albums = new ArrayList<Album>();
        if (songs != null && !songs.isEmpty()) {
            Uri albumArtBaseUri = Uri.parse("content://media/external/audio/albumart");
            for (Song song:(List<Song>)songs) {
                try {
                    if (!ArtistAlbumBuilder.incrementAlbumTrackCount(String.valueOf(song.albumName), albums, song)) {
                        Uri albumArtUri = ContentUris.withAppendedId(albumArtBaseUri, song.albumId);
                        albums.add(new Album(song.albumId, String.valueOf(song.albumName), String.valueOf(song.artistName), 1, albumArtUri));
                    }
                }catch (Exception ex) {
                    DebugLog.loge(ex);
                }
            }
        }
        emitter.onNext(albums);
        emitter.onComplete();
    }

    /**
     * Returns false for a null or empty name or an empty list, so the caller creates the entry.
     * Otherwise the first exact, case-sensitive match gets one more track and the method returns
     * true.
     */
    public static boolean incrementArtistTrackCount(String artistName, List<Artist> artists, Song song) {
        if (artistName == null || artistName.isEmpty() || artists.isEmpty()) {
            return false;
        }
        for (Artist artist : artists) {
            try {
                if (artist != null && artist.getArtistName() != null
                        && artist.getArtistName().equals(artistName)) {
                    artist.setNoOfTracks(artist.getNoOfTracks() + 1);
                    return true;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        return false;
    }

    public static boolean incrementAlbumTrackCount(String albumName, List<Album> albums, Song song) {
        if (albumName == null || albumName.isEmpty() || albums.isEmpty()) {
            return false;
        }
        for (Album album : albums) {
            try {
                if (album != null && album.getAlbumName() != null
                        && album.getAlbumName().equals(albumName)) {
                    album.setNoOfTracks(album.getNoOfTracks() + 1);
                    return true;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Adds one album to the first artist whose name matches exactly; with no match nothing
     * changes.
     */
    public static void incrementArtistAlbumCount(String artistName, List<Artist> artists) {

        if (artistName == null || artistName.isEmpty() || artists.isEmpty()) {
            return;
        }
        for (Artist artist : artists) {
            try {
                if (artist != null && artist.getArtistName() != null
                        && artist.getArtistName().equals(artistName)) {
                    artist.setNoOfAlbums(artist.getNoOfAlbums() + 1);
                    break;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }
}
