/*
 * Drives the right-hand drawer, a panel that shows one of four areas at a time: the layer list,
 * the filter list, the crop list or a seek bar. The constructor finds the views, sizes the drawer
 * and title from the screen, attaches one adapter per list and saves the seek bar's own drawables
 * so the default look can be restored. The seek bar switches between a 0–100 mode and a colour
 * mode whose positions colorMapper turns into RGB colours and back. Callers switch areas through
 * the show methods and use the getters to attach their own listeners.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.mobile.bizo.common.ValueMapper;
import com.mobile.bizo.widget.TextFitTextView;
import com.mobile.bizo.widget.TextSizeGroup;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RightDrawerPanel {
    private final DrawerLayout drawerLayout;

    private List<LayerItem> layers = new LinkedList<LayerItem>();
    private List<AspectRatio> cropItems;
    /**
     * One entry per FilterPreset constant, in declaration order.
     */
    private FilterPreset[] filters = FilterPreset.values();

    // Maps seek bar positions to colors in segments of 256 steps, and back.
    private ValueMapper<Integer> colorMapper = new ValueMapper<Integer>() {
        @Override
        public Integer positionToValue(int pos, int max) {
            int r, g, b;

            if (pos < 256) {
                r = 0;
                g = 0;
                b = pos;
            } else if (pos < 512) {
                // Position 300 lands here with pos=44, giving rgb(0,44,211).
                pos = pos % 256;
                r = 0;
                g = pos;
                b = 255 - pos;
            } else if (pos < 768) {
                pos = pos % 256;
                r = 0;
                g = 255;
                b = pos;
            } else if (pos < 1024) {
                pos = pos % 256;
                // In this segment red rises while green and blue fall together, so red is the only
                // channel strictly between 0 and 255.
                r = pos;
                g = 255 - pos;
                b = 255 - pos;
            } else if (pos < 1280) {
                pos = pos % 256;
                r = 255;
                g = 0;
                b = pos;
            } else if (pos < 1536) {
                pos = pos % 256;
                r = 255;
                g = pos;
                b = 255 - pos;
            } else if (pos < 1792) {
                pos = pos % 256;
                r = 255;
                g = 255;
                b = pos;
            } else {
                r = 0;
                g = 0;
                b = 0;
            }

            return Color.rgb(r, g, b);
        }

        @Override
        public int valueToPosition(Integer value, int max) {
             int r = Color.red(value);
             int g = Color.green(value);
             int b = Color.blue(value);

             if (r == 0) {
                 if (g == 0) {
                     return b;
                 } else if (g == 255) {
                     return 256 * 2 + b;
                 } else {
                     return 256 + g;
                 }
             } else if (r == 255) {
                 if (g  == 0) {
                     return 256 * 4 + b;
                 } else if (g == 255){
                     return 256 * 6 + b;
                 } else {
                     return 256 * 5 + g;
                 }
             } else {
                 // Only the fourth segment gives red strictly between 0 and 255.
                 return 256 * 3 + r;
             }
        }
    };

    /*** Drawer and its parts ***/
    private ViewGroup drawer;

    private ViewGroup titleContainer;
    private TextFitTextView titleView;
    private TextSizeGroup layersSelection;
    private LayerListAdapter layersAdapter;
    private ListView layersList;
    private TextSizeGroup filtersSelection;
    private FilterAdapter filtersAdapter;
    private ListView filtersList;
    private TextSizeGroup cropsSelection;
    private CropListAdapter cropsAdapter;
    private ListView cropsList;
    private ViewGroup seekBarContainer;
    private VerticalSeekBar seekBar;
    private Button resetButton;
    /**
     * Original progress and thumb drawables, kept so showDefaultSeekBar can restore them after the
     * colour mode replaces them.
     */
    private Drawable seekBarProgress;
    private Drawable seekBarThumb;

    /*** Color SeekBar ***/
    private Drawable gradientDrawable;
    private Drawable colorThumb;
    /**
     * Drawer width in pixels, stored by adjustDrawerWidth for use by setDrawerPadding.
     */
    private int drawerWidth;

    public RightDrawerPanel(Context context, DrawerLayout drawerLayout, List<AspectRatio> cropItems) {
        this.drawerLayout = drawerLayout;
        this.drawer = (ViewGroup) drawerLayout.findViewById(R.id.right_drawer);

        titleContainer = (ViewGroup) drawerLayout.findViewById(R.id.right_drawer_title_container);
        titleView = (TextFitTextView) drawerLayout.findViewById(R.id.right_drawer_title);
        layersList = (ListView) drawerLayout.findViewById(R.id.layers_list);
        filtersList = (ListView) drawerLayout.findViewById(R.id.filters_list);
        cropsList = (ListView) drawerLayout.findViewById(R.id.crops_list);
        seekBarContainer = (ViewGroup) drawerLayout.findViewById(R.id.right_seekbar_container);
        seekBar = (VerticalSeekBar) drawerLayout.findViewById(R.id.right_seekbar);
        resetButton = (Button) drawerLayout.findViewById(R.id.right_reset);

        // Sizing runs before the adapters and visibility are set up, so drawerWidth is ready for
        // setDrawerPadding.
        adjustDrawerWidth(context);
        adjustTitleHeight(context);

        titleView.setMaxLines(1);

        layersSelection = new TextSizeGroup();
        layersAdapter = new LayerListAdapter(context, layersSelection, layers);
        layersList.setAdapter(layersAdapter);

        filtersSelection = new TextSizeGroup();
        filtersAdapter = new FilterAdapter(context, filtersSelection, filters);
        filtersList.setAdapter(filtersAdapter);

        cropsSelection = new TextSizeGroup();
        cropsAdapter = new CropListAdapter(context, cropsSelection, cropItems);
        cropsList.setAdapter(cropsAdapter);

        seekBarProgress = seekBar.getProgressDrawable();
        seekBarThumb = seekBar.getThumb();
        colorThumb = context.getResources().getDrawable(R.drawable.right_drawer_color_seekbar_thumb);
        // The gradient needs the bar's laid-out size, so it is built on a layout pass once that
        // size is non-zero.
        seekBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // The view's height is used as the length of the horizontal gradient.
                int width = seekBar.getHeight();
                if(width > 0) {
                    // The eight stops match the segment boundaries of colorMapper, so the drawn
                    // colour under the thumb matches the mapped value.
                    Shader shader = new LinearGradient(0, 0, width, 0, new int[] {
                            Color.BLACK,
                            Color.BLUE,
                            Color.GREEN,
                            0xff00ffff,
                            0xffff0000,
                            0xffff00ff,
                            0xffffff00,
                            Color.WHITE,
                    }, null, Shader.TileMode.CLAMP);

                    // Corner radius of 15 dp, turned into pixels for the current screen density.
                    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
                    float[] radii = new float[8];
                    Arrays.fill(radii, px);

                    ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
                    drawable.getPaint().setShader(shader);
                    gradientDrawable = drawable;

                    // Removes itself once the gradient exists; while the height is still zero it
                    // stays attached and tries again on the next layout.
                    seekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        // This makes the seek bar visible, but the next call makes the layers list the only
        // visible area, so the drawer opens on layers.
        showDefaultSeekBar();
        showLayersWithTitle(context.getString(R.string.option_layers));
    }

    private void adjustTitleHeight(Context context) {
        float pct = 0.075f;
        ViewGroup.LayoutParams lp = titleContainer.getLayoutParams();
        // 7.5% of the screen height, so a 1920 px tall screen gives 144 px.
        lp.height = (int) (pct * context.getResources().getDisplayMetrics().heightPixels);
        titleContainer.setLayoutParams(lp);
    }

    private void adjustDrawerWidth(Context context) {
        float pct =  0.30f;
        ViewGroup.MarginLayoutParams lp = (DrawerLayout.LayoutParams)drawer.getLayoutParams();
        // 30% of the screen width, so a 1080 px wide screen gives 324 px.
        lp.width = (int) (pct * context.getResources().getDisplayMetrics().widthPixels);
        drawer.setLayoutParams(lp);
        drawerWidth = lp.width;
    }

    private void configureSeekBar(Drawable progressDrawable, Drawable thumb, int max) {
        // Showing the container first hides every list while the bar is in use.
        showOnly(seekBarContainer);

        seekBar.setProgressDrawable(progressDrawable);
        seekBar.setThumb(thumb);
        seekBar.setMax(max);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(drawer);
    }

    public ListView getCropsList() {
        return cropsList;
    }

    public ListView getFiltersList() {
        return filtersList;
    }

    public List<LayerItem> getLayers() {
        return layers;
    }

    public ListView getLayersList() {
        return layersList;
    }

    public Button getResetButton() {
        return resetButton;
    }

    public ViewGroup getDrawer() {
        return drawer;
    }

    public VerticalSeekBar getSeekBar() {
        return seekBar;
    }

    public ValueMapper<Integer> getColorMapper() {
        return colorMapper;
    }

    public void openDrawer() {
        drawerLayout.openDrawer(drawer);
    }

    public void setLayers(List<LayerItem> layers) {
        this.layers = layers;
        layersAdapter.notifyDataSetChanged();
    }

    public void setDrawerPadding(float pct) {
        // Only the right padding changes, as a fraction of the drawer width: pct 0.1 on a 324 px
        // drawer gives 32 px.
        drawer.setPadding(drawer.getPaddingLeft(), drawer.getPaddingTop(), (int) (drawerWidth * pct), drawer.getPaddingBottom());
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showColorSeekBar() {
        // A max of 1791 covers exactly the seven 256-step segments of colorMapper.
        configureSeekBar(gradientDrawable, colorThumb, 256 * 7 - 1);
    }

    public void showCrops() {
        showOnly(cropsList);
    }

    public void showFilters() {
        showOnly(filtersList);
    }

    public void hideAll() {
        // Passing null matches none of the four views, so all of them become invisible.
        showOnly(null);
    }

    public void showLayers() {
        showOnly(layersList);
    }

    public void showLayersWithTitle(final String title) {
        setTitle(title);
        showLayers();
    }

    public void showDefaultSeekBar() {
        configureSeekBar(seekBarProgress, seekBarThumb, 100);
    }

    protected void showOnly(View view) {
        View[] views = {
                layersList,
                filtersList,
                cropsList,
                seekBarContainer
        };

        for (View v : views) {
            // INVISIBLE rather than GONE keeps each hidden view's space in the layout.
            v.setVisibility(view == v ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
