/*
 * Stores a staff's spell choice in the stack's custom data and hands the hold-and-release cycle to
 * StaffCasting. A form name and an optional sigil type/item pair sit under their own keys, and
 * readers fall back to the first form or to no sigil. Each writer copies the tag, edits it and
 * sets the component back. Crouching with the main hand imprints; otherwise use begins a cast, and
 * on the server onUseTick and releaseUsing pass the ticks held so far to chargeTick and release.
 * chargeTicks derives the charge time from attack speed, mastery and the Quickening level.
 */
package com.tallavel.hephaestus_tools.compat.neovitae;

import com.tallavel.hephaestus_tools.table.MasteryLevel;
import com.tallavel.hephaestus_tools.table.ToolMastery;
import com.tallavel.hephaestus_tools.tools.item.ModifiableItem;
import com.tallavel.hephaestus_tools.tools.item.ToolCategory;
import com.tallavel.hephaestus_tools.tools.nbt.ToolStack;

import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * A charged casting staff. Each stack holds a form and optionally an imprinted sigil, both
 * stored in the stack's custom data; crouch-right-click imprints, holding use charges and
 * releasing casts. The tooltip shows the sigil if present, otherwise the form.
 */
public class StaffItem extends ModifiableItem {

    /**
     * Mastery selection names; chargeTicks compares the selection against SIGIL_WEAVER.
     */
    public static final String HEMOMANCER = "hemomancer";

    public static final String SIGIL_WEAVER = "sigil_weaver";

    public static final String SOUL_REAVER = "soul_reaver";

    /**
     * setSigil writes and removes both sigil keys together, while hasSigil checks only the type
     * key.
     */
    private static final String SIGIL_TYPE_KEY = "hephaestus_tools_staff_sigil";
    private static final String SIGIL_ITEM_KEY = "hephaestus_tools_staff_sigil_item";
    private static final String FORM_KEY = "hephaestus_tools_staff_form";
    /**
     * Elapsed ticks are this value minus the remaining use time, so the count starts at 0 when use
     * begins.
     */
    private static final int USE_DURATION = 72000;

    /** Every form the staff can hold, in cycle order. */
    public static final List<String> FORMS = List.of("bolt", "nova", "drain");

    public StaffItem(Item.Properties props) {
        super(props);
    }

    @Override
    public Set<ToolCategory> categories() {
        return Set.of();
    }

    @Override
    public float getAttackDamageBonus() {
        return 1.0F;
    }

    /** The charge time in ticks, scaled by attack speed, mastery and Quickening, clamped to 6..40. */
    public static int chargeTicks(ItemStack stack) {
        // Attack speed is floored at 0.5 so the division stays bounded, and stacks that are not
        // initialized use 1.0.
        float speed = ToolStack.isInitialized(stack) ? Math.max(0.5F, ToolStack.getAttackSpeed(stack)) : 1.0F;
        // Example: speed 1.2 gives round(25.0) = 25 ticks; speed 0.5 gives 60, which the clamp
        // later lowers to 40.
        int ticks = Math.round(30.0F / speed);

        // A sigil weaver at tier 2 or higher cuts 30%, so 25 becomes round(17.5) = 18.
        if (ToolMastery.selected(stack).equals(SIGIL_WEAVER) && MasteryLevel.tier(stack) >= 2) {
            ticks = Math.round(ticks * 0.7F);
        }

        // Each Quickening level removes 15% of the current value: level 3 turns 18 into 18 * 0.55
        // = 9.9, rounded to 10.
        ticks = Math.round(ticks * (1.0F - 0.15F * StaffModifiers.level(stack, StaffModifiers.QUICKENING)));

        // The clamp applies last, so no modifier combination yields fewer than 6 or more than 40
        // ticks.
        return Mth.clamp(ticks, 6, 40);
    }

    /** The active form, defaulting to the first cycle entry. */
    public static String form(ItemStack stack) {
        String form = data(stack).getStringOr(FORM_KEY, "");

        // A stored value that is absent or not in FORMS falls back to the first form, bolt.
        return FORMS.contains(form) ? form : FORMS.getFirst();
    }

