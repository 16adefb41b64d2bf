/*
 * Runs the server side of the blood staff: imprinting or form cycling, a charge phase, held
 * channels, and discrete casts on release. chargeTick and release both compare the caller's held
 * tick count with StaffItem.chargeTicks, so the same count must reach both for early release and
 * peak detection to agree. release picks exactly one path: an imprinted sigil, the drain channel,
 * the nova, or the bolt. Every cast pays anima through pay(), and every damaging hit goes through
 * strike(), which feeds reward() the damage total. The class fields are constants; all changing
 * state lives on the staff stack, the player and the Neo Vitae handlers.
 */
package com.tallavel.hephaestus_tools.compat.neovitae;

import com.breakinblocks.neovitae.api.NeoVitaeAPI;
import com.breakinblocks.neovitae.api.sigil.ISigilEffect;
import com.breakinblocks.neovitae.api.sigil.SigilType;
import com.breakinblocks.neovitae.api.soul.AnimaTicket;
import com.breakinblocks.neovitae.api.soul.IAnima;
import com.breakinblocks.neovitae.api.spiritus.IPlayerSpiritusHandler;
import com.breakinblocks.neovitae.api.stream.StreamEffect;
import com.breakinblocks.neovitae.api.stream.StreamPresets;
import com.breakinblocks.neovitae.client.particle.ColoredParticleOptions;
import com.breakinblocks.neovitae.common.NVSounds;
import com.breakinblocks.neovitae.common.attribute.NVAttributes;
import com.breakinblocks.neovitae.common.datacomponent.SpiritusType;
import com.breakinblocks.neovitae.common.item.sigil.SigilItem;
import com.breakinblocks.neovitae.common.particle.NVParticles;
import com.breakinblocks.neovitae.registry.SigilTypeRegistry;
import com.tallavel.hephaestus_tools.effect.HitDetails;
import com.tallavel.hephaestus_tools.effect.ToolEffects;
import com.tallavel.hephaestus_tools.effect.WearCause;
import com.tallavel.hephaestus_tools.table.MasteryLevel;
import com.tallavel.hephaestus_tools.table.ToolMastery;
import com.tallavel.hephaestus_tools.table.ToolXp;
import com.tallavel.hephaestus_tools.tools.helper.ToolDurability;
import com.tallavel.hephaestus_tools.tools.nbt.ToolStack;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Gameplay for the blood staff. Using it builds a short charge, then releasing
 * either looses the selected form or triggers the imprinted sigil.
 *
 * <p>Holding a sigil in the off hand imprints its power on the staff; a blank off hand
 * cycles the built-in forms, or clears an existing imprint.
 */
public final class StaffCasting {

    /**
     * Base anima cost of a bolt before cost() reductions. The nova pays one and a half times this.
     */
    private static final int BOLT_COST = 150;
    /**
     * Base reach in blocks for the bolt and sigil casts. range() adds 8 blocks per Far Reach
     * level. The nova radius grows separately by 1.5 per level.
     */
    private static final double BOLT_RANGE = 28.0;
    private static final double SIGIL_RANGE = 24.0;
    /**
     * Nova radius in blocks before Far Reach, measured from the caster's position.
     */
    private static final double NOVA_RADIUS = 4.0;
    /**
     * Distance passed to every sendToNearby call, so players farther away than this receive none
     * of the stream effects.
     */
    private static final double VIEW_RANGE = 48.0;

    /** Ticks between strikes while the drain channel is held. */
    private static final int DRAIN_INTERVAL = 10;
    /**
     * Cooldown in ticks applied after a successful cast or after a channel is released.
     */
    private static final int COOLDOWN = 10;

    // The imprint runes and the sigil vfx share the sigil colour.
    private static final int BLOOD = 0xB5121F;
    /**
     * Used for an imprinted staff in color(), the imprint runes, and the castSigil beam, so sigil
     * visuals never take the infusion or spiritus tint.
     */
    private static final int SIGIL = 0xFF6A1F;
    /**
     * Indexed by SpiritusType ordinal modulo the array length, so an enum with more values than
     * colours wraps around instead of overflowing.
     */
    private static final int[] SPIRITUS = {0x4FE3F0, 0x4BD66B, 0xF07A2A, 0xC8A2FF, 0xE8323C};
    /**
     * Indexed directly by StaffModifiers.infusion when that value is zero or more. A negative
     * value means no infusion and skips the array.
     */
    private static final int[] INFUSION = {0x4BD66B, 0xF07A2A, 0xC8A2FF, 0xE8323C};

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private StaffCasting() {
    }

    // --- state ------------------------------------------------------------

    private static int tier(final ItemStack staff, final String path) {
        // A path contributes its mastery tier only while it is the selected path. Any other path
        // reads 0, so only one path's bonuses apply at a time.
        return ToolMastery.selected(staff).equals(path) ? MasteryLevel.tier(staff) : 0;
    }

    /**
     * Thin shorthand for a modifier's level. Every bonus formula below multiplies this level, so a
     * missing modifier (level 0) leaves that factor at its neutral value.
     */
    private static int mod(final ItemStack staff, final Identifier modifier) {
        return StaffModifiers.level(staff, modifier);
    }

