// Stand-in for NeoVitae's mod class, written from this mod's calls: a sigil type registry, two sigils.
package com.breakinblocks.neovitae;

import com.breakinblocks.neovitae.api.sigil.ISigilEffect;
import com.breakinblocks.neovitae.api.sigil.SigilType;
import com.breakinblocks.neovitae.common.item.sigil.SigilItem;
import com.breakinblocks.neovitae.registry.SigilTypeRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the air and haste sigil types, each backing one sigil item, in neovitae deferred
 * registers; the constructor makes the sigil type registry and attaches both registers to the mod
 * bus.
 */
@Mod("neovitae")
public class NeoVitae {
    public static final DeferredRegister<SigilType> SIGIL_TYPES = DeferredRegister.create(SigilTypeRegistry.SIGIL_TYPE_KEY, "neovitae");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("neovitae");

    public static final DeferredHolder<SigilType, SigilType> AIR = SIGIL_TYPES.register("air", () -> new SigilType(false, 0, c -> 50,
            new ISigilEffect() {
                @Override
                public boolean useOnAir(ServerLevel level, Player player, ItemStack stack) {
                    player.setDeltaMovement(player.getLookAngle().scale(2));
                    return true;
                }
            }));
    public static final DeferredHolder<SigilType, SigilType> HASTE = SIGIL_TYPES.register("haste", () -> new SigilType(true, 20,
            c -> c == SigilType.UseContext.ACTIVE ? 30 : 0,
            new ISigilEffect() {
                @Override
                public void activeTick(ServerLevel level, Player player, ItemStack stack, int slot, boolean selected) {
                    player.addEffect(new MobEffectInstance(MobEffects.HASTE, 40, 0));
                }
            }));
    public static final DeferredItem<SigilItem> AIR_SIGIL = sigil("air_sigil", AIR);
    public static final DeferredItem<SigilItem> HASTE_SIGIL = sigil("haste_sigil", HASTE);

    public NeoVitae(IEventBus modBus) {
        SIGIL_TYPES.makeRegistry(b -> {});
        SIGIL_TYPES.register(modBus);
        ITEMS.register(modBus);
    }

    private static DeferredItem<SigilItem> sigil(String name, DeferredHolder<SigilType, SigilType> type) {
        return ITEMS.register(name, id -> new SigilItem(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).stacksTo(1), type));
    }
}
