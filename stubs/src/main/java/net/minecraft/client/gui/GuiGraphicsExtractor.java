// Stand-in for Minecraft's GuiGraphicsExtractor: records what a screen draws instead of drawing it.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    /** One recorded draw: a sprite (and whether its texture exists), a fill, a text or an item. */
    public record Draw(String kind, Object what, int x, int y, int width, int height, int color) {
    }

    public final List<Draw> draws = new ArrayList<>();
    private int dx, dy;

    public void translate(int x, int y) {
        dx += x;
        dy += y;
    }

    /**
     * The pipeline argument is ignored.
     */
    public void blitSprite(RenderPipelines.Pipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        boolean exists = GuiGraphicsExtractor.class.getResource("/assets/" + sprite.getNamespace() + "/textures/gui/sprites/" + sprite.getPath() + ".png") != null;
        draws.add(new Draw(exists ? "sprite" : "missing_sprite", sprite, x + dx, y + dy, width, height, 0));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        draws.add(new Draw("fill", null, x1 + dx, y1 + dy, x2 - x1, y2 - y1, color));
    }

    /**
     * The shadow flag is ignored, so a shadowed text is recorded the same as a plain one.
     */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        draws.add(new Draw("text", text.getString(), x + dx, y + dy, font.width(text), 9, color));
    }

    public void item(ItemStack stack, int x, int y) {
        if (!stack.isEmpty()) draws.add(new Draw("item", stack, x + dx, y + dy, 16, 16, 0));
    }
}
