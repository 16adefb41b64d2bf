package com.tallavel.hephaestus_tools.client.renderer;

/**
 * Read-only view of how a tool's layers are rendered.
 */
public interface ToolRenderStyle {

    /** Tint for the texture at {@code layer}. */
    int tint(int layer);

    /** Whether the texture at {@code layer} is drawn at all. */
    boolean showLayer(int layer);

    /** Whether the modifier/glow overlays are drawn. */
    boolean showOverlays();

    /** Whether the composite renders translucent. */
    boolean translucent();
}
