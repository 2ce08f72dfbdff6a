package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A category of library pictures: its id, a title and icon (resources, or labels by locale and an
 * icon file), link, type and priority, and the variant that shapes the prompts of its pictures.
 */
public class ImageSource {

    /**
     * The kind of pictures a category holds. A variant with a parent is a kind of that parent, e.g.
     * colors are a kind of clothes; the catalog names each variant by its key.
     */
    public static enum CategoryVariant {
        DEFAULT("", R.string.variant_default, null),
        FACE("face", R.string.variant_face, null),
        CLOTHES_COLOR("clothes_color", R.string.category_clothes_color_test, DEFAULT),
        CLOTHES_OCCASION("clothes_occasion", R.string.category_clothes_occasion_test, DEFAULT),
        CLOTHES_MATERIAL("clothes_material", R.string.category_clothes_material_test, DEFAULT),
        CLOTHES_PATTERN("clothes_pattern", R.string.category_clothes_pattern_test, DEFAULT),
        CLOTHES_AGE_STYLE("clothes_age_style", R.string.category_clothes_age_style_test, DEFAULT),
        CLOTHES_PREMIUM("clothes_premium", R.string.category_clothes_premium_test, DEFAULT),
        CLOTHES_PROFESSION("clothes_profession", R.string.category_clothes_profession_test, DEFAULT),
        CLOTHES_SUBCULTURE("clothes_subculture", R.string.category_clothes_subculture_test, DEFAULT),
        CLOTHES_MUSIC("clothes_music", R.string.category_clothes_music_test, DEFAULT);

        private final String key;
        private final int labelResId;
        private final CategoryVariant parent;

        CategoryVariant(String key, int labelResId, CategoryVariant parent) {
            this.key = key;
            this.labelResId = labelResId;
            this.parent = parent;
        }

        /**
         * Null for an unknown key, so an item falls back to the app's category type.
         */
        public static CategoryVariant of(String key) {
            for (CategoryVariant variant : values()) {
                if (variant.key.equals(key)) {
                    return variant;
                }
            }
            return null;
        }

        /**
         * Written into custom picture file names and read back with of().
         */
        public String getSuffix() {
            return key;
        }

        public String getDisplayName(Context context) {
            return context.getString(labelResId);
        }

        /**
         * The variant this one is a kind of, or null for a base variant.
         */
        public CategoryVariant getCategory() {
            return parent;
        }

        public CategoryVariant getBaseVariant() {
            return parent != null ? parent.getBaseVariant() : this;
        }

        /**
         * Variants that are a kind of another one let the user pick the part of the outfit they
         * apply to.
         */
        public List<PromptConfig> getTypeObjects() {
            return parent != null ? Arrays.asList(PromptConfig.values()) : Collections.<PromptConfig>emptyList();
        }

        /**
         * The chosen type object goes before the picture's prompt, e.g. "top, deep solid black".
         */
        public String buildPrompt(String prompt, PromptConfig typeObject) {
            return typeObject != null ? typeObject.getKey() + ", " + prompt : prompt;
        }

        /**
         * The prompt sent together with the picture as the style image.
         */
        public String buildStylePrompt(String prompt, PromptConfig typeObject) {
            return buildPrompt(prompt, typeObject) + ", as in the second image";
        }
    }

    /**
     * A type object: the part of the outfit a picture's prompt is applied to.
     */
    public static enum PromptConfig {
        OUTFIT("outfit", R.string.type_object_outfit),
        TOP("top", R.string.type_object_top),
        BOTTOM("bottom", R.string.type_object_bottom);

        private final String key;
        private final int labelResId;

        PromptConfig(String key, int labelResId) {
            this.key = key;
            this.labelResId = labelResId;
        }

        public static PromptConfig fromKey(String key) {
            for (PromptConfig config : values()) {
                if (config.key.equals(key)) {
                    return config;
                }
            }
            return null;
        }

        public String getKey() {
            return key;
        }

        public String getLabel(Context context) {
            return context.getString(labelResId);
        }
    }

