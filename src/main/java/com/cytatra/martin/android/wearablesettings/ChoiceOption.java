/*
 * Immutable; value is matched with equals against the item's stored string to pick the label shown
 * under the item's title.
 */
package com.cytatra.martin.android.wearablesettings;

/**
 * One value that a choice item offers: its icon and label in the list, and the string stored.
 */
public class ChoiceOption {
    final int icon;
    final String label;
    final String value;

    public ChoiceOption(int icon, String label, String value) {
        this.icon = icon;
        this.label = label;
        this.value = value;
    }
}
