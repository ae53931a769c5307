/*
 * Provides a settings row that shows a color swatch and its name and, when tapped, opens a dialog
 * grid of colors to choose from. XML attributes set the grid item layout, the column count and the
 * list of choices, which are parsed into ints once at construction. Tapping the row adds a
 * ColorPickerFragment under the tag from getColorKey, and a pick calls setColor, which persists
 * the int and rebinds the row. After the activity is recreated, onAttachedToActivity finds that
 * fragment by the same tag and hands it the preference again, because the fragment keeps its
 * preference only in a field.
 */
package com.cytatra.martin.chinesewatchface;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytatra.martin.android.wearable.chinesewatchface.R;

import java.util.ArrayList;
import java.util.List;

public class ColorPreference extends Preference {
    /**
     * Shared by every instance rather than held per preference, so the last onDependencyChanged
     * call decides whether every swatch is drawn greyed.
     */
    private static boolean enabled = true;
    /**
     * Serves both as the row's widget layout (see readAttributes) and as the layout of each grid
     * cell, so it must contain views with the ids color_view and color_text.
     */
    private int itemLayout = R.layout.dash_grid_item_color;
    private int columns = 5;
    private View colorView, colorTextView;
    /**
     * Stays 0 until onSetInitialValue or setColor runs; this is the value the row draws and the
     * dialog highlights.
     */
    private int selectedColor = 0;
    /**
     * Stays empty if readAttributes finds no array resource, and then the grid has no cells.
     */
    private int[] colorChoices = new int[0];

    public static class ColorPickerFragment extends DialogFragment {
        /**
         * Copies the preference's choices when it is constructed, so preference must already be
         * set; updateGrid only builds it after checking that.
         */
        private class ColorGridAdapter extends BaseAdapter {
            private List<Integer> colors;
            /**
             * Every cell whose color equals this int gets the highlight, so duplicate choices
             * would all be highlighted.
             */
            private int selectedColor;

            private ColorGridAdapter() {
                colors = new ArrayList<>();
                for (int color : preference.colorChoices) {
                    colors.add(color);
                }
            }

            /**
             * notifyDataSetChanged makes the grid redraw its cells, which moves the highlight to
             * the new color.
             */
            public void setSelectedColor(int color) {
                selectedColor = color;
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                return colors.size();
            }

            @Override
            public Integer getItem(int position) {
                return colors.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The color int itself serves as the row id, so equal colors share an id.
                return colors.get(position);
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // 0 is fully transparent, which clears any highlight left on a recycled view.
                int backgroundColor = 0;
                if (view == null) {
                    // A recycled view is reused as it is; the swatch, the name and the background
                    // are rewritten below on every call.
                    view = LayoutInflater.from(getActivity()).inflate(preference.itemLayout, parent, false);
                }
                int color = getItem(position);
                ColorPreference.applyColorToView(view.findViewById(R.id.color_view), color);
                ColorPreference.applyColorName(view.findViewById(R.id.color_text), color);
                if (color == selectedColor) {
                    // Translucent highlight drawn behind the cell of the current color.
                    backgroundColor = 0x6633B5E5;
                }
                view.setBackgroundColor(backgroundColor);
                return view;
            }
        }

        private GridView gridView;
        private ColorPreference preference;
        private ColorGridAdapter adapter;

        public static ColorPickerFragment newInstance() {
            return new ColorPickerFragment();
        }

        /**
         * Called from setPreference, from both onAttach overloads and from onCreateDialog, because
         * these can arrive in either order. The adapter is built once the preference is known and
         * the fragment is added, and it is bound only after onCreateDialog has set gridView. Each
         * call reads the current color again, so the highlight follows the preference.
         */
        private void updateGrid() {
            if (preference == null) {
                return;
            }
            if (isAdded() && adapter == null) {
                adapter = new ColorGridAdapter();
            }
            if (adapter != null && gridView != null) {
                adapter.setSelectedColor(preference.getColor());
                gridView.setAdapter(adapter);
            }
        }

        public void setPreference(ColorPreference colorPreference) {
            preference = colorPreference;
            updateGrid();
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            updateGrid();
        }

