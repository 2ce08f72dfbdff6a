/*
 * Holds the editing state of one placed tattoo: its bitmap, a stack of erase paths, a transform,
 * transparency, size, colour, contrast, brightness and blur values, and an undo list of effects.
 * While attached, each change is also written to a TattooStateStore keyed by id, and the id-only
 * constructor rebuilds the editor from that store. In that constructor, attached stays false until
 * the end, so callbacks made while replaying do not record again. Blur is done in place on the
 * bitmap with RenderScript, reading from an unblurred copy taken at the first blur, and release
 * frees that copy and the RenderScript objects and gives the bitmap back.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Path;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

public class TattooEditor {
  /**
   * Selects the store record, so two editors with the same id share saved state.
   */
  private int id;
  private String pictureKey;
  private String sourceDescription;
  /**
   * The displayed pixels, which blurBitmap overwrites in place.
   */
  private Bitmap bitmap;
  /**
   * Unblurred copy made at the first blur and bound as the blur input, so each new radius starts
   * from the original pixels and blurs do not stack.
   */
  private Bitmap blurredCopy;
  private boolean recyclable;
  private boolean colored;
  private boolean changing;

  /**
   * Erase shapes, where the last entry is the one being built and earlier ones are committed.
   */
  private LinkedList<Path> paths = new LinkedList<Path>();
  private EffectFragment.EffectMode drawMode = EffectFragment.EffectMode.MOVE;
  private float transparency;
  private int colorA;
  private int colorB;
  private float brightness;
  private float contrast;
  private float height;
  private float width;
  private float blurRadius;
   
  private Matrix transform;

  /**
   * Undo stack, newest at the end; it is capped in addAction.
   */
  private LinkedList<TattooEffect> actions = new LinkedList<TattooEffect>();
  
  private TattooStateStore store;
  /**
   * Gates every store write except those in reset2, setPicture and applyState's restore key and
   * mode.
   */
  private boolean attached;
  private Context context;

  /**
   * Restores defaults and rewrites the store. The store calls here do not check attached, so the
   * store is rewritten even while restoring.
   */
  protected void reset2() {
      transform = null;
      transparency = DEFAULT_TRANSPARENCY;
      height = DEFAULT_HEIGHT;
      width = DEFAULT_WIDTH;
      paths.clear();
      colorA = DEFAULT_COLOR_A;
      colorB = DEFAULT_COLOR_B;
      contrast = DEFAULT_CONTRAST;
      brightness = DEFAULT_BRIGHTNESS;
      // Called before blurRadius is overwritten, so the blur runs only when the old radius is more
      // than BLUR_THRESHOLD away from the default.
      blurBitmap(DEFAULT_BLUR_RADIUS, blurRadius);
      blurRadius = DEFAULT_BLUR_RADIUS;
      actions.clear();
      // The undo list always restarts with a single UndoAddEffect.
      addDefaultAction();
      
      store.clear2();
      store.setRestoreKey(sourceDescription);
      store.setName(pictureKey);
      store.setColored(colored);
  }

  public void reset() {
    reset2();
  }

  /**
   * Returns true whenever the radii differ by more than BLUR_THRESHOLD, even if the copy or the
   * blur fails. For example, from 0.01 a request of 0.2 differs by 0.19 and returns false, while 5
   * returns true.
   */
  private boolean blurBitmap(float newRadius, float oldRadius) {
    if(Math.abs(newRadius - oldRadius) > BLUR_THRESHOLD) {
      if(blurredCopy == null) {
        // getConfig can be null, so ARGB_8888 is used then; the copy is mutable so RenderScript
        // can bind it.
        Bitmap.Config bitmapCfg = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
        blurredCopy = bitmap.copy(bitmapCfg, true);
      }

      if(blurredCopy != null) {
        try {
          if (blurredCopy != null) {
            // The RenderScript context, allocations and script are built once and reused until
            // release. The 4-byte U8_4 element matches ARGB_8888 pixels.
            if (this.renderScript == null) {
              this.renderScript = RenderScript.create(context);
              this.blurInput = Allocation.createFromBitmap(this.renderScript, this.blurredCopy);
              this.blurOutput = Allocation.createTyped(this.renderScript, this.blurInput.getType());
              this.blurScript = ScriptIntrinsicBlur.create(this.renderScript, Element.U8_4(this.renderScript));
              this.blurScript.setInput(blurInput);
            }
          }

          // The blur intrinsic accepts radii above 0 up to 25, which is why the default radius is
          // 0.01 rather than zero. A bad value raises an RSRuntimeException subtype that is caught
          // below.
          blurScript.setRadius(newRadius);
          blurScript.forEach(blurOutput);
          // Writes the blurred result over the visible bitmap; blurredCopy is left untouched.
          blurOutput.copyTo(bitmap);
        } catch (RSRuntimeException e) {
          Log.e("TattooLoadTask", "Blur failed", e);
        }
      }

      return true;
    }
    return false;
  }

  private void release(boolean clearState) {
    // Nulled here, so setPicture saves and restores it around this call.
    context = null;

    if(bitmap != null) {
      // Ownership rule: a recyclable bitmap (decoded on its own, not taken from the pool) belongs
      // to this editor and is recycled here. Any other bitmap is handed back to the shared cache.
      if(recyclable)
        bitmap.recycle();
      else
        MainActivity.getTattooCache().release(bitmap);
    }

    if(blurredCopy != null) {
      blurredCopy.recycle();
      blurredCopy = null;
    }
  
    if (renderScript != null) {
      // Each destroy is wrapped so one failure does not stop the rest of the teardown.
      try { renderScript.destroy(); } catch (Throwable t) { }
      renderScript = null;
    }
  
    if (blurInput != null) {
      try { blurInput.destroy(); } catch (Throwable t) { }
      blurInput = null;
    }
  
    if (blurOutput != null) {
      try { blurOutput.destroy(); } catch (Throwable t) { }
      blurOutput = null;
    }
  
    if (blurScript != null) {
      try { blurScript.destroy(); } catch (Throwable t) { }
      blurScript = null;
    }
  
    // The stored record is wiped only on close, and only when attached.
    if(clearState && attached) {
        store.clear2();
    }
  }

  public TattooEditor(Context context, int id, LibraryItem picture) {
    // colored is taken from picture.isMovable().
    this(context, id, picture.getName(), picture.getBitmap(), describePicture(picture), picture.isMovable(), picture.isRecyclable());
  }

  public TattooEditor(Context context, int id, String pictureKey, Bitmap bitmap, String sourceDescription, boolean colored, boolean recyclable) {
    attached = true;
    this.context = context;
    this.id = id;
    this.pictureKey = pictureKey;
    this.bitmap = bitmap;
    this.sourceDescription = sourceDescription;
    this.colored = colored;
    this.recyclable = recyclable;

    store = new TattooStateStore(context, id);
    // reset2 writes the defaults and the picture identity into the store for this id, replacing
    // anything saved there before.
    reset2();
  }

  /**
   * Restores from the store. It throws IllegalArgumentException when the key has an unknown
   * prefix, when the resource number does not parse (NumberFormatException is a subclass), or when
   * no bitmap loads.
   */
  public TattooEditor(Context context, int id) throws IllegalArgumentException {
    attached = false;

    this.context = context;
    this.id = id;

    store = new TattooStateStore(context, id);
    pictureKey = store.getName();
    sourceDescription = store.getRestoreKey();
    // The bitmap must exist before blurBitmap below, which reads it.
    restoreKey(context, sourceDescription);
    if (bitmap == null)
      throw new IllegalArgumentException("Bitmap cannot be restored, probably id is incorrect");
    colored = store.isColored();
    // Runs while attached is false, so editor methods the store calls back into do not record the
    // same paths again.
    store.replayPaths(this);
    transform = store.getMatrix();
    transparency = store.getTransparency();
    height = store.getHeight();
    width = store.getWidth();
    colorA = store.getMulColor();
    colorB = store.getAddColor();
    contrast = store.getContrast();
    brightness = store.getBrightness();
    blurRadius = store.getBlur();
    // Blurs from the default radius, so a stored radius within BLUR_THRESHOLD of 0.01 leaves the
    // bitmap as loaded.
    blurBitmap(blurRadius, DEFAULT_BLUR_RADIUS);
    drawMode = store.getMode();
    actions = store.getUndoList();
    // Store writes resume only after every field is restored.
    attached = true;
  }

  /**
   * Builds the restore key that restoreKey parses back, such as "resource=42" for resource id 42;
   * any other picture type throws.
   */
  public static String describePicture(LibraryItem picture) {
    if (picture instanceof AssetPicture) {
      return PREFIX_ASSET + ((AssetPicture) picture).getAssetPath();
    } else if (picture instanceof FileImage) {
      return PREFIX_FILE + ((FileImage) picture).getFile().getAbsolutePath();
    } else if (picture instanceof ResourceTattoo) {
      return PREFIX_RESOURCE + ((ResourceTattoo)picture).getResourceId();
    } else {
      throw new IllegalArgumentException("This subclass of AbstractPicture is not supported");
    }
  }

  public void addDefaultAction() {
    addAction(new UndoAddEffect());
  }

  public void addBlurAction() {
    addAction(new BlurEffect(blurRadius));
  }

  public void addBrightnessAction() {
    addAction(new BrightnessEffect(brightness));
  }

  public void addColorAction() {
    addAction(new OffsetEffect(colorA, colorB));
  }

  public void addContrastAction() {
    addAction(new ContrastEffect(contrast));
  }

  public void addFlipHorizontalAction() {
    addAction(new HorizontalFlipEffect());
  }

  public void addFlipVerticalAction() {
    addAction(new VerticalFlipEffect());
  }

  public void addHeightAction() {
    addAction(new HeightEffect(height));
  }

  public void addTransformAction() {
    // Copies the matrix so later changes to transform do not alter the undo entry.
    addAction(new PositionEffect(new Matrix(transform)));
  }

  public void addTransparencyAction() {
    addAction(new TattooTransparencyEffect(transparency));
  }

  public void addWidthAction() {
    addAction(new TattooWidthEffect(width));
  }

  protected void addAction(TattooEffect action) {
    // Drops the oldest entries first; from 51 entries it removes one and appends, so the list
    // holds at most MAX_ACTIONS plus one.
    while (actions.size() > MAX_ACTIONS)
      actions.remove(0);
    actions.add(action);
  }

  /**
   * Pushes every current value back into the store through the setters, each of which writes only
   * while attached.
   */
  public void applyState() {
    store.setRestoreKey(sourceDescription);
    setTransform(transform);
    setTransparency(transparency);
    setHeight(height);
    setWidth(width);
    setColors(colorA, colorB);
    setContrast(contrast);
    setBrightness(brightness);
    setBlurRadius(blurRadius);
    store.setMode(drawMode);
    store.setUndoList(actions);
  }

  public void setTransparency(float transparency) {
    this.transparency = transparency;
    if (attached) {
      store.setTransparency(transparency);
    }
  }

  public void commitPath() {
    saveState();
    // saveState has just appended a copy, so currentPath() is that copy; resetting it keeps the
    // committed shape in the earlier entry and starts an empty path.
    currentPath().reset();
    if (attached)
      store.recordClearErases();
  }

  public void addPolygon(float[] points) {
    Path path = currentPath();
    path.setFillType(Path.FillType.WINDING);
    // points holds x,y pairs and needs at least two values; an odd trailing value is ignored. For
    // example, 6 values give a triangle.
    path.moveTo(points[0], points[1]);
    for (int i = 1; i < points.length / 2; ++i) {
      path.lineTo(points[i * 2], points[i * 2 + 1]);
    }
    path.close();
    if (attached)
      store.recordErasePolygon(points);
  }

  public void setPicture(LibraryItem picture, boolean resetState) {
    changing = true;
    Context context = this.context;
    // Frees the old bitmap, blurred copy and RenderScript objects, so the blur below builds them
    // again from the new bitmap.
    release(false);
    this.context = context;

    // Clearing paths also drops each EraseEffect from the undo list, so undo cannot refer to
    // erased shapes that no longer exist.
    if (resetState) {
      paths.clear();

      for (Iterator<TattooEffect> ai = actions.iterator(); ai.hasNext(); ) {
        TattooEffect action = ai.next();
        if (action instanceof EraseEffect) {
          ai.remove();
        }
      }
      store.clear2();
    }

    pictureKey = picture.getName();
    store.setName(pictureKey);
    bitmap = picture.getBitmap();
    recyclable = picture.isRecyclable();
    sourceDescription = describePicture(picture);
    store.setRestoreKey(sourceDescription);
    colored = picture.isMovable();
    store.setColored(colored);
    blurBitmap(blurRadius, DEFAULT_BLUR_RADIUS);
  }

  public void close() {
    release(true);
  }

  public void saveState() {
    // Same cap as addAction: at most MAX_PATHS plus one entries after the append.
    while (paths.size() > MAX_PATHS)
      paths.remove(0);
    paths.add(new Path(currentPath()));
    addAction(new EraseEffect());
    if (attached)
      store.recordSaveErase();
  }

  public void undoPath() {
    // The last path is never removed, so currentPath keeps a base entry.
    if (hasMultiplePaths()) {
      paths.remove(paths.size() - 1);
    }
    if (attached)
      store.recordUndoErase();
  }

  public void setColors(int colorA, int colorB) {
    this.colorA = colorA;
    this.colorB = colorB;
    if (attached) {
      store.setMulColor(colorA);
      store.setAddColor(colorB);
    }
  }

  public void setBrightness(float brightness) {
    this.brightness = brightness;
    if (attached)
      store.setBrightness(brightness);
  }

  public void setContrast(float contrast) {
    this.contrast = contrast;
    if (attached)
      store.setContrast(contrast);
  }

  protected boolean loadPicture(Context context, LibraryItem picture) {
    return TattooLoadTask.loadTattoo(context, picture);
  }

  protected void restoreKey(Context context, String restoreKey) {
    // Reverses describePicture. Each branch loads through TattooLoadTask and reads the bitmap
    // afterwards, so a failed load leaves bitmap null, which the restoring constructor turns into
    // an exception.
    if (restoreKey.startsWith(PREFIX_ASSET)) {
      String str = restoreKey.substring(PREFIX_ASSET.length());
      LibraryItem picture = new AssetPicture(context.getAssets(), str, "dummyName", true, 0, false, false);
      loadPicture(context, picture);
      bitmap = picture.getBitmap();
      recyclable = picture.isRecyclable();
    } else if (restoreKey.startsWith(PREFIX_FILE)) {
      File file = new File(restoreKey.substring(PREFIX_FILE.length()));
      LibraryItem picture = new FileImage(file, "dummyName", true, 0, false, false);
      loadPicture(context, picture);
      bitmap = picture.getBitmap();
      recyclable = picture.isRecyclable();
    } else if (restoreKey.startsWith(PREFIX_RESOURCE)) {
      int resId = Integer.parseInt(restoreKey.substring(PREFIX_RESOURCE.length()));
      LibraryItem picture = new ResourceTattoo(resId, "dummyName", true, 0, false, false);
      loadPicture(context, picture);
      bitmap = picture.getBitmap();
      recyclable = picture.isRecyclable();
    } else {
      throw new IllegalArgumentException("This restoreKey is not supported");
    }
  }

  public void transformPaths(Matrix m) {
    // A null matrix is a no-op, which setDrawMode relies on to skip transforming.
    if(m != null) {
      for (Path path : paths)
        path.transform(m);
      if (attached)
        store.recordTransform(m);
    }
  }

  public void addCircle(float cx, float cy, float radius, boolean subtract, boolean commit) {
    // circlePath is a reused scratch path; subtract removes the disc from the current path,
    // otherwise it is added.
    circlePath.reset();
    circlePath.addCircle(cx, cy, radius, Path.Direction.CCW);
    currentPath().op(circlePath, subtract ? Path.Op.DIFFERENCE : Path.Op.UNION);
    if (attached)
      store.recordErase(cx, cy, radius, subtract, commit);
  }

  public boolean isColored() {
    return colored;
  }

  public boolean isChanging() {
    return changing;
  }

  public boolean isRecyclable() {
    return recyclable;
  }

  public TattooEffect popAction() {
    if (hasActions()) {
      // Returns null on an empty list instead of throwing.
      return actions.remove(actions.size() - 1);
    } else {
      return null;
    }
  }

  public boolean hasActions() {
    return !actions.isEmpty();
  }

  public TattooEffect getLastAction() {
    if (hasActions()) {
      return actions.get(actions.size() - 1);
    } else {
      return null;
    }
  }

  public boolean hasMultiplePaths() {
    return paths.size() > 1;
  }

  public Path currentPath() {
    // Lazily adds an empty path, so callers always get a non-null path.
    if (paths.isEmpty()) {
      paths.add(new Path());
    }
    return paths.get(paths.size() - 1);
  }

  /**
   * Returns the shared scratch matrix, overwritten on each call, and needs a non-null transform.
   */
  protected Matrix invertTransform() {
    transform.invert(invertResultMatrix);
    return invertResultMatrix;
  }

  public void setTransform(Matrix matrix) {
    this.transform = matrix;
    if (attached)
      store.setMatrix(matrix);
  }

  public Matrix getTransform() {
    return transform;
  }

  public void setDrawMode(EffectFragment.EffectMode drawMode) {
    Matrix transform = this.transform;
    if (transform != null) {
      // Switching from move to erase applies the transform to the paths, switching back applies its inverse
      if (this.drawMode == EffectFragment.EffectMode.ERASE && drawMode == EffectFragment.EffectMode.MOVE) {
        transform = invertTransform();
      } else if (this.drawMode != EffectFragment.EffectMode.MOVE || drawMode != EffectFragment.EffectMode.ERASE) {
        transform = null;
      }
      transformPaths(transform);
    }
    this.drawMode = drawMode;
    if(attached)
      store.setMode(drawMode);
  }

  public EffectFragment.EffectMode getDrawMode() {
    return drawMode;
  }

  public void setWidth(float width) {
    this.width = width;
    if (attached)
      store.setWidth(width);
  }

  public void setHeight(float height) {
    this.height = height;
    if (attached)
      store.setHeight(height);
  }

  public void setBlurRadius(float blurRadius) {
    // The field changes only when the blur ran, but the store receives the requested value either
    // way. For example, from 0.01 a request of 0.2 keeps the field at 0.01 and stores 0.2.
    if(blurBitmap(blurRadius, this.blurRadius)) {
      this.blurRadius = blurRadius;
    }
    if (attached)
      store.setBlur(blurRadius);
  }

  public float getTransparency() {
    return transparency;
  }

  public float getWidth() {
    return width;
  }

  public float getHeight() {
    return height;
  }

  public int getId() {
    return id;
  }

  public int getColorB() {
    return colorB;
  }

  public int getColorA() {
    return colorA;
  }

  public float getBlurRadius() {
    return blurRadius;
  }

  public float getBrightness() {
    return brightness;
  }

  public Bitmap getBitmap() {
    return bitmap;
  }

  public float getContrast() {
    return contrast;
  }

  public String getPictureKey() {
    return pictureKey;
  }

  public String getSourceDescription() {
    return sourceDescription;
  }

  public String getActionName(Context context) {
    // Names the last action by its undo label, or returns null when the list is empty.
    if(actions.isEmpty()) {
      return null;
    } else {
      TattooEffect lastEffect = actions.get(actions.size() - 1);
      return context.getString(lastEffect.getUndoLabelId());
    }
  }

  public static final int MAX_PATHS = 50;
  public static final int MAX_ACTIONS = 50;

  /**
   * Defaults applied by reset2; the two colours are opaque white and opaque black.
   */
  public static final float DEFAULT_TRANSPARENCY = 0.8F;
  public static final float DEFAULT_HEIGHT = 1.0F;
  public static final float DEFAULT_CONTRAST = 1.0F;
  public static final int DEFAULT_COLOR_A = 0xFFFFFFFF;
  public static final int DEFAULT_COLOR_B = 0xFF000000;
  public static final float DEFAULT_WIDTH = 1.0F;
  public static final float DEFAULT_BRIGHTNESS = 0.0F;
  public static final float DEFAULT_BLUR_RADIUS = 0.01f;

  /**
   * Minimum change in radius that triggers a new blur pass.
   */
  public static final float BLUR_THRESHOLD = 0.3f;

  /**
   * Prefixes of restore keys, which tell restoreKey how to reload the bitmap.
   */
  private static final String PREFIX_ASSET = "asset=";
  private static final String PREFIX_FILE = "file=";
  private static final String PREFIX_RESOURCE = "resource=";
          
  /**
   * Scratch objects reused across calls to avoid allocating on each touch.
   */
  private Matrix invertResultMatrix = new Matrix();
  private Path circlePath = new Path();
  
  /**
   * Created lazily by blurBitmap and destroyed in release.
   */
  private RenderScript renderScript;
  private Allocation blurInput;
  private Allocation blurOutput;
  private ScriptIntrinsicBlur blurScript;
}
