// Stand-in for Minecraft's DataComponents used here.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ResolvableProfile;

public final class DataComponents {
    /**
     * These are unregistered named records; the game registers each component type.
     */
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");
    public static final DataComponentType<ResolvableProfile> PROFILE = new DataComponentType<>("profile");
    public static final DataComponentType<Integer> DAMAGE = new DataComponentType<>("damage");

    private DataComponents() {}
}