        /**
         * Context overload used on newer platforms, while the Activity overload covers older ones;
         * both only retry updateGrid.
         */
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onAttach(Context context) {
            super.onAttach(context);
            updateGrid();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dash_dialog_colors, null);
            gridView = dialogView.findViewById(R.id.color_grid);
            // Needs preference to be set already; onClick and onAttachedToActivity call
            // setPreference for that.
            gridView.setNumColumns(preference.columns);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Applies the pick through setColor, where the change listener can still veto
                    // it, and then closes the dialog either way.
                    preference.setColor(adapter.getItem(position));
                    dismiss();
                }
            });
            updateGrid();
            return new AlertDialog.Builder(getActivity()).setView(dialogView).create();
        }
    }

    public ColorPreference(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public ColorPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet, 0);
    }

    public ColorPreference(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        readAttributes(attributeSet, defStyleAttr);
    }

    /**
     * The style value is passed both as the default style attribute and as the default style
     * resource. Each string in the choices array goes through Color.parseColor, which throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private void readAttributes(AttributeSet attributeSet, int defStyle) {
        TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attributeSet, R.styleable.ColorPreference, defStyle, defStyle);
        try {
            this.itemLayout = attributes.getResourceId(R.styleable.ColorPreference_itemLayout, this.itemLayout);
            this.columns = attributes.getInteger(R.styleable.ColorPreference_numColumns, this.columns);
            // Falls back to the bundled default choices when the attribute is absent.
            int resourceId = attributes.getResourceId(R.styleable.ColorPreference_choices, R.array.default_color_choice_values);
            if (resourceId > 0) {
                String[] stringArray = attributes.getResources().getStringArray(resourceId);
                this.colorChoices = new int[stringArray.length];
                for (int index = 0; index < stringArray.length; index++) {
                    this.colorChoices[index] = Color.parseColor(stringArray[index]);
                }
            }
        } finally {
            // Recycled in finally, so the typed array is returned even if parsing a color throws.
            attributes.recycle();
        }
        // Makes the row host the item layout, which is why onBindView can find color_view and
        // color_text in it.
        setWidgetLayoutResource(itemLayout);
    }

    /**
     * Sets the label only when the color exactly matches one of the fixed values below, alpha
     * included; for any other color the view keeps whatever text it already had. Views that are
     * not TextViews are ignored.
     */
    private static void applyColorName(View view, int color) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;

            if (color == Color.parseColor("#33b5e5")) {
                textView.setText("蓝色");
            }
            if (color == Color.parseColor("#ffbb33")) {
                textView.setText("黄色");
            }
            if (color == Color.parseColor("#9933cc")) {
                textView.setText("紫色");
            }
            if (color == Color.parseColor("#669900")) {
                textView.setText("绿色");
            }
            if (color == Color.parseColor("#cc0000")) {
                textView.setText("红色");
            }
            if (color == Color.parseColor("#c0c0c0")) {
                textView.setText("銀色");
            }
            if (color == Color.parseColor("#ffd700")) {
                textView.setText("金色");
            }
            if (color == Color.parseColor("#ffc0cb")) {
                textView.setText("粉色");
            }
            if (color == Color.parseColor("#808080")) {
                textView.setText("灰色");
            }
            if (color == Color.parseColor("#7a5230")) {
                textView.setText("褐色");
            }
        }
    }

    /**
     * An ImageView gets a rounded rectangle filled with the color and outlined in a darker shade,
     * and an existing GradientDrawable is reused and recolored in place. A TextView only takes the
     * color as its text color, and other views are left alone.
     */
    private static void applyColorToView(View view, int color) {
        GradientDrawable gradientDrawable;
        int strokeColor;
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Resources resources = imageView.getContext().getResources();
            Drawable drawable = imageView.getDrawable();
            if (!(drawable instanceof GradientDrawable)) {
                gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                gradientDrawable.setCornerRadius(3);
            } else {
                gradientDrawable = (GradientDrawable) drawable;
            }
            // Stroke is the fill color darkened to 75 %
            strokeColor = Color.rgb((Color.red(color) * 192) / 256, (Color.green(color) * 192) / 256, (Color.blue(color) * 192) / 256);
            gradientDrawable.setColor(color);
            gradientDrawable.setAlpha(255);
            // When the preference is disabled, the stroke becomes a fixed grey and the fill drops
            // to alpha 50 of 255. Otherwise each stroke channel is the fill channel times 192/256,
            // so a red channel of 0xCC (204) becomes 153.
            if (!enabled) {
                strokeColor = Color.parseColor("#bababa");
                gradientDrawable.setAlpha(50);
            }
            // The stroke width is 1dp converted to pixels and truncated toward zero, giving 2 at a
            // density of 2.
            gradientDrawable.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, resources.getDisplayMetrics()), strokeColor);
            imageView.setImageDrawable(gradientDrawable);
        } else if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /**
     * Used as the fragment tag in both onClick and onAttachedToActivity, so the two must agree for
     * a shown dialog to be found again; a key of accent gives color_accent.
     */
    public String getColorKey() {
        return "color_" + getKey();
    }

    /**
     * The value is stored, persisted and the row rebound through notifyChanged only when the
     * change listener accepts it; a rejected color leaves everything as it was.
     */
    public void setColor(int color) {
        if (callChangeListener(color)) {
            selectedColor = color;
            persistInt(color);
            notifyChanged();
        }
    }

    public int getColor() {
        return selectedColor;
    }

    @Override
    protected void onAttachedToActivity() {
        super.onAttachedToActivity();
        // Casts the context to Activity, so the preference must sit in a screen hosted by an
        // activity.
        ColorPickerFragment colorPickerFragment = (ColorPickerFragment) ((Activity) getContext()).getFragmentManager().findFragmentByTag(getColorKey());
        if (colorPickerFragment != null) {
            colorPickerFragment.setPreference(this);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        colorView = view.findViewById(R.id.color_view);
        applyColorToView(colorView, selectedColor);
        colorTextView = view.findViewById(R.id.color_text);
        applyColorName(colorTextView, selectedColor);
    }

    @Override
    protected void onClick() {
        super.onClick();
        // Each tap adds a new fragment under the same tag. setPreference runs before the
        // transaction, so updateGrid already has the preference when the fragment attaches.
        ColorPickerFragment colorPickerFragment = ColorPickerFragment.newInstance();
        colorPickerFragment.setPreference(this);
        ((Activity) getContext()).getFragmentManager().beginTransaction().add(colorPickerFragment, getColorKey()).commit();
    }

    @Override
    public void onDependencyChanged(Preference preference, boolean disableDependent) {
        super.onDependencyChanged(preference, disableDependent);
        // Written to the static flag, so it affects every ColorPreference swatch drawn afterwards.
        ColorPreference.enabled = !disableDependent;
        setSummary(enabled ? "Accent color" : "Enable seconds to use this option");
    }

    @Override
    protected Object onGetDefaultValue(TypedArray attributes, int index) {
        // Reads android:defaultValue as an int, or 0 when it is absent.
        return attributes.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // Either restores the saved int (0 if none was saved) or applies the XML default; both
        // paths go through setColor and therefore through the change listener.
        setColor(restorePersistedValue ? getPersistedInt(0) : (Integer) defaultValue);
    }
}
