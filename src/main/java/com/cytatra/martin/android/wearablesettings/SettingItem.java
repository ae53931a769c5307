/*
 * Holds one row, filled by one of four public constructors. The row's kind is not stored: it is
 * read from which of intent, colors and choices is non-null.
 */
package com.cytatra.martin.android.wearablesettings;

import android.content.Intent;

import java.util.ArrayList;

/**
 * One row of a BaseSettingsActivity: a screen to open, a colour or a string chosen from options,
 * or an on/off switch. Values are stored in the default SharedPreferences under the key.
 */
public class SettingItem {
    final int icon;
    final int iconOff;
    final String key;
    final String title;
    final Intent intent;
    final ArrayList<ColorOption> colors;
    final ArrayList<ChoiceOption> choices;
    /**
     * Current values; only the one matching the item's kind means anything, and
     * BaseSettingsActivity overwrites it in place after a change.
     */
    int color;
    String value;
    boolean on;

    /**
     * Every public constructor ends here and leaves the unused lists null, which is how
     * BaseSettingsActivity tells the kinds apart.
     */
    private SettingItem(int icon, int iconOff, String key, String title, Intent intent,
                        ArrayList<ColorOption> colors, ArrayList<ChoiceOption> choices) {
        this.icon = icon;
        this.iconOff = iconOff;
        this.key = key;
        this.title = title;
        this.intent = intent;
        this.colors = colors;
        this.choices = choices;
    }

    /**
     * A screen item has no key, so it never stores anything.
     */
    public SettingItem(int icon, String title, Intent intent) {
        this(icon, 0, null, title, intent, null, null);
    }

    public SettingItem(int icon, String key, String title, int color, ArrayList<ColorOption> colors) {
        this(icon, 0, key, title, null, colors, null);
        this.color = color;
    }

    public SettingItem(int icon, String key, String title, String value, ArrayList<ChoiceOption> choices) {
        this(icon, 0, key, title, null, null, choices);
        this.value = value;
    }

    /**
     * iconOff must be nonzero for the row to show On or Off and to swap its icon when off.
     */
    public SettingItem(int iconOn, int iconOff, String key, String title, boolean on) {
        this(iconOn, iconOff, key, title, null, null, null);
        this.on = on;
    }
}
