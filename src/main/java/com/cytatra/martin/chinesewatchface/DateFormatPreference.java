/*
 * Offers a list of date patterns in which each entry shows today's date rendered with its pattern,
 * while the stored value is the pattern itself.
 */
package com.cytatra.martin.chinesewatchface;

import android.content.Context;
import android.preference.ListPreference;
import android.text.format.Time;
import android.util.AttributeSet;

public class DateFormatPreference extends ListPreference {
    private Time time;

    public DateFormatPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The date is captured once here, so the entries show the date on which the preference was
        // constructed.
        this.time = new Time();
        time.setToNow();

        setEntries(entries());
        setEntryValues(entryValues());
        setDefaultValue("%m月 %d日");
    }

    private CharSequence[] entries() {
        return new String[]{time.format("%m月 %d日"), time.format("%m月 %d号"), time.format("%b %d"), time.format("none")};
    }

    private CharSequence[] entryValues() {
        return new String[]{"%m月 %d日", "%m月 %d号", "%b %d", "none"};
    }
}
