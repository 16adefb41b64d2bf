/*
 * Gives the game's event hooks one static entry point into a tool's effects. Each hook collects
 * the effects for the tool's item and materials, builds an EffectContext for the situation, and
 * calls the matching ToolEffect method on each effect in list order. Value-returning hooks feed
 * each effect's result into the next. Most hooks do nothing on an unusable tool. Repair and
 * inventory ticks require only an initialized tool. Item use is handled by a single effect.
 */
package com.tallavel.hephaestus_tools.effect;

import com.tallavel.hephaestus_tools.materials.MaterialId;
import com.tallavel.hephaestus_tools.materials.trait.ToolTraits;
import com.tallavel.hephaestus_tools.tools.modifier.ModifierStatContext;
import com.tallavel.hephaestus_tools.tools.nbt.ToolStack;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Runs the effects on a tool.
 */
public final class ToolEffects {
    private ToolEffects() {
    }

    /**
     * The list order returned here fixes the order in which every hook below runs the effects.
     */
    public static List<ActiveEffect> collect(Item tool, List<MaterialId> materials) {
        return ToolTraits.effects(tool, materials);
    }

    public static List<ActiveEffect> collect(ItemStack tool) {
        return collect(tool.getItem(), ToolStack.getMaterials(tool));
    }

    /**
     * Works from the item and materials rather than a stack, so no usability check applies.
     */
    public static void modifyStats(Item tool, List<MaterialId> materials, ModifierStatContext stats) {
        for (ActiveEffect active : collect(tool, materials)) {
            active.effect().modifyStats(stats, active.level());
        }
    }

    public static float modifyBreakSpeed(LivingEntity holder, ItemStack tool, BlockState state,
                                         @Nullable BlockPos pos, float speed) {
        if (!ToolStack.isUsable(tool)) {
            return speed;
        }
        EffectContext context = EffectContext.mining(holder, tool, state, pos);
        // Chained: each effect receives the previous effect's output. If one effect doubles a
        // speed of 4 to 8 and the next adds 1, the result is 9.
        for (ActiveEffect active : collect(tool)) {
            speed = active.effect().modifyBreakSpeed(context, speed, active.level());
        }
        return speed;
    }

    public static float modifyDamage(LivingEntity attacker, LivingEntity target, ItemStack tool, float amount) {
        if (!ToolStack.isUsable(tool)) {
            return amount;
        }
        EffectContext context = EffectContext.attacking(attacker, tool, target);
        for (ActiveEffect active : collect(tool)) {
            amount = active.effect().modifyDamage(context, amount, active.level());
        }
        return amount;
    }

    public static void afterHit(LivingEntity attacker, LivingEntity target, ItemStack tool, HitDetails hit) {
        if (!ToolStack.isUsable(tool)) {
            return;
        }
        EffectContext context = EffectContext.attacking(attacker, tool, target);
        for (ActiveEffect active : collect(tool)) {
            active.effect().afterHit(context, hit, active.level());
        }
    }

    public static void modifyKillDrops(LivingEntity killer, LivingEntity victim, ItemStack tool,
                                       Collection<ItemEntity> drops) {
        if (!ToolStack.isUsable(tool)) {
            return;
        }
        EffectContext context = EffectContext.attacking(killer, tool, victim);
        for (ActiveEffect active : collect(tool)) {
            active.effect().modifyKillDrops(context, victim, drops, active.level());
        }
    }

    // Lets effects change wear; the result never drops below 0.
    public static int modifyWear(LivingEntity holder, ItemStack tool, int amount, WearCause cause) {
        if (!ToolStack.isUsable(tool)) {
            return amount;
        }
        // Compares by identity, not equality. A tool that is not the exact stack in either hand
        // gets a null slot, so slot-based conditions such as EquippedCondition fail for it.
        EquipmentSlot slot = holder.getMainHandItem() == tool ? EquipmentSlot.MAINHAND
                : holder.getOffhandItem() == tool ? EquipmentSlot.OFFHAND : null;
        EffectContext context = EffectContext.holding(holder, tool, slot);
        for (ActiveEffect active : collect(tool)) {
            // The clamp runs after every effect, not only at the end. A wear of 3 reduced by 5
            // becomes 0, and a later effect adding 2 then yields 2 rather than 0.
            amount = Math.max(0, active.effect().modifyWear(context, amount, cause, active.level()));
        }
        return amount;
    }

