/*
 * Immutable; color is compared with == against the item's stored int to find the name shown under
 * its title.
 */
package com.cytatra.martin.android.wearablesettings;

/**
 * One colour that a colour item offers: its name in the list, and the colour stored.
 */
public class ColorOption {
    final String name;
    final int color;

    public ColorOption(String name, int color) {
        this.name = name;
        this.color = color;
    }
}
