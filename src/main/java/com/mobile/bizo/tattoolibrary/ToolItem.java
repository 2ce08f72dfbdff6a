/*
 * Describes one entry of the tools menu: its title and icon resources, what it does, whether it
 * acts on the tattoo, the photo or both, which row layout shows it, and whether it carries a new
 * badge. Instances are immutable and Serializable.
 */
package com.mobile.bizo.tattoolibrary;

import java.io.Serializable;

public class ToolItem implements Serializable {

    public static enum ToolAction {
        LAYERS, ADD_TATTOO, OPACITY, HEIGHT, WIDTH, FLIP_HORIZONTAL, FLIP_VERTICAL, COLOR,
        BLUR, CONTRAST, BRIGHTNESS, SKEW_HORIZONTAL, SKEW_VERTICAL, RESET, ROTATE_CW, ROTATE_CCW, SEPARATOR,
        MENU, RATE, SHARE, FILTERS, CHANGE_BG, TATTOO, FLIP, ERASE, ZOOM, CROP
    }

    public static enum ToolTarget {
        TATTOO, PHOTO, BOTH;

        public boolean appliesTo(ToolTarget target) {
            // BOTH applies to every target, but a narrower target does not cover BOTH, so
            // TATTOO.appliesTo(BOTH) is false.
            return this == BOTH || this == target;
        }
    }

    public static enum ToolLayout {
        /**
         * viewType values 0 to 2 serve as adapter view types and must stay below ToolItemAdapter's
         * view type count of 3.
         */
        UPPER_ROW(0, R.layout.options_upper_row) ,
        LOWER_ROW(1, R.layout.options_lower_row ) ,
        SEPARATOR(2, R.layout.options_separator_row );

        private ToolLayout(int viewType, int layoutRes){
            this.viewType = viewType;
            this.layoutRes = layoutRes;
        }

        public final int viewType;
        public final int layoutRes;
    }

    public final int titleRes;
    public final int iconRes;
    public final ToolAction action;
    public final ToolTarget target;
    public final ToolLayout layout;
    public final boolean showNewBadge;

    public ToolItem(int titleRes, int iconRes, ToolAction action, ToolTarget target, ToolLayout layout) {
        this(titleRes, iconRes, action, target, layout, false);
    }

    public ToolItem(int titleRes, int iconRes, ToolAction action, ToolTarget target, ToolLayout layout, boolean showNewBadge) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.action = action;
        this.target = target;
        this.layout = layout;
        this.showNewBadge = showNewBadge;
    }
}