    /** Advances the form and returns the new one. */
    public static String cycleForm(ItemStack stack) {
        // Wraps around: from drain, (2 + 1) % 3 gives index 0, bolt.
        String next = FORMS.get((FORMS.indexOf(form(stack)) + 1) % FORMS.size());
        // data returns a copy, so the new form takes effect only once the component is set again
        // below.
        CompoundTag tag = data(stack);
        tag.putString(FORM_KEY, next);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

        return next;
    }

    public static Component formName(String form) {
        // The key is built from the form name; for example, bolt gives
        // tooltip.hephaestus_tools.staff.blood_bolt.
        return Component.translatable("tooltip.hephaestus_tools.staff.blood_" + form);
    }

    public static @Nullable Identifier sigilType(ItemStack stack) {
        // tryParse returns null when the stored text does not parse as an identifier.
        return Identifier.tryParse(data(stack).getStringOr(SIGIL_TYPE_KEY, ""));
    }

    public static @Nullable Identifier sigilItem(ItemStack stack) {
        return Identifier.tryParse(data(stack).getStringOr(SIGIL_ITEM_KEY, ""));
    }

    public static boolean hasSigil(ItemStack stack) {
        // Only the type key is checked; the item key may still fail to parse, which
        // appendHoverText guards against.
        return !data(stack).getStringOr(SIGIL_TYPE_KEY, "").isEmpty();
    }

    /** Stores the active sigil or, with nulls, lifts it back to the form. */
    public static void setSigil(ItemStack stack, @Nullable Identifier type, @Nullable Identifier item) {
        CompoundTag tag = data(stack);

        // Both values are required; if either is null, both keys are cleared, so this method never
        // leaves half a sigil stored.
        if (type != null && item != null) {
            tag.putString(SIGIL_TYPE_KEY, type.toString());
            tag.putString(SIGIL_ITEM_KEY, item.toString());
        } else {
            tag.remove(SIGIL_TYPE_KEY);
            tag.remove(SIGIL_ITEM_KEY);
        }

        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    private static CompoundTag data(ItemStack stack) {
        // copyTag returns a separate tag, so callers can edit it without changing the stack until
        // they set the component.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Stacks that ToolStack reports as unusable fail before either branch runs.
        if (!ToolStack.isUsable(stack)) {
            return InteractionResult.FAIL;
        }

        if (player.isShiftKeyDown()) {
            // Imprinting is limited to the main hand, and an off-hand crouch use passes.
            if (hand != InteractionHand.MAIN_HAND) {
                return InteractionResult.PASS;
            }

            // Imprinting runs only on the server, but both sides report success.
            if (level instanceof ServerLevel serverLevel) {
                StaffCasting.imprint(serverLevel, player, stack);
            }

            return InteractionResult.SUCCESS;
        }

        // begin runs on the server, while startUsingItem runs on both sides so each side tracks
        // the hold.
        if (level instanceof ServerLevel serverLevel) {
            StaffCasting.begin(serverLevel, player);
        }

        player.startUsingItem(hand);

        return InteractionResult.CONSUME;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.BOW;
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return USE_DURATION;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int ticksRemaining) {
        // USE_DURATION - ticksRemaining is the number of ticks held so far.
        if (level instanceof ServerLevel serverLevel && entity instanceof Player player) {
            StaffCasting.chargeTick(serverLevel, player, stack, USE_DURATION - ticksRemaining);
        }
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTime) {
        if (level instanceof ServerLevel serverLevel && entity instanceof Player player) {
            // release gets the same elapsed count that chargeTick received during the hold.
            StaffCasting.release(serverLevel, player, stack, USE_DURATION - remainingTime);
        }

        // Returns true on both sides, whether or not release ran.
        return true;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        if (ToolStack.isInitialized(stack)) {
            Identifier item = sigilItem(stack);
            // The sigil item's name is shown only when the type key is set and the item id parses;
            // otherwise the form name is shown.
            Component spell = hasSigil(stack) && item != null
                    ? Component.translatable(BuiltInRegistries.ITEM.getValue(item).getDescriptionId())
                    : formName(form(stack));

            tooltip.accept(Component.translatable("tooltip.hephaestus_tools.staff.spell", spell).withStyle(ChatFormatting.DARK_RED));
        }

        // The base tooltip lines follow the spell line.
        super.appendHoverText(stack, context, display, tooltip, flag);
    }
}
