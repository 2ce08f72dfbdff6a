/*
 * Converts a list of tattoo effects to and from one string of serialized effects joined by ";".
 * Parsing picks each entry's effect type by matching its key against prefixes in a fixed order,
 * and it logs and skips keys that match none. An entry without "=" makes parseKey throw
 * IllegalArgumentException, which aborts the whole parse.
 */
package com.mobile.bizo.tattoolibrary;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class TattooEffectSerializer {
    public final static String EFFECT_SEPARATOR = ";";
    public final static String ADD = "add";
    public final static String BLUR = "blur";
    public final static String BRIGHTNESS = "brightness";
    public final static String CONTRAST = "contrast";
    public final static String COLOR = "color";
    public final static String FLIP_HORIZONTAL = "flipHorizontal";
    public final static String FLIP_VERTICAL = "flipVertical";
    public final static String WIDTH = "width";
    public final static String HEIGHT = "height";
    public final static String TRANSPARENCY = "transparency";
    public final static String ERASE = "erase";
    public final static String POSITION = "position";
    
    public static LinkedList<TattooEffect> parseEffects(String effectsStr) {
        LinkedList<TattooEffect> effects = new LinkedList<>();
        
        // An empty string splits into one empty element, on which parseKey would throw, so the
        // length check below has to run before the loop.
        String propertyArray[] = effectsStr.split(EFFECT_SEPARATOR);
        
        if (effectsStr.length() <= 0) {
            return effects;
        }
        
        for (String property : propertyArray) {
            TattooEffect effect = null;
            
            String key = TattooEffect.parseKey(property);
            
            // Keys are matched with startsWith in this order, so a key that begins with an earlier
            // constant, such as "positionX", is parsed as that earlier type.
            if (key.startsWith(POSITION)) {
                effect = new PositionEffect(property);
            } else if (key.startsWith(ERASE)) {
                // Erase and both flips are built without the saved string, so any value stored
                // after their key is ignored.
                effect = new EraseEffect();
            } else if (key.startsWith(TRANSPARENCY)) {
                effect = new TattooTransparencyEffect(property);
            } else if (key.startsWith(HEIGHT)) {
                effect = new HeightEffect(property);
            } else if (key.startsWith(WIDTH)) {
                effect = new TattooWidthEffect(property);
            } else if (key.startsWith(FLIP_HORIZONTAL)) {
                effect = new HorizontalFlipEffect();
            } else if (key.startsWith(FLIP_VERTICAL)) {
                effect = new VerticalFlipEffect();
            } else if (key.startsWith(COLOR)) {
                effect = new OffsetEffect(property);
            } else if (key.startsWith(CONTRAST)) {
                effect = new ContrastEffect(property);
            } else if (key.startsWith(BRIGHTNESS)) {
                effect = new BrightnessEffect(property);
            } else if (key.startsWith(BLUR)) {
                effect = new BlurEffect(property);
            } else if (key.startsWith(ADD)) {
                effect = new UndoAddEffect(property);
            } else {
                Log.i("TattooPropertyManager", "Unknown property for savedInstance: " + property);
            }
            
            if (effect != null) {
                effects.add(effect);
            }
        }
        
        return effects;
    }
    
    /**
     * Each effect's string is appended followed by ";" and the trailing separator is then dropped,
     * so two effects give "a=1;b=2" and an empty list gives an empty string.
     */
    public static String serializeEffects(List<TattooEffect> effects) {
        StringBuilder effectsSB = new StringBuilder();
        for (TattooEffect effect : effects) {
            effectsSB.append(effect.serialize());
            effectsSB.append(EFFECT_SEPARATOR);
        }
        if (effectsSB.length() > 0) {
            effectsSB.deleteCharAt(effectsSB.length() - 1);
        }
        return effectsSB.toString();
    }
}
