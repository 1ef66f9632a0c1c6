/*
 * Builds a color filter that rotates the hue of drawn pixels by a given number of degrees.
 * createHueFilter starts from an identity ColorMatrix, rotateHue multiplies a hue rotation into
 * it, and the result is wrapped as a ColorMatrixColorFilter.
 */
package com.velleren.stylishnamemaker.utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class HueFilter {

    public static ColorFilter createHueFilter(float hue)
    {
        ColorMatrix aMatrix = new ColorMatrix();
        rotateHue(aMatrix,hue);
        return new ColorMatrixColorFilter(aMatrix);
    }
    private static void rotateHue(ColorMatrix cm, float value)
    {
        // Clamps to the range -180..180 degrees and converts to radians. For example, 90 gives π/2
        // (cos 0, sin 1), and 250 is clamped to 180.
        float angle = clamp(value,180f)/180 * (float) Math.PI;

        // Zero leaves the identity matrix, so the filter changes nothing.
        if (angle == 0)
            return;

        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // hue rotation around the luminance axis (weights .213, .715, .072)
        float[] mat = new float[]
                {
                        .213f + cos * .787f + sin * -.213f, .715f + cos * -.715f + sin * -.715f, .072f + cos * -.072f + sin * .928f, 0, 0,
                        .213f + cos * -.213f + sin * .143f, .715f + cos * .285f + sin * .140f, .072f + cos * -.072f + sin * -.283f, 0, 0,
                        .213f + cos * -.213f + sin * -.787f, .715f + cos * -.715f + sin * .715f, .072f + cos * .928f + sin * .072f, 0, 0,
                        0, 0, 0, 1, 0,
                        0, 0, 0, 0, 1
                };

        ColorMatrix mtx = new ColorMatrix(mat);
        // postConcat applies the rotation after whatever the matrix already holds.
        cm.postConcat(mtx);
    }

    private static float clamp(float value, float max)
    {
        return  Math.min(max,Math.max(-max,value));
    }



}