    /**
     * Resolves the imprint into a live SigilType. It returns null when there is no imprint, no
     * stored id, no sigil registry, or the id is not registered. In that last case release and
     * chargeTick fall back to the staff's form even though hasSigil is true.
     */
    private static @Nullable SigilType sigil(final ServerLevel level, final ItemStack staff) {
        if (!StaffItem.hasSigil(staff)) {
            return null;
        }
        final Identifier id = StaffItem.sigilType(staff);
        if (id == null) {
            return null;
        }
        final var registry = level.registryAccess().lookup(SigilTypeRegistry.SIGIL_TYPE_KEY);
        return registry.isEmpty()
                ? null
                : registry.get().get(ResourceKey.create(SigilTypeRegistry.SIGIL_TYPE_KEY, id))
                        .map(Holder.Reference::value).orElse(null);
    }

    /**
     * Blood colour. An imprinted sigil or a chosen infusion gives a fixed tint; a Soul
     * Reaver with spiritus to hand takes the colour of the largest spiritus; otherwise
     * the blood is red.
     */
    private static int color(final Player player, final ItemStack staff) {
        // Order of precedence: an imprint beats an infusion, which beats the spiritus tint, which
        // beats plain blood. This tint only drives the charge and channel visuals; casts take
        // their colour from power().
        if (StaffItem.hasSigil(staff)) {
            return SIGIL;
        }
        final int infusion = StaffModifiers.infusion(staff);
        if (infusion >= 0) {
            return INFUSION[infusion];
        }
        if (tier(staff, StaffItem.SOUL_REAVER) > 0) {
            final IPlayerSpiritusHandler handler = NeoVitaeAPI.getInstance().getPlayerSpiritusHandler();
            final SpiritusType type = handler.getLargestSpiritusType(player);
            // Requires at least one whole unit of the largest spiritus, which matches the highest
            // price power() charges. The tint therefore only shows when an empowered bolt could
            // usually be afforded.
            if (type != null && handler.getTotalSpiritus(type, player) >= 1.0) {
                return SPIRITUS[type.ordinal() % SPIRITUS.length];
            }
        }
        return BLOOD;
    }

    private static double range(final ItemStack staff, final double base) {
        // Adds 8 blocks per Far Reach level. For example, a bolt with Far Reach 2 reaches 28 + 16
        // = 44 blocks.
        return base + 8.0 * mod(staff, StaffModifiers.FAR_REACH);
    }

    // --- effect helpers ---------------------------------------------------

