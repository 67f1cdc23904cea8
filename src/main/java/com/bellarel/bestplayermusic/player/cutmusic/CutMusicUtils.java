package com.bellarel.bestplayermusic.player.cutmusic;

public class CutMusicUtils {

  /**
   * True when the cutter can open the file: SoundFile decodes its kind.
   */
  public static boolean isEditableAudio(String path) {
    return path != null && SoundFile.isSupported(path);
  }
}
