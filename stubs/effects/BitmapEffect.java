// Stand-in for an image-effect library that no registry serves: its effect is a box blur of the given radius,
// run the given number of times over the bitmap scaled by the given factor.
package effects;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapEffect {
    private int iterations = 1;
    private int radius = 1;
    private float scale = 1f;
    private boolean filtering = true;

    public static BitmapEffect with(Context context) {
        return new BitmapEffect();
    }

    public BitmapEffect setType(int type) {
        return this;
    }

    public BitmapEffect setIterations(int iterations) {
        this.iterations = iterations;
        return this;
    }

    public BitmapEffect setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public BitmapEffect setScale(float scale) {
        this.scale = scale;
        return this;
    }

    public BitmapEffect setFiltering(boolean filtering) {
        this.filtering = filtering;
        return this;
    }

    public BitmapEffect build() {
        return this;
    }

    public Bitmap apply(Bitmap source) {
        int w = Math.max(1, Math.round(source.getWidth() * scale)), h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, filtering);
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < iterations; i++) {
            pixels = blur(blur(pixels, w, h, 1, w), w, h, w, 1);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    // One pass along rows (step 1) or columns (step w); lineStep moves to the next line.
    private int[] blur(int[] in, int w, int h, int step, int lineStep) {
        int[] out = new int[in.length];
        int lines = step == 1 ? h : w, length = step == 1 ? w : h;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int c = in[start + k * step];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return out;
    }
}
