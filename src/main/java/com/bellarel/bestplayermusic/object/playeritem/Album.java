/*
 * An album entry for the album list that can be passed in a Parcel. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order. Because equality ignores
 * albumId and the artist, two same-named albums by different artists merge in a HashSet, and add
 * keeps the first one.
 */
package com.bellarel.bestplayermusic.object.playeritem;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album built from the song list; not stored. Two albums are equal when their names are, as
 * the album list groups songs by album name.
 */
public class Album implements Parcelable {
    private long albumId;
    private String albumName;
    private String artistName;
    private int noOfTracks;
    private Uri albumArtUri;

    public Album(long albumId, String albumName, String artistName, int noOfTracks, Uri albumArtUri) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistName = artistName;
        this.noOfTracks = noOfTracks;
        this.albumArtUri = albumArtUri;
    }

    /**
     * Reads long, string, string, int and then a Uri, matching the order writeToParcel uses;
     * changing one side means changing the other.
     */
    protected Album(Parcel in) {
        albumId = in.readLong();
        albumName = in.readString();
        artistName = in.readString();
        noOfTracks = in.readInt();
        // Passing Uri's class loader lets readParcelable find Uri's creator.
        albumArtUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public String getAlbumName() {
        return albumName;
    }

    /** The line shown under the album name: its artist. */
    public String getAlbumInfo() {
        return artistName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    public void setNoOfTracks(int noOfTracks) {
        this.noOfTracks = noOfTracks;
    }

    public Uri getAlbumArtUri() {
        return albumArtUri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Album)) return false;
        Album other = (Album) o;
        // The comparison is null-safe: two albums with null names are equal.
        return albumName != null ? albumName.equals(other.albumName) : other.albumName == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; a null name hashes to 0.
        return albumName != null ? albumName.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeInt(noOfTracks);
        // The flags are passed through to the Uri unchanged.
        dest.writeParcelable(albumArtUri, flags);
    }
}
