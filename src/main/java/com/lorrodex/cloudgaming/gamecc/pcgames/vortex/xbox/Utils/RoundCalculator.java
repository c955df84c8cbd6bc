/*
 * Static helpers for circular controls. One measures the distance between two points; the other
 * moves a point onto a circle's rim in its own direction, so a knob can be held at the edge.
 */
package com.lorrodex.cloudgaming.gamecc.pcgames.vortex.xbox.Utils;

/**
 * Plane geometry for round controls such as the joystick knob.
 */
public class RoundCalculator {

    private RoundCalculator() {
    }

    /**
     * Straight-line distance between (x1, y1) and (x2, y2), e.g. (0, 0) and (3, 4) give 5.
     */
    public static double calTwoPointDistant(float x1, float y1, float x2, float y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Point on the circle of the given radius around (cx, cy), in the direction of (x, y). For
     * example centre (0, 0), point (30, 40) and radius 10 give (6, 8). When (x, y) is the centre
     * itself there is no direction, and the centre is returned.
     *
     * @return {x, y}
     */
    public static float[] calPointLocationByAngle(float cx, float cy, float x, float y, float radius) {
        // Only exact equality counts; a point a tiny distance off the centre still gets a
        // direction.
        if (x == cx && y == cy) {
            return new float[]{cx, cy};
        }
        // atan2 covers every quadrant and vertical lines. For (30, 40) about the origin it gives
        // about 0.927 rad, whose cosine and sine are 0.6 and 0.8.
        double angle = Math.atan2(y - cy, x - cx);
        float px = (float) (cx + radius * Math.cos(angle));
        float py = (float) (cy + radius * Math.sin(angle));
        return new float[]{px, py};
    }
}
