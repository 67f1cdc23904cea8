package com.bellarel.bestplayermusic.player.theme;

/**
 * A colour theme: two colour resources for the gradient (left and right) and the background of
 * menu rows. It is stored as JSON, so the field names are the stored format; the screens read the
 * same values under several names, all set here.
 */
public class ThemeColors {
    public String id;
    public String a;

    public int b;
    public int c;
    public int primary;
    public int accent;
    public int backgroundPrimary;
    public int backgroundSecondary;
    public int startColor;
    public int endColor;
    public int primaryColor;
    public int secondaryColor;

    public int backgroundRes;
    public int menuItemBackground;
    public int backgroundResId;

    public ThemeColors(String id, int leftColorRes, int rightColorRes, int backgroundRes) {
        this.id = id;
        this.a = id;
        this.b = leftColorRes;
        this.c = rightColorRes;
        this.primary = leftColorRes;
        this.accent = rightColorRes;
        this.backgroundPrimary = leftColorRes;
        this.backgroundSecondary = rightColorRes;
        this.startColor = leftColorRes;
        this.endColor = rightColorRes;
        this.primaryColor = leftColorRes;
        this.secondaryColor = rightColorRes;
        this.backgroundRes = backgroundRes;
        this.menuItemBackground = backgroundRes;
        this.backgroundResId = backgroundRes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ThemeColors)) {
            return false;
        }
        ThemeColors other = (ThemeColors) o;
        return id != null ? id.equals(other.id) : other.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
