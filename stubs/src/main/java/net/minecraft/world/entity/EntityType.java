// Stand-in for Minecraft's EntityType: a registered kind with its size.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.EntityTypeTags;

public final class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = register("player", 0.6F, 1.8F);
    public static final EntityType<Entity> ZOMBIE = register("zombie", 0.6F, 1.95F);
    public static final EntityType<Entity> SKELETON = register("skeleton", 0.6F, 1.99F);
    public static final EntityType<Entity> CREEPER = register("creeper", 0.6F, 1.7F);
    public static final EntityType<Entity> PIG = register("pig", 0.9F, 0.9F);
    public static final EntityType<Entity> ITEM = register("item", 0.25F, 0.25F);
    public static final EntityType<Entity> ARROW = register("arrow", 0.5F, 0.5F);

    static {
        // The game fills tags from data packs when they load; this stub binds the smite tag to
        // zombie and skeleton only, when the class loads.
        BuiltInRegistries.ENTITY_TYPE.bindTag(EntityTypeTags.SENSITIVE_TO_SMITE, ZOMBIE, SKELETON);
    }

    public final float width;
    public final float height;

    private EntityType(float width, float height) {
        this.width = width;
        this.height = height;
    }

    private static EntityType<Entity> register(String name, float width, float height) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.withDefaultNamespace(name), new EntityType<>(width, height));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this);
    }
}
