// Stand-in for NeoVitae's SigilItem, written from this mod's calls.
package com.breakinblocks.neovitae.common.item.sigil;

import com.breakinblocks.neovitae.api.sigil.SigilType;
import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SigilItem extends Item {
    private final Supplier<? extends SigilType> type;

    public SigilItem(Properties properties, Supplier<? extends SigilType> type) {
        super(properties);
        this.type = type;
    }

    public SigilType getSigilType(ItemStack stack, Level level) { return type.get(); }
}
