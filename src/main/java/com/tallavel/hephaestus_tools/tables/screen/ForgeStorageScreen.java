package com.tallavel.hephaestus_tools.tables.screen;

import com.tallavel.hephaestus_tools.mixin.client.SlotAccessor;
import com.tallavel.hephaestus_tools.tables.menu.ForgeStorageMenu;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * The Arsenal's cabinet view as a growing board: a page panel holding the
 * cabinet grid above a drawer with the player inventory. With each stored
 * stack the page grows a fresh nine-cell row for the next stack. The row count
 * is eased toward its target every frame, and slot positions track the
 * animated frame so the grid and drawer move in step with it.
 */
public class ForgeStorageScreen extends AbstractContainerScreen<ForgeStorageMenu> {
    private static final Identifier SPR_PAGE = spr("page");
    private static final Identifier SPR_DRAWER = spr("drawer_panel");
    private static final Identifier SPR_SLOT = spr("drawer_slot");

    // Layout metrics in GUI pixels.
    private static final int PAD = 10;       // slot inset from the page edge
    private static final int HEAD = 15;      // header band: title + fill count
    private static final int CELL = 18;
    private static final int GAP = 6;
    private static final int INV_PAD = 7;    // breathing room around player-inv rows
    private static final int INV_LABEL = 11; // player-inventory label band
    private static final int WIDTH = 182;
    private static final int INV_H = 101;

    private static final int MAX_ROWS = 6;

    // Label colours: main ink for the title, secondary ink for the count and the
    // inventory label, and the accent used for the count when the cabinet is full.
    private static final int INK = 0xFFE3E3E3;
    private static final int INK2 = 0xFF9A8F8C;
    private static final int ACCENT = 0xFFE0921E;

    private float rows = -1f;
    private long lastMs = -1L;

    public ForgeStorageScreen(ForgeStorageMenu menu, Inventory inv, Component title) {
        // Reserved size uses all six rows: 10+15+108+10 page, plus 6 gap, plus 101 drawer, is 250.
        // The drawn frame is usually shorter.
        super(menu, inv, title, WIDTH, pageHeight(MAX_ROWS) + GAP + INV_H);
    }

    private static Identifier spr(String name) {
        return Identifier.fromNamespaceAndPath("hephaestus_tools", "workbench/" + name);
    }

    private static int pageHeight(float rows) {
        // Rows may be fractional mid-animation. Rounding the pixel height lets the page grow
        // smoothly; 1.5 rows gives 10+15+27+10 = 62.
        return PAD + HEAD + Math.round(rows * CELL) + PAD;
    }

    private int currentHeight() {
        return pageHeight(rows) + GAP + INV_H;
    }

    private void animate() {
        long now = Util.getMillis();
        // The frame time is clamped to 0.1 s so a stall cannot produce a huge step.
        float dt = lastMs < 0 ? 1f : Mth.clamp((now - lastMs) / 1000f, 0f, 0.1f);
        lastMs = now;
        int target = this.menu.visibleRows();
        // -1 marks "not yet laid out", so the first frame snaps to the target instead of growing
        // from zero.
        if (rows < 0) {
            rows = target;
        }
        // Exponential ease. At 60 fps roughly 23% of the remaining gap closes per frame. Capping
        // the factor at 1 prevents overshoot.
        rows += (target - rows) * Math.min(1f, dt * 14f);
        // Snaps to the target so the ease does not approach it forever.
        if (Math.abs(target - rows) < 0.01f) {
            rows = target;
        }
        // The frame is re-centred vertically from the animated height every frame.
        this.topPos = (this.height - currentHeight()) / 2;
        layoutSlots();
    }

