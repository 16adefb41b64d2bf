// Stand-in for Minecraft's EntityTypeTags; EntityType binds the undead into SENSITIVE_TO_SMITE.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> SENSITIVE_TO_SMITE =
            TagKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace("sensitive_to_smite"));

    private EntityTypeTags() {}
}
