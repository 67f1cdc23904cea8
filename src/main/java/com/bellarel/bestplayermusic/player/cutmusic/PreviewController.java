package com.bellarel.bestplayermusic.player.cutmusic;

/**
 * Holds whether the cutter is playing its preview; full playback clears it.
 */
public class PreviewController {

  private boolean active;

  public void setActive(boolean active) {
    this.active = active;
  }
}
