/*
 * Holds one app's label, package name and icon. The constructor stores them as passed, null
 * included, and the getters return the same references unchanged.
 */
package net.ixtaro.vpn.android.ui.settings;

import android.graphics.drawable.Drawable;

/**
 * One installed app as the exclude lists show it.
 */
public class Exclude {
    CharSequence label;
    String packageName;
    Drawable icon;

    public Exclude(CharSequence label, String packageName, Drawable icon) {
        this.label = label;
        this.packageName = packageName;
        this.icon = icon;
    }

    public CharSequence getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public Drawable getIcon() {
        return icon;
    }
}
