/*
 * Helpers shared by the game tests. server builds a MinecraftServer over the named folders under
 * src/test/resources/datapacks, and log captures what is written to System.err while an action
 * runs. tool builds a tool stack with fixed base stats and the given materials, and mob spawns a
 * plain Mob.
 */
package com.tallavel.hephaestus_tools;

import com.tallavel.hephaestus_tools.materials.MaterialId;
import com.tallavel.hephaestus_tools.tools.nbt.ToolConstructionData;
import com.tallavel.hephaestus_tools.tools.nbt.ToolStack;
import com.tallavel.hephaestus_tools.tools.stat.ToolStats;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/** Starts the stand-in server on test datapacks and builds tools as the arsenal would. */
final class TestHost {
    private TestHost() {
    }

    static MinecraftServer server(String... datapacks) {
        // Each name becomes a path relative to the working directory; with no names the server
        // gets an empty list.
        return new MinecraftServer(Arrays.stream(datapacks).map(p -> Path.of("src/test/resources/datapacks", p)).toList());
    }

    /** What the mod logs while the action runs. */
    static String log(Runnable action) {
        // The old stream is restored in finally, so an action that throws still leaves System.err
        // as it was; the exception then propagates and no text is returned.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes each println reach the buffer at once.
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    /** A tool of the given materials, durability 100, attack damage 4, attack speed 1.6, mining speed 4. */
    static ItemStack tool(Item item, List<ToolConstructionData.ModifierEntry> modifiers, String... materials) {
        ItemStack stack = new ItemStack(item);
        CompoundTag stats = new CompoundTag();
        stats.putFloat(ToolStats.DURABILITY, 100);
        stats.putFloat(ToolStats.ATTACK_DAMAGE, 4);
        stats.putFloat(ToolStats.ATTACK_SPEED, 1.6f);
        stats.putFloat(ToolStats.MINING_SPEED, 4);
        CompoundTag tag = new CompoundTag();
        tag.put(ToolStack.STATS_KEY, stats);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // Each material string must parse as an identifier, and order is kept, so the first string
        // names the first part.
        new ToolConstructionData(Arrays.stream(materials).map(m -> new MaterialId(Identifier.parse(m))).toList(), modifiers).write(stack);
        return stack;
    }

    static ItemStack tool(Item item, String... materials) {
        return tool(item, List.of(), materials);
    }

    static Mob mob(Level level, EntityType<?> type, double x, double y, double z) {
        // The position is set before addFreshEntity, so the mob joins the level where asked.
        Mob mob = new Mob(type, level);
        mob.setPos(x, y, z);
        level.addFreshEntity(mob);
        return mob;
    }
}
