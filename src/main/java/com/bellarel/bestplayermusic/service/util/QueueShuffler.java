package com.bellarel.bestplayermusic.service.util;

import com.bellarel.bestplayermusic.object.playeritem.Song;

import java.util.Collections;
import java.util.List;

public class QueueShuffler {

    // Shuffles the queue; a non-negative index keeps that song at the front.
    public static void shuffle(List<Song> queue, int songIndex) {
        // An empty queue is left untouched; an index at or past the size throws from remove.
        if (queue.isEmpty()) return;

        if (songIndex >= 0) {
            Song currentSong = queue.remove(songIndex);
            Collections.shuffle(queue);
            // The kept song is reinserted after the shuffle, so it stays first. For example,
            // [A,B,C] with index 1 gives B first, then A and C in random order.
            queue.add(0, currentSong);
        } else {
            Collections.shuffle(queue);
        }
    }
}
