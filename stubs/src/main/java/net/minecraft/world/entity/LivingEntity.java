// Stand-in for Minecraft's LivingEntity: health, hands, effects, attributes, item use and death,
// posting NeoForge's damage and drop events as the patched game does.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    /**
     * Every living entity here has a maximum health of 20; the game reads it from the max-health
     * attribute.
     */
    private float health = getMaxHealth();
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private boolean shiftKeyDown;
    /** Stand-in for the armor attribute. */
    public int armor;
    /** Stand-in for the loot table: what this entity drops when it dies. */
    public final List<ItemStack> deathLoot = new ArrayList<>();

    protected LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    public float getMaxHealth() { return 20.0F; }

    public float getHealth() { return health; }

    /**
     * Only the upper bound is kept here; the game also clamps health at zero from below.
     */
    public void setHealth(float health) { this.health = Math.min(health, getMaxHealth()); }

    public void heal(float amount) { setHealth(health + amount); }

    @Override
    public boolean isAlive() { return super.isAlive() && health > 0; }

    public int getArmorValue() { return armor; }

    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : offHand; }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }

    public ItemStack getMainHandItem() { return mainHand; }

    public ItemStack getOffhandItem() { return offHand; }

    public boolean addEffect(MobEffectInstance effect, Entity source) { return addEffect(effect); }

    public boolean addEffect(MobEffectInstance effect) {
        // A second effect of the same kind replaces the first outright; the game merges the two,
        // keeps the stronger or longer one, and can refuse an effect the entity is immune to.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }

    /** The stand-in has no modifiers: an attribute is its default value. */
    public double getAttributeValue(Holder<Attribute> attribute) { return attribute.value().defaultValue(); }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public boolean isUsingItem() { return !useItem.isEmpty(); }

    public InteractionHand getUsedItemHand() { return usedHand; }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }

    /** One tick of holding the use button, as the game's entity tick runs it. */
    public void updateUsingItem() {
        if (!isUsingItem()) return;
        useItem.getItem().onUseTick(level, this, useItem, useItemRemaining);
        if (isUsingItem() && --useItemRemaining <= 0) stopUsingItem();
    }

    public void releaseUsingItem() {
        if (isUsingItem()) useItem.getItem().releaseUsing(useItem, level, this, useItemRemaining);
        stopUsingItem();
    }

    public void stopUsingItem() { useItem = ItemStack.EMPTY; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive()) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        // Armor, absorption and the invulnerable ticks after a hit play no part here: the amount
        // left by the incoming event comes straight off health.
        health -= amount;
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount));
        if (health <= 0) die(source);
        return true;
    }

    public void die(DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        // Only the loot list becomes drops; the game also drops equipment and experience and posts
        // its death event first.
        deathLoot.forEach(stack -> drops.add(new ItemEntity(level, getX(), getY(), getZ(), stack.copy())));
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled()) drops.forEach(level::addFreshEntity);
    }
}
