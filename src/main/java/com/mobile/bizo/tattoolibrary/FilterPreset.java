/*
 * Defines a fixed set of named color filters, each pairing an Android ColorMatrix with a label
 * string and a thumbnail drawable. A few matrices are written out directly. Most are composed
 * during class initialization from five parametric primitives (brightness, contrast, hue rotation,
 * saturation and sepia), either through the chained FilterBuilder or through dedicated build
 * methods. In each 4x5 matrix every output channel is a weighted sum of input R, G, B and A, plus
 * the fifth column as an offset on the 0–255 scale, and the last row passes alpha through
 * unchanged.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.ColorMatrix;

public enum FilterPreset {

	NONE(new ColorMatrix(), R.string.effect_filter_none, R.drawable.filter_no_filter),
	/**
	 * The luminance weights 0.213, 0.715 and 0.072 sum to 1, so all three channels receive the
	 * same weighted gray and white stays at 255.
	 */
	GRAYSCALE(new ColorMatrix(new float[] {
			0.213f, 0.715f, 0.072f, 0, 0,
			0.213f, 0.715f, 0.072f, 0, 0,
			0.213f, 0.715f, 0.072f, 0, 0,
			0, 0, 0, 1, 0}), R.string.effect_filter_grayscale, R.drawable.filter_grayscale),
	SEPIA(new ColorMatrix(new float[]{
			0.393f, 0.769f, 0.189f, 0, 0,
			0.349f, 0.686f, 0.168f, 0, 0,
			0.272f, 0.534f, 0.131f, 0, 0,
			0, 0, 0, 1, 0}), R.string.effect_filter_sepia, R.drawable.filter_sepia),
	/**
	 * The fourth column adds the pixel's alpha to each negated channel; for an opaque pixel with
	 * alpha 255, red 55 becomes 255 - 55 = 200.
	 */
	INVERT(new ColorMatrix(new float[]{
			-1f, 0, 0, 1, 0,
			0, -1, 0, 1, 0,
			0, 0, -1, 1, 0,
			0, 0, 0, 1, 0}), R.string.effect_filter_invert, R.drawable.filter_invert),
	/**
	 * Each channel becomes 1.5 times R + G + B minus 255, a steep threshold: gray 85 per channel
	 * maps to 1.5 * 255 - 255 = 127.5, and brighter input quickly saturates toward white.
	 */
	BLACK_WHITE(new ColorMatrix(new float[]{
			1.5f, 1.5f, 1.5f, 0, -255,
			1.5f, 1.5f, 1.5f, 0, -255,
			1.5f, 1.5f, 1.5f, 0, -255,
			0, 0, 0, 1, 0}), R.string.effect_filter_bw, R.drawable.filter_black_white),
	POLAROID(new ColorMatrix(new float[]{
			1.438f, -0.122f, -0.016f, 0, -7.5f,
			-0.062f, 1.378f, -0.016f, 0, 12.5f,
			-0.062f, -0.122f, 1.483f, 0, -5,
			0, 0, 0, 1, 0}), R.string.effect_filter_polaroid, R.drawable.filter_polaroid),
	XRAY(buildXray(), R.string.effect_filter_xray, R.drawable.filter_xray),
	/**
	 * Builder steps apply in call order, since each one post-concatenates onto the result so far:
	 * here sepia acts on the pixel first and contrast last.
	 */
	_1977(new FilterBuilder()
			.sepia(0.5f)
			.hue(330.0f)
			.saturation(1.2f)
			.contrast(0.8f)
			.build(), R.string.effect_filter_1977, R.drawable.filter__1977),
	AMARO(new FilterBuilder()
			.hue(350)
			.contrast(0.9f)
			.brightness(1.1f)
			.saturation(1.5f)
			.build(), R.string.effect_filter_amaro, R.drawable.filter_amaro),
	BRANNAN(new FilterBuilder().sepia(0.5f).contrast(1.4f).build(), R.string.effect_filter_brannan, R.drawable.filter_brannan),
	EARLYBIRD(new FilterBuilder()
			.sepia(0.4f)
			.saturation(1.6f)
			.contrast(1.1f)
			.brightness(0.9f)
			.hue(350)
			.build(), R.string.effect_filter_earlybird, R.drawable.filter_earlybird),
	HEFE(new FilterBuilder()
			.contrast(1.3f)
			.sepia(0.3f)
			.saturation(1.3f)
			.hue(350f)
			.brightness(0.95f)
			.build(), R.string.effect_filter_hefe, R.drawable.filter_hefe),
	HUDSON(new FilterBuilder()
			.contrast(1.2f)
			.brightness(0.9f)
			.hue(350f)
			.build(), R.string.effect_filter_hudson, R.drawable.filter_hudson),
	INKWELL(new FilterBuilder()
			.saturation(0.0f)
			.brightness(1.2f)
			.contrast(1.05f)
			.build(), R.string.effect_filter_inkwell, R.drawable.filter_inkwell),
	KELVIN(buildKelvin(), R.string.effect_filter_kelvin, R.drawable.filter_kelvin),
	LOFI(new FilterBuilder()
			.contrast(1.4f)
			.brightness(0.9f)
			.sepia(0.05f)
			.build(), R.string.effect_filter_lofi, R.drawable.filter_lofi),
	MAYFAIR(buildMayfair(), R.string.effect_filter_mayfair, R.drawable.filter_mayfair),
	NASHVILLE(new FilterBuilder()
			.sepia(0.4f)
			.saturation(1.5f)
			.contrast(0.9f)
			.brightness(1.1f)
			.hue(345.0f)
			.build(), R.string.effect_filter_nashville, R.drawable.filter_nashville),
	RISE(new FilterBuilder()
			.saturation(1.4f)
			.sepia(0.25f)
			.hue(345f)
			.contrast(0.8f)
			.brightness(1.1f)
			.build(), R.string.effect_filter_rise, R.drawable.filter_rise),
	SIERRA(new FilterBuilder()
			.contrast(0.8f)
			.saturation(1.2f)
			.sepia(0.15f)
			.build(), R.string.effect_filter_sierra, R.drawable.filter_sierra),
	SUTRO(buildSutro(), R.string.effect_filter_sutro, R.drawable.filter_sutro),
	TOASTER(buildToaster(), R.string.effect_filter_toaster, R.drawable.filter_toaster),
	VALENCIA(new FilterBuilder()
			.sepia(0.15f)
			.saturation(1.5f)
			.contrast(0.9f)
			.build(), R.string.effect_filter_valencia, R.drawable.filter_valencia),
	WALDEN(buildWalden(), R.string.effect_filter_walden, R.drawable.filter_walden),
	WILLOW(new FilterBuilder()
			.saturation(0.02f)
			.contrast(0.85f)
			.brightness(1.2f)
			.sepia(0.02f)
			.build(), R.string.effect_filter_willow, R.drawable.filter_willow),
	XPRO(buildXpro(), R.string.effect_filter_xpro, R.drawable.filter_xpro);

	public final int labelRes;
	public final int thumbRes;
	
	/**
	 * Built once during enum initialization; the static helper methods it calls use only locals,
	 * so they work while the constants are still being constructed.
	 */
	private final ColorMatrix matrix;
	
	private FilterPreset(ColorMatrix matrix, int labelRes, int thumbRes) {
		this.matrix = matrix;
		this.labelRes = labelRes;
		this.thumbRes = thumbRes;
	}
	
	/**
	 * Returns the stored instance rather than a copy, so a caller that modifies it changes the
	 * preset for every later user.
	 */
	public ColorMatrix getMatrix() {
		return matrix;
	}

	public String getLabel(Context context) {
		return context.getString(labelRes);
	}
	
	/**
	 * Thin wrappers used by FilterBuilder, each forwarding to the matching create method below.
	 */
	private static ColorMatrix brightnessMatrix(float brightness) {
		return createBrightness(brightness);
	}
	
	private static ColorMatrix contrastMatrix(float contrast) {
		return createContrast(contrast);
	}

	private static ColorMatrix hueMatrix(float angle) {
		return createHue(angle);
	}

	private static ColorMatrix saturationMatrix(float sat) {
		return createSaturation(sat);
	}

	private static ColorMatrix sepiaMatrix(float depth) {
		return createSepia(depth);
	}
	
	/**
	 * preConcat applies each added matrix before the existing one, so here contrast acts on the
	 * pixel first and sepia last, the reverse of the call order.
	 */
	private static ColorMatrix build1977() {
		ColorMatrix matrix = createSepia(0.5f);
		matrix.preConcat(createHue(330.0f));
		matrix.preConcat(createSaturation(1.2f));
		matrix.preConcat(createContrast(0.8f));
		return matrix;
	}
	
	/**
	 * postConcat applies each added matrix after the current result, so this method and the other
	 * build methods below apply their steps top to bottom, as FilterBuilder does.
	 */
	private static ColorMatrix buildKelvin() {
		ColorMatrix matrix = createSepia(0.4f);
		matrix.postConcat(createSaturation(2.4f));
		matrix.postConcat(createBrightness(1.3f));
		return matrix;
	}

	private static ColorMatrix buildMayfair() {
		ColorMatrix matrix = createSaturation(1.4f);
		matrix.postConcat(createContrast(1.1f));
		return matrix;
	}

	private static ColorMatrix buildSutro() {
		ColorMatrix matrix = createBrightness(0.75f);
		matrix.postConcat(createContrast(1.3f));
		matrix.postConcat(createSepia(0.5f));
		matrix.postConcat(createHue(335.0f));
		return matrix;
	}
	
	private static ColorMatrix buildToaster() {
		ColorMatrix matrix = createSepia(0.4f);
		matrix.postConcat(createSaturation(2.5f));
		matrix.postConcat(createHue(330.0f));
		matrix.postConcat(createContrast(0.67f));
		return matrix;
	}
	
	private static ColorMatrix buildWalden() {
		ColorMatrix matrix = createSepia(0.35f);
		matrix.postConcat(createContrast(0.9f));
		matrix.postConcat(createBrightness(1.1f));
		matrix.postConcat(createHue(350.0f));
		matrix.postConcat(createSaturation(1.5f));
		return matrix;
	}
	
	private static ColorMatrix buildXpro() {
		ColorMatrix matrix = createContrast(1.3f);
		matrix.postConcat(createBrightness(0.8f));
		matrix.postConcat(createSepia(0.3f));
		matrix.postConcat(createSaturation(1.5f));
		matrix.postConcat(createHue(340.0f));
		return matrix;
	}
	
	/**
	 * First inverts each color channel against 255 (red 30 becomes 225), then turns the result to
	 * gray with weights 0.3, 0.59 and 0.11 and adds 40 to green and 50 to blue, giving a cool
	 * tint.
	 */
	private static ColorMatrix buildXray() {
		ColorMatrix matrix = new ColorMatrix(new float[] {
				-1f, 0, 0, 0, 255f,
				0, -1f, 0, 0, 255f,
				0, 0, -1f, 0, 255f,
				0, 0, 0, 1f, 0
		});
		matrix.postConcat(new ColorMatrix(new float[] { 
				0.3f, 0.59f, 0.11f, 0, 0, 
				0.3f, 0.59f, 0.11f, 0, 40, 
				0.3f, 0.59f, 0.11f, 0, 50, 
				0, 0, 0, 1, 0
		}));
		return matrix;
	}

	/**
	 * Creates a brightness matrix.
	 * 
	 * @param rgb brightness factor, 1.0 leaves colors unchanged
	 * @return brightness color matrix
	 */
	private static ColorMatrix createBrightness(float rgb) {
		// The offset grows linearly with the factor: 1.1 adds 0.1 * 255 = 25.5 to each channel,
		// and 0.75 subtracts 63.75.
		final float _rgb = (rgb - 1) * 255;
		
		ColorMatrix cm = new ColorMatrix(new float[] { 
				1, 0, 0, 0, _rgb,
				0, 1, 0, 0, _rgb,
				0, 0, 1, 0, _rgb,
				0, 0, 0, 1, 0});
		
		return cm;
	}

	/**
	 * Creates a contrast matrix.
	 * 
	 * @param rgb contrast factor, 1.0 leaves colors unchanged
	 * @return contrast color matrix
	 */
	private static ColorMatrix createContrast(float rgb) {
		// The offset keeps mid-gray fixed: for factor 1.3, f = (1 - 1.3) / 2 * 255 = -38.25, and
		// 127.5 maps to 1.3 * 127.5 - 38.25 = 127.5, while darker and lighter values move away
		// from it.
		final float f = (1 - rgb) / 2 * 255f;
		
		ColorMatrix cm = new ColorMatrix(new float[]{
				rgb, 0, 0, 0, f,
				0, rgb, 0, 0, f,
				0, 0, rgb, 0, f,
				0, 0, 0, 1, 0});
		
		return cm;
	}

	/**
	 * Creates a hue rotation matrix.
	 * 
	 * @param value rotation angle in degrees
	 * @return hue color matrix
	 */
	private static ColorMatrix createHue(float value) {
		// At 0 degrees cos is 1 and sin is 0, so the rows reduce to the identity (0.213 + 0.787 =
		// 1 on the red diagonal). The cos terms and the sin terms in each row each sum to 0, so
		// every row sums to 1 and gray stays gray at any angle; 350 degrees is the same as -10.
		final float angle = (float) (value * Math.PI / 180);
		final float sin = (float) Math.sin(angle);
		final float cos = (float) Math.cos(angle);

		ColorMatrix cm0 = new ColorMatrix(new float[]{
				0.213f + cos * 0.787f + sin * (-0.213f), 0.715f + cos * (-0.715f) + sin * (-0.715f), 0.072f + cos * (-0.072f) + sin * 0.928f,
				0, 0,
				0.213f + cos * (-0.213f) + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f + cos * (-0.072f) + sin * (-0.283f),
				0, 0,
				0.213f + cos * (-0.213f) + sin * (-0.787f), 0.715f + cos * (-0.715f) + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f,
				0, 0,
				0, 0, 0, 1, 0
		});
		
		return cm0;
	}

	/**
	 * Creates a saturation matrix.
	 * 
	 * @param value 0.0 for grayscale, 1.0 leaves colors unchanged, higher values
	 *            over-saturate
	 * @return saturation color matrix
	 */
	private static ColorMatrix createSaturation(float value) {
		ColorMatrix cm = new ColorMatrix();
		// A value of 0 gives pure gray, and values above 1 push colors away from gray, as Kelvin's
		// 2.4 does.
		cm.setSaturation(value);
		return cm;
	}

	/**
	 * Creates a sepia matrix.
	 * 
	 * @param value depth of sepia effect, no effect is represented by a value of 0.0
	 * @return sepia color matrix
	 */
	private static ColorMatrix createSepia(float value) {
		// Blends linearly between the identity and the SEPIA preset's matrix: at depth 0.5 the red
		// diagonal is 0.5 + 0.393 * 0.5 = 0.6965, and at depth 1 the rows equal SEPIA exactly.
		float k = 1 - value;
		ColorMatrix cm = new ColorMatrix(new float[] {
			k + 0.393f * value, 0.769f * value, 0.189f * value, 0, 0,
			0.349f * value, k + 0.686f * value, 0.168f * value, 0, 0,
			0.272f * value, 0.534f * value, k + 0.131f * value, 0, 0,
			0, 0, 0, 1, 0,
		});
		return cm;
	}
	
	/**
	 * Starts from the identity, so a builder with no steps yields an unfiltered matrix. build
	 * hands back the internal matrix itself, so any step called after build would also alter the
	 * returned matrix.
	 */
	private static class FilterBuilder {
		private final ColorMatrix matrix = new ColorMatrix();
		
		public FilterBuilder() {
		}
		
		public FilterBuilder brightness(float value) {
			matrix.postConcat(brightnessMatrix(value));
			return this;
		}
		
		public FilterBuilder contrast(float value) {
			matrix.postConcat(contrastMatrix(value));
			return this;
		}
		
		public FilterBuilder hue(float value) {
			matrix.postConcat(hueMatrix(value));
			return this;
		}
		
		public FilterBuilder saturation(float value) {
			matrix.postConcat(saturationMatrix(value));
			return this;
		}
		
		public FilterBuilder sepia(float value) {
			matrix.postConcat(sepiaMatrix(value));
			return this;
		}
		
		public ColorMatrix build() {
			return matrix;
		}
	}
}
