// Stand-in for Minecraft's RenderPipelines.
package net.minecraft.client.renderer;

public final class RenderPipelines {
    public record Pipeline(String name) {
    }

    /**
     * Only this pipeline exists in this stub.
     */
    public static final Pipeline GUI_TEXTURED = new Pipeline("gui_textured");

    private RenderPipelines() {}
}