    protected final String id;
    protected final LocalizedText title;
    protected int iconResId;
    protected String iconPath;
    protected int fallbackIconResId;
    protected String link;
    protected String type;
    protected int priority;
    protected boolean promotion;
    protected String group;
    protected String displayStyle;
    protected CategoryVariant variant;
    protected List<ThumbnailLoader> items = new ArrayList<ThumbnailLoader>();

    public ImageSource(String id, int titleResId, int iconResId) {
        this.id = id;
        this.title = new LocalizedText(id, titleResId);
        this.iconResId = iconResId;
    }

    /**
     * labels holds the title by locale code; iconPath is an image file.
     */
    public ImageSource(String id, String iconPath, Map<String, String> labels) {
        this.id = id;
        this.title = new LocalizedText(id, labels);
        this.iconPath = iconPath;
    }

    public ImageSource(String id, int titleResId, int iconResId, String link, int priority, CategoryVariant variant) {
        this(id, titleResId, iconResId);
        this.link = link;
        this.priority = priority;
        this.variant = variant;
    }

    public ImageSource(String id, String iconPath, Map<String, String> labels, String link, int priority, CategoryVariant variant) {
        this(id, iconPath, labels);
        this.link = link;
        this.priority = priority;
        this.variant = variant;
    }

    /**
     * The copy has its own item list, holding the same items.
     */
    public ImageSource(ImageSource other) {
        id = other.id;
        title = other.title;
        iconResId = other.iconResId;
        iconPath = other.iconPath;
        fallbackIconResId = other.fallbackIconResId;
        link = other.link;
        type = other.type;
        priority = other.priority;
        promotion = other.promotion;
        group = other.group;
        displayStyle = other.displayStyle;
        variant = other.variant;
        items.addAll(other.items);
    }

    public String getId() {
        return id;
    }

    public String getTitle(Context context) {
        return title.resolve(context);
    }

    /**
     * The icon resource, else the icon file, else the fallback icon.
     */
    public Bitmap getIcon(Context context) {
        Bitmap icon = iconResId != 0 ? BitmapFactory.decodeResource(context.getResources(), iconResId)
                : iconPath != null ? BitmapFactory.decodeFile(iconPath) : null;
        if (icon == null && fallbackIconResId != 0) {
            icon = BitmapFactory.decodeResource(context.getResources(), fallbackIconResId);
        }
        return icon;
    }

    public void setFallbackIcon(int fallbackIconResId) {
        this.fallbackIconResId = fallbackIconResId;
    }

    public List<ThumbnailLoader> getItems() {
        return items;
    }

    public void addPicture(ThumbnailLoader... pictures) {
        items.addAll(Arrays.asList(pictures));
    }

    public int getItemCount() {
        return items.size();
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * A category is its own source; nothing else stands behind its link.
     */
    public ImageSource resolveLink(Context context) {
        return this;
    }

    /**
     * The type when one was set, else the id: tabs and filters name a category either way.
     */
    public String getType() {
        return !TextUtils.isEmpty(type) ? type : id;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * A category without a type of its own stays under every filter.
     */
    public boolean isDefault() {
        return TextUtils.isEmpty(type);
    }

    public boolean matchesFilter(String filter) {
        return getType().equals(filter);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPromotion(boolean promotion) {
        this.promotion = promotion;
    }

    /**
     * The promotion category comes first.
     */
    public boolean isPinned() {
        return promotion;
    }

    /**
     * No category lifts the lock of its pictures: a locked picture stays locked.
     */
    public boolean isLimited() {
        return false;
    }

    public boolean isProOnly() {
        return PicturesManager.proOnlyCategoryId.equals(id);
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getDisplayStyle() {
        return displayStyle;
    }

    public void setDisplayStyle(String displayStyle) {
        this.displayStyle = displayStyle;
    }

    /**
     * The category's own variant, else the app's category type.
     */
    public CategoryVariant resolveVariant(TattooApp app) {
        return variant != null ? variant : app.getCategoryType();
    }

    /**
     * The type object the category's pictures apply to unless the user picks another.
     */
    public PromptConfig getPromptConfig() {
        List<PromptConfig> typeObjects = variant != null ? variant.getTypeObjects() : null;
        return typeObjects != null && !typeObjects.isEmpty() ? typeObjects.get(0) : null;
    }
}
