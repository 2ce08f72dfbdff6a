/*
 * Checks that undo restores the transparency captured when the action was recorded, not a later
 * value. setUp gives a TattooEditView a single editor over an 8x8 bitmap, so the view's calls act
 * on that editor.
 */
package com.mobile.bizo.tattoolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class TattooEditorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TattooEditor editor;
    private TattooEditView view;

    @Before
    public void setUp() {
        editor = new TattooEditor(context, 1, "rose", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "asset=rose.png", true, false);
        view = new TattooEditView(context);
        LinkedList<TattooEditor> tattoos = new LinkedList<TattooEditor>();
        tattoos.add(editor);
        view.setTattoos(tattoos);
    }

    @Test
    public void undoGivesBackTheValueTheActionRecorded() {
        // 0.5 is the value recorded by addTransparencyAction. The later 0.2 is not recorded.
        view.setTattooTransparency(0.5f);
        editor.addTransparencyAction();
        view.setTattooTransparency(0.2f);
        assertEquals(context.getString(R.string.effect_undo_transparency), view.getTattooUndoLabel());

        // The undo must succeed and put back exactly 0.5, with zero tolerance.
        assertTrue(view.applyCurrentTattooAction());
        assertEquals(0.5f, editor.getTransparency(), 0f);
    }
}
