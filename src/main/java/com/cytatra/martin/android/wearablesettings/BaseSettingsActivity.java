/*
 * Builds a one-column ListView of setting rows and routes each tap by the item's kind. An item
 * with an intent starts that activity, and an item with neither colour nor choice options flips
 * its boolean. An item with options opens a dialog listing them through the same Rows adapter.
 * Every change goes through store, which writes the preferences, redraws the main list from the
 * items' own fields and then calls onSettingsChanged. setSettings must run before any tap, because
 * store reads the rows field it sets.
 */
package com.cytatra.martin.android.wearablesettings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A watch screen that lists SettingItems, each with its icon, title and current value. A tap
 * opens the item's screen, flips an on/off item, or lists a colour or choice item's options. The
 * value picked is stored in the default SharedPreferences under the item's key, and then
 * onSettingsChanged is called.
 */
public abstract class BaseSettingsActivity extends Activity {
    /**
     * Adapter of the main list, kept so store can redraw it after a change; each dialog gets its
     * own Rows instead.
     */
    private Rows rows;

    /**
     * Called after a changed value is stored.
     */
    public abstract void onSettingsChanged();

    /**
     * The same list backs the adapter and the click listener, so position N opens settings.get(N),
     * and picked values are written into those items in place.
     */
    public void setSettings(final List<SettingItem> settings) {
        ListView list = new ListView(this);
        rows = new Rows(settings);
        list.setAdapter(rows);
        list.setOnItemClickListener((parent, view, position, id) -> open(settings.get(position)));
        setContentView(list);
    }

    private void open(final SettingItem item) {
        if (item.intent != null) {
            startActivity(item.intent);
            return;
        }
        // Taken before the dialog opens and used later in its click callback; store applies it
        // once the new value has been put.
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // An item without an intent and without options is treated as a switch: it flips at once,
        // with no dialog.
        if (item.colors == null && item.choices == null) {
            item.on = !item.on;
            store(editor.putBoolean(item.key, item.on));
            return;
        }
        // The dialog's rows are the options themselves, so which is the index of the tapped option
        // in that same list.
        new AlertDialog.Builder(this)
                .setTitle(item.title)
                .setAdapter(new Rows(item.colors != null ? item.colors : item.choices), (dialog, which) -> {
                    // colors is tested first; no SettingItem constructor sets both lists.
                    if (item.colors != null) {
                        item.color = item.colors.get(which).color;
                        store(editor.putInt(item.key, item.color));
                    } else {
                        item.value = item.choices.get(which).value;
                        store(editor.putString(item.key, item.value));
                    }
                })
                .show();
    }

    /**
     * apply writes in the background, but the item's field already holds the new value, so the
     * redraw right after shows it.
     */
    private void store(SharedPreferences.Editor editor) {
        editor.apply();
        rows.notifyDataSetChanged();
        onSettingsChanged();
    }

    /**
     * Returns the text shown under the title, or null for the title alone. A colour item gets the
     * name of the first option whose colour equals the stored one. A colour matching no option
     * falls through and yields null, since colour items have iconOff 0. A switch built with
     * iconOff 0 likewise shows no On or Off.
     */
    private static String currentValue(SettingItem item) {
        if (item.colors != null) {
            for (ColorOption option : item.colors) {
                if (option.color == item.color) {
                    return option.name;
                }
            }
        }
        if (item.choices != null) {
            for (ChoiceOption option : item.choices) {
                if (option.value.equals(item.value)) {
                    return option.label;
                }
            }
        }
        if (item.iconOff != 0) {
            return item.on ? "On" : "Off";
        }
        return null;
    }

    /**
     * Setting items, colour options or choice options, each a row of an icon and its text.
     */
    private class Rows extends BaseAdapter {
        private final List<?> items;

        Rows(List<?> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is always a TextView, since this adapter makes nothing else.
            TextView row = view != null ? (TextView) view : new TextView(BaseSettingsActivity.this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(16, 12, 16, 12);
            row.setCompoundDrawablePadding(16);
            Object item = items.get(position);
            Drawable icon;
            if (item instanceof ColorOption) {
                GradientDrawable swatch = new GradientDrawable();
                swatch.setShape(GradientDrawable.OVAL);
                swatch.setSize(48, 48);
                swatch.setColor(((ColorOption) item).color);
                icon = swatch;
                row.setText(((ColorOption) item).name);
            } else if (item instanceof ChoiceOption) {
                icon = getDrawable(((ChoiceOption) item).icon);
                row.setText(((ChoiceOption) item).label);
            } else {
                SettingItem setting = (SettingItem) item;
                // An off switch shows iconOff; a switch that is on, and any item with iconOff 0,
                // shows icon.
                icon = getDrawable(setting.iconOff != 0 && !setting.on ? setting.iconOff : setting.icon);
                String value = currentValue(setting);
                row.setText(value == null ? setting.title : setting.title + "\n" + value);
            }
            row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            return row;
        }
    }
}
