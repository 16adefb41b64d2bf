// Stand-in for NeoVitae's StreamPresets, written from this mod's calls.
package com.breakinblocks.neovitae.api.stream;

public final class StreamPresets {
    private StreamPresets() {}

    public static StreamEffect.Builder emberMote(double x, double y, double z) { return StreamEffect.builder(x, y, z).color(0xFF8A2A); }

    public static StreamEffect.Builder soulWisp(double x, double y, double z) { return StreamEffect.builder(x, y, z).color(0x9FE8FF); }
}
