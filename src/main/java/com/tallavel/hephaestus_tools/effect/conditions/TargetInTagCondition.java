/*
 * Matches the target entity's type against an entity-type tag read from the "tag" key. Contexts
 * without a target, such as mining, holding and inventory contexts, always fail it.
 */
package com.tallavel.hephaestus_tools.effect.conditions;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.tallavel.hephaestus_tools.effect.EffectCondition;
import com.tallavel.hephaestus_tools.effect.EffectContext;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;

public record TargetInTagCondition(TagKey<EntityType<?>> tag) implements EffectCondition {
    public static final MapCodec<TargetInTagCondition> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            TagKey.codec(Registries.ENTITY_TYPE).fieldOf("tag").forGetter(TargetInTagCondition::tag)
    ).apply(instance, TargetInTagCondition::new));

    @Override
    public MapCodec<TargetInTagCondition> codec() {
        return CODEC;
    }

    @Override
    public boolean test(EffectContext context) {
        // The tag is checked through the entity type's built-in registry holder, so membership
        // follows the loaded tag contents for that type.
        return context.target() != null && context.target().getType().builtInRegistryHolder().is(this.tag);
    }
}
