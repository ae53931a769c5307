package com.cytatra.martin.chinesewatchface;

import com.cytatra.martin.android.wearable.chinesewatchface.R;

/**
 * The attributes that ColorPreference reads: 0 the colour choices (an array resource), 1 the
 * item layout, 2 the number of columns.
 */
final class Styleable {
    static final int[] ColorPreference = R.styleable.ColorPreference;

    private Styleable() {
    }
}