    private static void sound(final ServerLevel level, final Player player, final SoundEvent sound,
            final float volume, final float pitch) {
        // A null player argument makes the sound audible to everyone nearby, including the caster.
        level.playSound(null, player.blockPosition(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    private static void particles(final ServerLevel level, final ParticleType<ColoredParticleOptions> type,
            final int color, final double x, final double y, final double z, final int count,
            final double spread, final double speed) {
        // Sends the same spread on all three axes, so each burst is a cube around the point.
        level.sendParticles(new ColoredParticleOptions(type, color), x, y, z, count, spread, spread, spread, speed);
    }

    /** The staff tip, just beyond the caster's face. */
    private static Vec3 tip(final Player player) {
        // 0.8 blocks along the look vector, then dropped 0.15 blocks, so effects start just below
        // and in front of the eyes rather than inside the camera.
        return player.getEyePosition().add(player.getLookAngle().scale(0.8))
                .add(0, -0.15, 0);
    }

    private static Vec3 center(final LivingEntity entity) {
        // Mid-height of the entity's bounding box. Beams and particles aim here rather than at the
        // feet.
        return new Vec3(entity.getX(), entity.getY() + entity.getBbHeight() * 0.5, entity.getZ());
    }

    // --- imprinting -------------------------------------------------------

    /**
     * Empty off hand: cycle forms (or clear an imprint). With a sigil in the off hand:
     * imprint it.
     */
    static void imprint(final ServerLevel level, final Player player, final ItemStack staff) {
        // Three outcomes follow: an empty off hand clears or cycles, a sigil item imprints, and
        // anything else does nothing.
        final ItemStack offhand = player.getOffhandItem();

        if (offhand.isEmpty()) {
            // An existing imprint is cleared first. Cycling forms only happens on a staff with no
            // imprint, so one use never does both.
            if (StaffItem.hasSigil(staff)) {
                StaffItem.setSigil(staff, null, null);
                sound(level, player, NVSounds.SIGIL_TOGGLE_OFF.get(), 0.6F, 1.0F);
                player.sendOverlayMessage(Component.translatable("message.hephaestus_tools.staff.cleared"));
            } else {
                final String form = StaffItem.cycleForm(staff);
                final Vec3 tip = tip(player);
                sound(level, player, NVSounds.SIGIL_TOGGLE_ON.get(), 0.5F, 1.3F);
                particles(level, NVParticles.RUNE_GLOW.get(), color(player, staff),
                        tip.x, tip.y, tip.z, 8, 0.2, 0.02);
                player.sendOverlayMessage(Component.translatable(
                        "tooltip.hephaestus_tools.staff.spell", StaffItem.formName(form)));
            }
            return;
        }

        // Pattern match binds the sigil item so its type can be read from the off-hand stack.
        if (!(offhand.getItem() instanceof SigilItem sigilItem)) {
            return; // a non-sigil in the off hand does nothing
        }

        final SigilType type = sigilItem.getSigilType(offhand, level);
        final var registry = level.registryAccess().lookup(SigilTypeRegistry.SIGIL_TYPE_KEY);
        if (type == null || registry.isEmpty()) {
            return;
        }
        // Finds the registry key by identity (==) with the item's SigilType value. A type that is
        // not the registered instance yields no id and the imprint is skipped.
        final Identifier typeId = registry.get().listElements()
                .filter(holder -> holder.value() == type)
                .map(holder -> holder.key().identifier())
                .findFirst().orElse(null);
        if (typeId == null) {
            return;
        }

        // Stores both the sigil type id and the off-hand item's registry id. The off-hand item is
        // not consumed here.
        StaffItem.setSigil(staff, typeId, BuiltInRegistries.ITEM.getKey(offhand.getItem()));
        sound(level, player, NVSounds.ALCHEMY_ARRAY_CRAFT.get(), 0.7F, 1.2F);
        final Vec3 tip = tip(player);
        particles(level, NVParticles.RUNE_GLOW.get(), SIGIL, tip.x, tip.y, tip.z, 14, 0.25, 0.02);
        // The spiral stream starts at the player and ends at the tip, drawing the rune light into
        // the staff.
        StreamEffect.builder(player).to(tip.x, tip.y, tip.z).color(SIGIL)
                .scale(0.05F).speed(2.5F).gravity(0.0F).spiralInto(true).spiralRadius(0.3F)
                .spiralSpeed(0.5F).approachHeight(0.4F).alphaStart(0.2F).alphaEnd(0.9F).glow(true)
                .build().sendToNearby(level, player.blockPosition(), VIEW_RANGE);
        player.sendOverlayMessage(Component.translatable("message.hephaestus_tools.staff.imprinted",
                Component.translatable(offhand.getItem().getDescriptionId())));
    }

    // --- casting ----------------------------------------------------------

    /** Begin charging a spell. */
    static void begin(final ServerLevel level, final Player player) {
        // Only a sound: no cost, no state change. Charging progress is driven entirely by the held
        // count passed to chargeTick.
        sound(level, player, NVSounds.SIGIL_TOGGLE_ON.get(), 0.5F, 0.8F);
    }

    /**
     * Per-tick spell visuals and continuous effects while the spell is held. While
     * charging, wisps stream in to the caster; on the tick the charge completes a burst
     * plays at the tip. After that, an imprinted toggleable sigil or the drain form keeps
     * channelling for as long as the button is held.
     */
    static void chargeTick(final ServerLevel level, final Player player, final ItemStack staff,
            final int held) {
        // Charge length comes from the staff each tick, so a change in the staff's data mid-use
        // moves the peak.
        final int charge = StaffItem.chargeTicks(staff);
        final int color = color(player, staff);
        final double x = player.getX();
        final double y = player.getY();
        final double z = player.getZ();

        // Rune circle spins at the feet the whole time.
        if (held % 2 == 0) {
            final double spin = held * 0.3;
            for (int i = 0; i < 3; i++) {
                final double angle = spin + i * (Math.PI * 2 / 3);
                particles(level, NVParticles.RUNE_GLOW.get(), color,
                        x + Math.cos(angle) * 1.2, y + 0.1, z + Math.sin(angle) * 1.2, 1, 0.0, 0.0);
            }
        }

        // Before the peak, only visuals play and the method returns early. No channel runs and
        // nothing is paid.
        if (held < charge) {
            // Wisps stream in to the caster from the ring
            if (held % 3 == 0) {
                final double angle = held * 0.55;
                final double height = held % 6 == 0 ? 2.4 : 0.2;
                StreamEffect.builder(x + Math.cos(angle) * 2.4, y + height, z + Math.sin(angle) * 2.4)
                        .toTracked(player).color(color).scale(0.05F).speed(2.4F).gravity(0.0F)
                        .wobble(0.03F).wobbleFrequency(0.8F).spiralInto(true).spiralRadius(0.8F)
                        .spiralSpeed(0.5F).approachHeight(1.2F).alphaStart(0.1F).alphaEnd(0.9F)
                        .glow(true).build().sendToNearby(level, player.blockPosition(), VIEW_RANGE);
            }
            if (held % 4 == 0) {
                particles(level, NVParticles.BLOOD_FLAME.get(), color, x, y + 0.4, z, 3, 0.5, 0.02);
            }
            return;
        }

        // Peaked
        final Vec3 tip = tip(player);
        // Exact equality fires the peak burst on one tick only. If the held count skips past
        // charge, the burst is missed while later branches still run.
        if (held == charge) {
            sound(level, player, NVSounds.ALCHEMY_ARRAY_ACTIVATE.get(), 0.6F, 1.4F);
            particles(level, NVParticles.BLOOD_GLOW.get(), color, tip.x, tip.y, tip.z, 16, 0.2, 0.03);
        }

        // The mote flickers at the tip, breathing slowly
        if ((held - charge) % 8 == 0) {
            StreamPresets.emberMote(tip.x, tip.y, tip.z).color(color).scale(0.14F)
                    .lifetime(10).build().sendToNearby(level, player.blockPosition(), VIEW_RANGE);
        }

        // Channelled spells hold a live link for as long as the button is down
        final SigilType type = sigil(level, staff);
        // An imprint takes priority. The drain channel runs only on an unimprinted staff, or one
        // whose imprint failed to resolve.
        if (type != null) {
            channelSigil(level, player, staff, type, held - charge);
        } else if (StaffItem.form(staff).equals("drain")) {
            channelDrain(level, player, staff, held - charge, color);
        }
    }

    /**
     * Held sigil channel: pays the sigil's active cost once per drain interval and runs
     * its {@code activeTick} while the button is held.
     */
    private static void channelSigil(final ServerLevel level, final Player player,
            final ItemStack staff, final SigilType type, final int elapsed) {
        // Non-toggleable sigils do nothing while held; they fire once in castSigil on release.
        if (!type.isToggleable()) {
            return;
        }
        final ISigilEffect effect = type.effect().orElse(null);
        if (effect == null) {
            return;
        }
        // Math.max(1, …) keeps a zero or negative drain interval from dividing by zero. At elapsed
        // 0, the peak tick, the first payment is taken immediately. A failed payment ends the use,
        // which leads to release.
        if (elapsed % Math.max(1, type.drainInterval()) == 0
                && !pay(player, staff, type.getCostForContext(SigilType.UseContext.ACTIVE))) {
            player.stopUsingItem();
            return;
        }
        // Runs every tick after a successful or not-yet-due payment, using the currently selected
        // hotbar slot as the slot argument.
        effect.activeTick(level, player, staff, player.getInventory().getSelectedSlot(), true);
    }

    /** Held Life Drain: a thin link that leeches a fraction of a full bolt per strike. */
    private static void channelDrain(final ServerLevel level, final Player player, final ItemStack staff,
            final int elapsed, final int color) {
        // Strikes only on every 10th tick after the peak, starting at the peak tick.
        if (elapsed % DRAIN_INTERVAL != 0) {
            return;
        }
        // Base reach 16.8 plus 8 per Far Reach. Only the first creature caught on the aim line is
        // drained.
        final Aim aim = aim(level, player, range(staff, 16.8));
        // No target means no payment. Holding the drain into empty air costs nothing.
        if (aim.entity() == null || !(aim.entity().getEntity() instanceof LivingEntity target)) {
            return;
        }
        // Base 45 goes through cost(), so the same reductions as a bolt apply. A failed payment
        // ends the use.
        if (!pay(player, staff, 45)) {
            player.stopUsingItem();
            return;
        }
        // power() is told not to burn spiritus, so a drain strike is never empowered. Each strike
        // deals 35% of the unempowered bolt damage.
        final Power power = power(player, staff, false);
        final float dealt = strike(level, player, staff, target, power.damage() * 0.35F);
        StreamEffect.builder(target).toTracked(player).color(color).scale(0.07F).speed(3.0F)
                .gravity(0.1F).wobble(0.04F).wobbleFrequency(1.2F).spiralInto(true)
                .spiralRadius(0.3F).spiralSpeed(0.4F).approachHeight(0.6F).alphaStart(0.3F)
                .alphaEnd(0.95F).glow(true).build().sendToNearby(level, player.blockPosition(), VIEW_RANGE);
        final Vec3 at = center(target);
        particles(level, NVParticles.BLOOD_DRIP.get(), color, at.x, at.y, at.z, 5, 0.25, 0.0);
        sound(level, player, NVSounds.BLOOD_SIPHON.get(), 0.4F, 0.9F);
        reward(level, player, staff, target, dealt);

        // The held drain wears the staff every 40 ticks
        if (elapsed % 40 == 0) {
            ToolDurability.hurt(staff, 1, level, player, WearCause.USE);
        }
    }

    static void release(final ServerLevel level, final Player player, final ItemStack staff,
            final int held) {
        final Vec3 tip = tip(player);

        // An early release pays nothing, wears nothing and sets no cooldown, so the player can
        // start charging again at once.
        if (held < StaffItem.chargeTicks(staff)) {
            // Released early: the blood refuses to take
            sound(level, player, NVSounds.SIGIL_TOGGLE_OFF.get(), 0.4F, 0.7F);
            particles(level, NVParticles.BLOOD_DRIP.get(), BLOOD, tip.x, tip.y, tip.z, 6, 0.15, 0.0);
            return;
        }

        // A channel pays while held; releasing it only ends it
        final SigilType type = sigil(level, staff);
        final String form = StaffItem.form(staff);
        // A toggleable sigil, or the drain form when no sigil resolved, counts as a channel. Its
        // costs were paid during chargeTick, so release only adds the cooldown and applies no
        // wear.
        if (type != null ? type.isToggleable() : form.equals("drain")) {
            sound(level, player, NVSounds.SIGIL_TOGGLE_OFF.get(), 0.5F, 1.0F);
            player.getCooldowns().addCooldown(staff, COOLDOWN);
            return;
        }

        // Sigil Weaver III: a fifth of casts are free
        final boolean free = tier(staff, StaffItem.SIGIL_WEAVER) >= 3
                && player.getRandom().nextFloat() < 0.2F;

        // Each cast method returns false when it fails to pay or fire. Any form other than "nova"
        // falls through to the bolt.
        final boolean cast = type != null
                ? castSigil(level, player, staff, type, free)
                : (form.equals("nova") ? castNova(level, player, staff, free) : castBolt(level, player, staff, free));
        // A failed cast returns before wear and cooldown, so the player may retry immediately.
        if (!cast) {
            return; // nothing was cast
        }
        if (!free) {
            ToolDurability.hurt(staff, 1, level, player, WearCause.USE);
        }
        player.getCooldowns().addCooldown(staff, COOLDOWN);
    }

    // --- cost + power -----------------------------------------------------

    private static int cost(final Player player, final ItemStack staff, final int base) {
        // The attribute is read as a percentage. The Math.max(0.0, …) below stops a reduction
        // above 100% from turning the cost negative.
        final double reduction = player.getAttributeValue(NVAttributes.SIGIL_COST_REDUCTION) / 100.0;
        final int weaver = tier(staff, StaffItem.SIGIL_WEAVER);
        // Sigil Weaver tiers 1, 2 and 3+ cut the cost by 15%, 25% and 35%.
        final double mastery = weaver >= 3 ? 0.35 : (weaver == 2 ? 0.25 : (weaver == 1 ? 0.15 : 0.0));
        // 6% per Thrift level. The three factors multiply and the result is truncated with a floor
        // of 1. For example, base 150, no attribute, Weaver 2 and Thrift 1 give 150 × 0.75 × 0.94
        // = 105.75, which becomes 105.
        final double thrift = 0.06 * mod(staff, StaffModifiers.THRIFT);
        return Math.max(1, (int) (base * Math.max(0.0, 1.0 - reduction)
                * (1.0 - mastery) * (1.0 - thrift)));
    }

    /** Syphons the (modified) cost; creative is free. */
    private static boolean pay(final Player player, final ItemStack staff, final int base) {
        // Zero or negative costs succeed without touching anima, as do all costs in creative mode.
        if (base <= 0 || player.isCreative()) {
            return true;
        }
        final IAnima anima = NeoVitaeAPI.getInstance().getAnima(player.getUUID());
        // A player with no anima record cannot pay, so every paid cast fails for them.
        if (anima == null) {
            return false;
        }
        // The cost() reductions are applied here, so callers always pass the unreduced base.
        return anima.syphonAndDamage(player, AnimaTicket.create(cost(player, staff, base))).success();
    }

    /** A resolved aim: the block line, plus any creature caught first on it. */
    private record Aim(Vec3 origin, Vec3 end, BlockHitResult block, @Nullable EntityHitResult entity) {

        /** Where the cast lands: the struck creature, else the block, else the max reach. */
        Vec3 point() {
            // end is already the block hit, or the full reach when nothing blocked. point()
            // therefore falls back block-then-air without checking the block result itself.
            return this.entity != null ? this.entity.getLocation() : this.end;
        }
    }

    private static Aim aim(final ServerLevel level, final Player player, final double range) {
        final Vec3 origin = player.getEyePosition();
        final Vec3 reach = origin.add(player.getLookAngle().scale(range));
        // Clips against block outlines and ignores fluids, so aiming through water reaches what
        // lies beyond.
        final BlockHitResult block = level.clip(new ClipContext(
                origin, reach, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        final Vec3 end = block.getType() == HitResult.Type.MISS ? reach : block.getLocation();
        // Searches creatures only up to the block stop, so nothing behind a wall is hit. The
        // search box is inflated by 1 and the hit margin is 0, so the creature's own box must
        // cross the line.
        final EntityHitResult entity = ProjectileUtil.getEntityHitResult(player, origin, end,
                new AABB(origin, end).inflate(1.0),
                e -> !e.isSpectator() && e.isPickable() && e != player && e.isAlive(), 0.0);
        return new Aim(origin, end, block, entity);
    }

    /** One visual link between two points. */
    private static void beam(final ServerLevel level, final Player player, final Vec3 from,
            final Vec3 to, final int color, final float scale) {
        // Straight, gravity-free stream from one point to another. The caller's scale sets the
        // thickness: empowered bolts 0.07, plain bolts 0.05, chains and sigils 0.04.
        StreamEffect.builder(from.x, from.y, from.z).to(to.x, to.y, to.z).color(color)
                .scale(scale).speed(5.0F).gravity(0.0F).wobble(0.01F).wobbleFrequency(2.4F)
                .spiralInto(false).approachHeight(0.0F).alphaStart(0.7F).alphaEnd(0.9F)
                .glow(true).drainSpeed(4.0F).trailDensity(3)
                .rawTrailColor(true)
                .build().sendToNearby(level, player.blockPosition(), VIEW_RANGE);
    }

    /** Impact flash + burst at a point, in the cast's colour. */
    private static void impact(final ServerLevel level, final Player player, final Vec3 at, final int color) {
        // Purely visual: one mote and two particle bursts in the cast's colour at the landing
        // point.
        StreamPresets.emberMote(at.x, at.y, at.z).color(color).scale(0.22F)
                .lifetime(12).build().sendToNearby(level, player.blockPosition(), VIEW_RANGE);
        particles(level, NVParticles.BLOOD_GLOW.get(), color, at.x, at.y, at.z, 12, 0.25, 0.04);
        particles(level, NVParticles.BLOOD_FLAME.get(), color, at.x, at.y, at.z, 8, 0.2, 0.03);
    }

    /**
     * The imprinted sigil fires as a discrete cast: it tries the aimed creature, then the
     * aimed block, then the air, pays one cast cost, then draws a coloured beam so the
     * link is visible.
     */
    private static boolean castSigil(final ServerLevel level, final Player player, final ItemStack staff,
            final SigilType type, final boolean free) {
        // A sigil type with no effect fails the cast outright, before any aim or payment.
        final ISigilEffect effect = type.effect().orElse(null);
        if (effect == null) {
            return false;
        }

        final Aim aim = aim(level, player, range(staff, SIGIL_RANGE));
        SigilType.UseContext context = SigilType.UseContext.AIR;
        boolean fired = false;

        // The creature, then the block, then air. Each later attempt runs only if the earlier ones
        // did not fire. context ends as the last attempt made, which is the one that fired.
        if (aim.entity() != null) {
            fired = effect.useOnEntity(level, player, staff, aim.entity().getEntity());
            context = SigilType.UseContext.ENTITY;
        }
        if (!fired && aim.block().getType() == HitResult.Type.BLOCK) {
            fired = effect.useOnBlock(level, player, staff,
                    aim.block().getBlockPos(), aim.block().getDirection(), aim.block().getLocation());
            context = SigilType.UseContext.BLOCK;
        }
        if (!fired) {
            fired = effect.useOnAir(level, player, staff);
            context = SigilType.UseContext.AIR;
        }
        if (!fired) {
            sound(level, player, NVSounds.SIGIL_TOGGLE_OFF.get(), 0.4F, 0.7F);
            return false;
        }

        // The cost is paid only after the effect has fired, at the rate for the context that
        // fired. A failed payment fails the cast: no beam, experience, wear or cooldown.
        if (!free && !pay(player, staff, type.getCostForContext(context))) {
            sound(level, player, NVSounds.SIGIL_TOGGLE_OFF.get(), 0.4F, 0.7F);
            return false;
        }

        final Vec3 at = aim.point();
        // The beam always uses the sigil colour and ends at aim.point(). That is the creature even
        // when a block or air use is what fired.
        beam(level, player, tip(player), at, SIGIL, 0.04F);
        particles(level, NVParticles.RUNE_GLOW.get(), SIGIL, at.x, at.y, at.z, 16, 0.3, 0.02);
        sound(level, player, NVSounds.SIGIL_ACTIVATE.get(), 0.6F, 1.0F);
        if (player instanceof ServerPlayer serverPlayer) {
            // A flat 2 experience per successful sigil cast, independent of any damage the sigil
            // deals.
            ToolXp.addXp(staff, serverPlayer, 2);
        }
        return true;
    }

    /** The effective bolt power: base damage scaled by the blood paths and the Reaver's draw. */
    private record Power(float damage, int color, boolean empowered) {
    }

    /**
     * damage = (2 + attack damage) × efficiency × (1 + 0.15 per Hemomancer tier) × (1 + 0.12 per
     * Blood Surge) × (1 + 0.1 per Destructive). For example, attack 4, efficiency 1, Hemomancer 2
     * and Blood Surge 1 give 6 × 1.3 × 1.12 = 8.736.
     */
    private static Power power(final Player player, final ItemStack staff, final boolean burnSpiritus) {
        final int soul = tier(staff, StaffItem.SOUL_REAVER);
        final int infusion = StaffModifiers.infusion(staff);
        int color = infusion >= 0 ? INFUSION[infusion] : BLOOD;
        float damage = (2.0F + ToolStack.getAttackDamage(staff)) * ToolStack.efficiency(staff);
        damage *= 1.0F + 0.15F * tier(staff, StaffItem.HEMOMANCER);
        damage *= 1.0F + 0.12F * mod(staff, StaffModifiers.BLOOD_SURGE);
        damage *= 1.0F + 0.1F * mod(staff, StaffModifiers.DESTRUCTIVE);

        boolean empowered = false;
        // Only when spiritus burning is allowed and a Soul Reaver tier is selected. Tier 3+ pays
        // 0.5 spiritus for ×1.6 damage; tiers 1–2 pay 1.0 for ×1.3. Spiritus that is too low
        // leaves the bolt unempowered, with no partial consumption.
        if (burnSpiritus && soul > 0) {
            final IPlayerSpiritusHandler handler = NeoVitaeAPI.getInstance().getPlayerSpiritusHandler();
            final SpiritusType type = handler.getLargestSpiritusType(player);
            final double price = soul >= 3 ? 0.5 : 1.0;
            if (type != null && handler.getTotalSpiritus(type, player) >= price) {
                handler.consumeSpiritus(type, player, price);
                empowered = true;
                // An infusion colour outranks the spiritus tint, but the empowered damage still
                // applies.
                if (infusion < 0) {
                    color = SPIRITUS[type.ordinal() % SPIRITUS.length];
                }
                damage *= soul >= 3 ? 1.6F : 1.3F;
            }
        }
        return new Power(damage, color, empowered);
    }

    /**
     * The blood bolt: pierce, chain, and soul detonation as the paths allow.
     * Every hit goes through {@link #strike}, so the tool's hit effects and the staff's
     * infusions apply to the pierce, the chain and the detonation alike.
     */
    private static boolean castBolt(final ServerLevel level, final Player player, final ItemStack staff,
            final boolean free) {
        // Payment comes before any effect. A failed payment plays the fizzle sound and returns
        // false, so there is no wear or cooldown.
        if (!free && !pay(player, staff, BOLT_COST)) {
            sound(level, player, NVSounds.SIGIL_TOGGLE_OFF.get(), 0.4F, 0.7F);
            return false;
        }

        final int hemo = tier(staff, StaffItem.HEMOMANCER);
        final int soul = tier(staff, StaffItem.SOUL_REAVER);
        // The spiritus burn happens here, after payment, so the empowerment is consumed even if
        // the bolt then strikes nothing.
        final Power power = power(player, staff, true);
        final int color = power.color();
        final float damage = power.damage();

        final Vec3 origin = player.getEyePosition();
        final Vec3 reach = origin.add(player.getLookAngle().scale(range(staff, BOLT_RANGE)));
        final BlockHitResult block = level.clip(new ClipContext(
                origin, reach, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // Same block stop as aim(), but the bolt then gathers every creature on the line instead
        // of only the first.
        final Vec3 end = block.getType() == HitResult.Type.MISS ? reach : block.getLocation();

        // Everything on the line, nearest first: the bolt pierces into the stack
        final List<LivingEntity> line = new ArrayList<>(level.getEntitiesOfClass(LivingEntity.class,
                new AABB(origin, end).inflate(1.0),
                e -> e != player && e.isAlive() && !e.isSpectator() && e.isPickable()
                        && e.getBoundingBox().inflate(0.3).clip(origin, end).isPresent()));
        // Nearest to the eye first, so the Impale capacity takes the closest bodies.
        line.sort(Comparator.comparingDouble(e -> e.distanceToSqr(origin)));

        // One body, plus one more per Impale level
        final int capacity = 1 + mod(staff, StaffModifiers.IMPALE);
        // Copied into a new list so the chain step can append to it without altering line.
        final List<LivingEntity> struck = new ArrayList<>(line.subList(0, Math.min(capacity, line.size())));
        // The beam stops in the last struck body only when the line held at least as many bodies
        // as the capacity. With fewer, the bolt visibly passes through to the block or full reach.
        final Vec3 at = line.size() >= capacity && !struck.isEmpty() ? center(struck.getLast()) : end;

        beam(level, player, tip(player), at, color, power.empowered() ? 0.07F : 0.05F);
        impact(level, player, at, color);
        sound(level, player, NVSounds.BLOOD_SIPHON.get(), 0.7F, power.empowered() ? 0.7F : 1.2F);
        // An empty line still counts as a cast, so wear and cooldown apply after a miss.
        if (struck.isEmpty()) {
            return true; // nothing on the line to strike
        }

        float dealt = 0.0F;

        // Pierce: each further body takes a fifth less
        float falloff = 1.0F;
        for (final LivingEntity target : struck) {
            dealt += strike(level, player, staff, target, damage * falloff);
            final Vec3 p = center(target);
            particles(level, NVParticles.BLOOD_GLOW.get(), color, p.x, p.y, p.z, 6, 0.2, 0.03);
            falloff *= 0.8F;
        }

        // Both the chain and the detonation start from the last pierced body, not from a chained
        // one.
        final LivingEntity last = struck.getLast();

        // Hemomancer II+: chain onward to the nearest body not yet struck
        if (hemo >= 2) {
            LivingEntity previous = last;
            for (int i = 0; i < hemo - 1; i++) {
                final LivingEntity from = previous;
                final LivingEntity next = nearby(level, player, from, 5.0).stream()
                        .filter(e -> !struck.contains(e))
                        .min(Comparator.comparingDouble(e -> e.distanceToSqr(from)))
                        .orElse(null);
                if (next == null) {
                    break;
                }
                beam(level, player, center(from), center(next), color, 0.04F);
                dealt += strike(level, player, staff, next, damage * 0.5F);
                // Appending to struck keeps later hops and the detonation from hitting the same
                // body again.
                struck.add(next);
                previous = next;
            }
        }

        // Soul Reaver, empowered: the last pierced body detonates, a bloom over the wounded
        if (soul >= 2 && power.empowered()) {
            final double radius = soul >= 3 ? 4.0 : 3.0;
            for (final LivingEntity other : nearby(level, player, last, radius)) {
                if (struck.contains(other)) {
                    continue;
                }
                dealt += strike(level, player, staff, other, damage * 0.4F);
                final Vec3 p = center(other);
                particles(level, NVParticles.BLOOD_FLAME.get(), color, p.x, p.y, p.z, 6, 0.2, 0.03);
            }
            // The bloom is drawn at the bolt's landing point, sized to the radius, even though the
            // damage is centred on the last pierced body.
            StreamPresets.soulWisp(at.x, at.y, at.z).color(color)
                    .scale((float) radius * 0.12F).lifetime(14).build()
                    .sendToNearby(level, player.blockPosition(), VIEW_RANGE);
        }

        // Rewards are credited with the last pierced body as the source, using the total from
        // pierce, chain and detonation together.
        reward(level, player, staff, last, dealt);
        return true;
    }

    /** Blood Nova: a gout of blood in a ring around the caster. */
    private static boolean castNova(final ServerLevel level, final Player player, final ItemStack staff,
            final boolean free) {
        // Costs one and a half bolts: 150 × 3 / 2 = 225 before reductions.
        if (!free && !pay(player, staff, BOLT_COST * 3 / 2)) {
            sound(level, player, NVSounds.SIGIL_TOGGLE_OFF.get(), 0.4F, 0.7F);
            return false;
        }

        final Power power = power(player, staff, true);
        final int color = power.color();
        // For example, Far Reach 2 gives a radius of 4 + 3 = 7 blocks.
        final double radius = NOVA_RADIUS + 1.5 * mod(staff, StaffModifiers.FAR_REACH);
        final Vec3 from = center(player);

        // Sixteen rune points on the circle's edge, with a beam to every other one
        for (int i = 0; i < 16; i++) {
            final double angle = i * (Math.PI * 2 / 16);
            final double px = player.getX() + Math.cos(angle) * radius;
            final double pz = player.getZ() + Math.sin(angle) * radius;
            particles(level, NVParticles.RUNE_GLOW.get(), color, px, player.getY() + 0.2, pz, 2, 0.1, 0.01);
            if (i % 2 == 0) {
                beam(level, player, from, new Vec3(px, player.getY() + 0.6, pz), color, 0.045F);
            }
        }

        StreamPresets.emberMote(from.x, from.y, from.z).color(color).scale(0.4F)
                .lifetime(10).build().sendToNearby(level, player.blockPosition(), VIEW_RANGE);
        sound(level, player, NVSounds.RITUAL_ACTIVATE.get(), 0.5F, 1.5F);

        float dealt = 0.0F;
        LivingEntity first = null;
        // The box query is then trimmed to a sphere by squared distance from the caster. Other
        // players and allies are excluded. Each target takes 60% of the power damage.
        for (final LivingEntity target : level.getEntitiesOfClass(LivingEntity.class,
                player.getBoundingBox().inflate(radius),
                e -> e != player && e.isAlive() && !(e instanceof Player) && !e.isAlliedTo(player)
                        && e.distanceToSqr(player) <= radius * radius)) {
            dealt += strike(level, player, staff, target, power.damage() * 0.6F);
            final Vec3 p = center(target);
            particles(level, NVParticles.BLOOD_FLAME.get(), color, p.x, p.y, p.z, 8, 0.25, 0.03);
            if (first == null) {
                first = target;
            }
        }

        // The first hit target is the visual source of the reward stream. A nova that hits nothing
        // still returns true, so it wears the staff and starts the cooldown.
        if (first != null) {
            reward(level, player, staff, first, dealt);
        }
        return true;
    }

    /** Vampiric, Hemomancer III refills, and the shared casting Experience. */
    private static void reward(final ServerLevel level, final Player player, final ItemStack staff,
            final LivingEntity source, final float dealt) {
        // Zero total damage (all hits cancelled or refused) gives no healing, no anima and no
        // experience.
        if (dealt <= 0.0F) {
            return;
        }
        final int vampiric = mod(staff, StaffModifiers.VAMPIRIC);
        if (vampiric > 0) {
            // Heals 5% of damage dealt per Vampiric level. For example, 20 dealt at level 2 heals
            // 2.0.
            player.heal(dealt * 0.05F * vampiric);
        }
        if (tier(staff, StaffItem.HEMOMANCER) >= 3) {
            final IAnima anima = NeoVitaeAPI.getInstance().getAnima(player.getUUID());
            if (anima != null) {
                // Adds eight anima per point of damage, truncated: 12.5 dealt gives 100.
                // Integer.MAX_VALUE is passed as the second argument.
                anima.add(AnimaTicket.create((int) (dealt * 8.0F)), Integer.MAX_VALUE);
            }
        }
        if (vampiric > 0 || tier(staff, StaffItem.HEMOMANCER) >= 3) {
            StreamEffect.builder(source).toTracked(player).color(0x990011)
                    .scale(0.05F).speed(2.0F).gravity(0.25F).wobble(0.03F).wobbleFrequency(0.8F)
                    .spiralInto(true).spiralRadius(0.35F).spiralSpeed(0.35F).approachHeight(1.0F)
                    .alphaStart(0.08F).alphaEnd(0.95F).build().sendToNearby(level, player.blockPosition(), VIEW_RANGE);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            // At least one experience per rewarded cast, otherwise a third of the damage
            // truncated. For example, 10 dealt gives 3 and 2 dealt gives 1.
            ToolXp.addXp(staff, serverPlayer, Math.max(1, (int) (dealt / 3.0F)));
        }
    }

    private static List<LivingEntity> nearby(final ServerLevel level, final Player player,
            final LivingEntity center, final double radius) {
        // Searches a box around the centre entity's own bounding box rather than a sphere,
        // excluding the caster, the centre itself, all players and the caster's allies.
        return level.getEntitiesOfClass(LivingEntity.class,
                center.getBoundingBox().inflate(radius),
                e -> e != player && e != center && e.isAlive() && !(e instanceof Player) && !e.isAlliedTo(player));
    }

    /**
     * One blood strike through the tool's hooks: the damage is modified first, and a
     * cancelled or refused hit counts as no hit at all (no after-hit effects, no
     * infusions).
     *
     * @return the damage taken, or 0 if there was no hit
     */
    private static float strike(final ServerLevel level, final Player player, final ItemStack staff,
            final LivingEntity target, final float base) {
        // The tool's damage hook can raise, lower or cancel the hit. Zero or less stops the strike
        // before any damage is sent.
        final float amount = ToolEffects.modifyDamage(player, target, staff, base);
        if (amount <= 0.0F) {
            return 0.0F; // cancelled
        }
        // Indirect magic damage attributed to the caster. A target that refuses it, for example
        // one that cannot currently be hurt, gets no after-hit effects or infusions.
        if (!target.hurtServer(level, player.damageSources().indirectMagic(player, player), amount)) {
            return 0.0F; // the target refused the damage
        }
        ToolEffects.afterHit(player, target, staff, new HitDetails(amount, false, 1.0F));
        infuse(player, staff, target);
        // Returns the amount requested after modification, not the health the target actually
        // lost. Rewards and experience are sized from this value.
        return amount;
    }

    /** Applies the staff's infusion modifiers after a landed hit. */
    private static void infuse(final Player player, final ItemStack staff, final LivingEntity target) {
        // Poison lasts 40 + 40 × level ticks at amplifier level − 1. For example, level 1 gives 80
        // ticks at amplifier 0.
        final int corrosive = mod(staff, StaffModifiers.CORROSIVE);
        if (corrosive > 0) {
            target.addEffect(new MobEffectInstance(MobEffects.POISON, 40 + 40 * corrosive, corrosive - 1), player);
        }
        final int destructive = mod(staff, StaffModifiers.DESTRUCTIVE);
        if (destructive > 0) {
            // Burns for 2 seconds per Destructive level. The same level also raised the base
            // damage in power().
            target.igniteForSeconds(2 * destructive);
        }
        final int steadfast = mod(staff, StaffModifiers.STEADFAST);
        if (steadfast > 0) {
            // Absorption goes on the caster, not the target, and is reapplied on every landed hit,
            // including each pierce, chain and detonation hit.
            player.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 100, steadfast - 1));
        }
        final int vengeful = mod(staff, StaffModifiers.VENGEFUL);
        if (vengeful > 0) {
            // Slowness and weakness both last 40 + 20 × level ticks at amplifier level − 1. For
            // example, level 2 gives 80 ticks at amplifier 1.
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40 + 20 * vengeful, vengeful - 1), player);
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40 + 20 * vengeful, vengeful - 1), player);
        }
    }
}
