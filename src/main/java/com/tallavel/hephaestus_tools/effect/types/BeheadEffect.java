/*
 * Adds a head drop to a kill when a level-dependent chance roll succeeds. modifyKillDrops first
 * asks head for the item: a player head carrying the victim's profile for players, otherwise an
 * item looked up by entity type id in heads. A victim with no head, or one whose drops already
 * contain that item, is skipped before any roll. On success, the head is appended to drops as a
 * new item entity at the victim's position.
 */
package com.tallavel.hephaestus_tools.effect.types;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.effect.EffectContext;
import com.tallavel.hephaestus_tools.effect.LevelValue;
import com.tallavel.hephaestus_tools.effect.ToolEffect;

import java.util.Collection;
import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ResolvableProfile;

/**
 * Kills sometimes drop a head. Heads are configured per entity type as item ids; a player victim yields the player's own
 * head with their profile when {@code playerHeads} is set.
 */
public record BeheadEffect(LevelValue chance, Map<Identifier, Identifier> heads, boolean playerHeads) implements ToolEffect {

    /**
     * heads defaults to an empty map, so without entries only players can drop heads; player_heads
     * defaults to true.
     */
    public static final MapCodec<BeheadEffect> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            LevelValue.CODEC.fieldOf("chance").forGetter(BeheadEffect::chance),
            Codec.unboundedMap(Identifier.CODEC, Identifier.CODEC).optionalFieldOf("heads", Map.of()).forGetter(BeheadEffect::heads),
            Codec.BOOL.optionalFieldOf("player_heads", true).forGetter(BeheadEffect::playerHeads)
    ).apply(instance, BeheadEffect::new));

    @Override
    public MapCodec<BeheadEffect> codec() {
        return CODEC;
    }

    @Override
    public void modifyKillDrops(EffectContext context, LivingEntity victim, Collection<ItemEntity> drops, int level) {
        // An empty stack means this victim has no head configured, so nothing is rolled.
        ItemStack head = head(victim);
        if (head.isEmpty()) {
            return;
        }

        // If the drops already hold the same item, no second head is added; because this check
        // comes before the roll, no random value is drawn in that case.
        for (ItemEntity drop : drops) {
            if (drop.getItem().is(head.getItem())) {
                return;
            }
        }

        // nextFloat lies in [0, 1), so with a chance of 0.25 a roll of 0.3 drops nothing; a chance
        // of 1 or more always drops and 0 or less never does.
        if (victim.getRandom().nextFloat() >= chance.get(level)) {
            return;
        }

        drops.add(new ItemEntity(victim.level(), victim.getX(), victim.getY(), victim.getZ(), head));
    }

    private ItemStack head(LivingEntity victim) {
        // Players are handled before the map lookup, so a heads entry keyed by the player entity
        // type is never used.
        if (victim instanceof Player player) {
            if (!playerHeads) {
                return ItemStack.EMPTY;
            }
            ItemStack skull = new ItemStack(Items.PLAYER_HEAD);
            // The resolved game profile is stored on the head so it shows that player's skin.
            skull.set(DataComponents.PROFILE, ResolvableProfile.createResolved(player.getGameProfile()));
            return skull;
        }

        // The map is keyed by the victim's entity type id; a type without an entry gets no head.
        Identifier head = heads.get(BuiltInRegistries.ENTITY_TYPE.getKey(victim.getType()));
        if (head == null) {
            return ItemStack.EMPTY;
        }

        // The item registry returns air for an unknown id, and air is treated as no head, so a
        // misspelled id drops nothing.
        Item item = BuiltInRegistries.ITEM.getValue(head);
        return item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
    }
}
