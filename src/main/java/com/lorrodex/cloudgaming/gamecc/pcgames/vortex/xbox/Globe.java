/*
 * The scale factors start at 1, so code that runs before the game screen sets them works at the
 * design size.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox;

/**
 * Screen scale against the 1920x1080 design size. The game screen sets the scale factors once
 * it knows the real landscape size.
 */
public class Globe {

    public static final int landscapeSW = 1920;
    public static final int landscapeSH = 1080;

    public static float landscapeScaleWidht = 1f;
    public static float landscapeScaleHeight = 1f;
}
