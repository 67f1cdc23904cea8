/*
 * An artist entry for the artist list that can be passed in a Parcel. The Parcel constructor and
 * writeToParcel must keep the same field order. Track counts, album counts and artwork play no
 * part in equality.
 */
package com.bellarel.bestplayermusic.object.playeritem;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An artist built from the song list; not stored. Two artists are equal when their names are.
 */
public class Artist implements Parcelable {
    private String artistName;
    private int noOfTracks;
    private int noOfAlbums;
    private Uri albumArtUri;

    public Artist(String artistName, int noOfTracks, int noOfAlbums, Uri albumArtUri) {
        this.artistName = artistName;
        this.noOfTracks = noOfTracks;
        this.noOfAlbums = noOfAlbums;
        this.albumArtUri = albumArtUri;
    }

    /**
     * Reads string, int, int and then a Uri, in the same order writeToParcel writes them.
     */
    protected Artist(Parcel in) {
        artistName = in.readString();
        noOfTracks = in.readInt();
        noOfAlbums = in.readInt();
        // Passing Uri's class loader lets readParcelable find Uri's creator.
        albumArtUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<Artist> CREATOR = new Creator<Artist>() {
        @Override
        public Artist createFromParcel(Parcel in) {
            return new Artist(in);
        }

        @Override
        public Artist[] newArray(int size) {
            return new Artist[size];
        }
    };

    public String getArtistName() {
        return artistName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public int getNoOfAlbums() {
        return noOfAlbums;
    }

    public void setNoOfAlbums(int noOfAlbums) {
        this.noOfAlbums = noOfAlbums;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Artist)) return false;
        Artist other = (Artist) o;
        // The comparison is null-safe: two artists with null names are equal.
        return artistName != null ? artistName.equals(other.artistName) : other.artistName == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a null name hashes to 0.
        return artistName != null ? artistName.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(artistName);
        dest.writeInt(noOfTracks);
        dest.writeInt(noOfAlbums);
        // The flags are passed through to the Uri unchanged.
        dest.writeParcelable(albumArtUri, flags);
    }
}
