// Stand-in for Minecraft's Mth maths helpers.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;

    private Mth() {}

    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }

    public static float clamp(float value, float min, float max) { return Math.min(Math.max(value, min), max); }

    public static double clamp(double value, double min, double max) { return Math.min(Math.max(value, min), max); }

    public static int ceil(double value) { return (int) Math.ceil(value); }

    public static int floor(double value) { return (int) Math.floor(value); }

    /**
     * Exact here; Minecraft's sin reads a lookup table, so results can differ slightly.
     */
    public static float sin(float value) { return (float) Math.sin(value); }

    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
}
