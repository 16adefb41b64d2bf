// Stand-in for NeoForge's OnDatapackSyncEvent: one joining player, or null after a reload for all.
package net.neoforged.neoforge.event;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;

public class OnDatapackSyncEvent extends Event {
    private final ServerPlayer player;
    private final Set<RecipeType<?>> recipeTypes = new LinkedHashSet<>();

    public OnDatapackSyncEvent(ServerPlayer player) { this.player = player; }

    public ServerPlayer getPlayer() { return player; }

    public void sendRecipes(RecipeType<?>... types) { recipeTypes.addAll(List.of(types)); }

    public Set<RecipeType<?>> getRecipeTypes() { return recipeTypes; }
}