    private void layoutSlots() {
        int invTop = pageHeight(rows) + GAP;
        for (int i = 0; i < this.menu.slots.size(); i++) {
            Slot slot = this.menu.slots.get(i);
            int x, y;
            if (i < ForgeStorageMenu.SIZE) {
                x = PAD + 1 + (i % ForgeStorageMenu.COLUMNS) * CELL;
                // Cabinet slots sit 1 px inside the 18-px cell sprites drawn at PAD, PAD+HEAD
                // (HEAD+11 equals PAD+HEAD+1). Inactive slots are still positioned but hidden by
                // isActive.
                y = HEAD + 11 + (i / ForgeStorageMenu.COLUMNS) * CELL;
            } else {
                int k = i - ForgeStorageMenu.SIZE;
                x = PAD + 1 + (k % ForgeStorageMenu.COLUMNS) * CELL;
                // The first 27 are the main inventory rows. The hotbar sits 4 px lower.
                if (k < 27) {
                    y = invTop + INV_PAD + INV_LABEL + 1 + (k / ForgeStorageMenu.COLUMNS) * CELL;
                } else {
                    y = invTop + INV_PAD + INV_LABEL + 1 + 3 * CELL + 4;
                }
            }
            ((SlotAccessor) (Object) slot).hephaestusTools$setX(x);
            ((SlotAccessor) (Object) slot).hephaestusTools$setY(y);
        }
    }

    @Override
    protected void init() {
        super.init();
        // Reset so a reopen or resize snaps to the current row count.
        rows = -1f;
        animate();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Must run before super so slots and topPos match this frame's frame size.
        animate();
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(guiGraphics, mouseX, mouseY, partialTick);
        int x = this.leftPos;
        int y = this.topPos;
        int pageH = pageHeight(rows);

        // Page panel, sized to the animated row count so you watch it grow.
        guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, SPR_PAGE, x - 4, y - 4, WIDTH + 8, pageH + 8);
        guiGraphics.fill(x + PAD, y + PAD + HEAD - 4, x + WIDTH - PAD, y + PAD + HEAD - 3, 0xFF3A3434);

        // Grid sized to the animated rows; cells reveal as the panel grows.
        int shownRows = Mth.ceil(rows - 0.05f);
        int visible = this.menu.visibleSlots();
        for (int i = 0; i < Math.min(visible, shownRows * ForgeStorageMenu.COLUMNS); i++) {
            int sx = x + PAD + (i % ForgeStorageMenu.COLUMNS) * CELL;
            int sy = y + PAD + HEAD + (i / ForgeStorageMenu.COLUMNS) * CELL;
            guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, SPR_SLOT, sx, sy, CELL, CELL);
            // The trailing slot (the "+") gets a faint accent so the open slot reads.
            if (i == visible - 1 && this.menu.getSlot(i).getItem().isEmpty()) {
                guiGraphics.fill(sx + 1, sy + 1, sx + CELL - 1, sy + CELL - 1, 0x18E0921E);
            }
        }

        // Drawer with the player inventory below the page.
        int invTop = y + pageH + GAP;
        guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, SPR_DRAWER, x, invTop, WIDTH, INV_H);
        for (int k = 0; k < 36; k++) {
            int sx = x + PAD + (k % ForgeStorageMenu.COLUMNS) * CELL;
            int sy = k < 27
                    ? invTop + INV_PAD + INV_LABEL + (k / ForgeStorageMenu.COLUMNS) * CELL
                    : invTop + INV_PAD + INV_LABEL + 3 * CELL + 4;
            guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, SPR_SLOT, sx, sy, CELL, CELL);
        }
    }

    // The frame's height follows the animation, so the outside-click bounds use the current height.
    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int guiLeft, int guiTop) {
        // The left, top and right edges include the page sprite's 4-px overhang. The bottom edge
        // uses the animated height.
        return mouseX < guiLeft - 4 || mouseY < guiTop - 4
                || mouseX >= guiLeft + WIDTH + 4 || mouseY >= guiTop + currentHeight();
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        guiGraphics.text(this.font, this.title, PAD, PAD, INK, false);
        Component count = Component.literal(this.menu.storedCount() + " / " + ForgeStorageMenu.SIZE);
        // Right-aligned. Switches to the accent colour at 54/54.
        guiGraphics.text(this.font, count, WIDTH - PAD - this.font.width(count), PAD,
                this.menu.storedCount() >= ForgeStorageMenu.SIZE ? ACCENT : INK2, false);
        // Follows the animated page height so the label moves with the drawer.
        guiGraphics.text(this.font, this.playerInventoryTitle, PAD, pageHeight(rows) + GAP + INV_PAD, INK2, false);
    }
}