    // Asks the tool's effects whether they still mine while broken. Returns the highest claimed fraction, capped at 1, or 0 for none.
    public static float brokenEfficiency(ItemStack tool) {
        // Starting at 0 means negative claims are ignored. This hook has no usability check
        // because it is queried for broken tools. Claims of 0.4 and 1.5 yield 1.
        float best = 0f;
        for (ActiveEffect active : collect(tool)) {
            best = Math.max(best, active.effect().brokenEfficiency(active.level()));
        }
        return Math.min(1f, best);
    }

    public static int modifyRepair(LivingEntity repairer, ItemStack tool, int amount) {
        // Only initialization is checked, so a broken tool can still be repaired. The context has
        // no slot.
        if (!ToolStack.isInitialized(tool)) {
            return amount;
        }
        EffectContext context = EffectContext.holding(repairer, tool, null);
        for (ActiveEffect active : collect(tool)) {
            amount = active.effect().modifyRepair(context, amount, active.level());
        }
        return amount;
    }

    // gets the effect that acts as an item use on a tool, or empty if there is none.
    public static Optional<ItemUse> itemUse(ItemStack tool) {
        ActiveEffect use = useEffect(tool);
        return use == null ? Optional.empty() : use.effect().itemUse(use.level());
    }

    public static boolean canStartUse(LivingEntity user, ItemStack tool, InteractionHand hand) {
        ActiveEffect use = useEffect(tool);
        // False when the tool is unusable or no effect provides an item use.
        return use != null
                && use.effect().canStartUse(EffectContext.holding(user, tool, hand.asEquipmentSlot()), use.level());
    }

    // useTick and finishUse run with the hand the user is currently using.
    public static void useTick(LivingEntity user, ItemStack tool, int remaining) {
        ActiveEffect use = useEffect(tool);
        if (use != null) {
            use.effect().useTick(using(user, tool), remaining, use.level());
        }
    }

    public static boolean finishUse(LivingEntity user, ItemStack tool) {
        ActiveEffect use = useEffect(tool);
        if (use == null) {
            return false;
        }
        // The boolean tells the caller whether a use effect handled the finish.
        use.effect().finishUse(using(user, tool), use.level());
        return true;
    }

    @Nullable
    private static ActiveEffect useEffect(ItemStack tool) {
        if (!ToolStack.isUsable(tool)) {
            return null;
        }
        for (ActiveEffect active : collect(tool)) {
            if (active.effect().itemUse(active.level()).isPresent()) {
                return active;
            }
        }
        return null;
    }

    private static EffectContext using(LivingEntity user, ItemStack tool) {
        // Takes the slot from the hand the user is actively using, which assumes a use is in
        // progress.
        return EffectContext.holding(user, tool, user.getUsedItemHand().asEquipmentSlot());
    }

    public static void inventoryTick(ItemStack tool, ServerLevel level, LivingEntity holder,
                                     @Nullable EquipmentSlot slot) {
        if (!ToolStack.isInitialized(tool)) {
            return;
        }
        // Inventory ticks carry no target, block state or position. Only the slot passed in is
        // known, and it may be null.
        EffectContext context = new EffectContext(level, holder, tool, null, null, null, slot);
        for (ActiveEffect active : collect(tool)) {
            // Usability is rechecked for each effect. While the tool is broken, only effects that
            // opt in through ticksWhileBroken are ticked.
            if (!ToolStack.isUsable(tool) && !active.effect().ticksWhileBroken()) {
                continue;
            }
            active.effect().inventoryTick(context, active.level());
        }
    }

    public static void modifyDrops(ServerLevel level, LivingEntity breaker, ItemStack tool,
                                   BlockState state, BlockPos pos, List<ItemEntity> drops) {
        if (!ToolStack.isUsable(tool)) {
            return;
        }
        // Effects edit the drops list in place. The context assumes the block was broken with the
        // main hand.
        EffectContext context = new EffectContext(level, breaker, tool, null, state, pos, EquipmentSlot.MAINHAND);
        for (ActiveEffect active : collect(tool)) {
            active.effect().modifyDrops(context, drops, active.level());
        }
    }
}
