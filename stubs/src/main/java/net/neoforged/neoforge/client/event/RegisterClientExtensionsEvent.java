// Stand-in for NeoForge's RegisterClientExtensionsEvent.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    private static final Map<Block, IClientBlockExtensions> BLOCKS = new HashMap<>();

    public void registerBlock(IClientBlockExtensions extensions, Block... blocks) {
        // A block registered twice keeps the later extensions here, while NeoForge rejects the
        // duplicate registration.
        for (Block block : blocks) BLOCKS.put(block, extensions);
    }

    public static IClientBlockExtensions blockExtensions(Block block) { return BLOCKS.getOrDefault(block, IClientBlockExtensions.DEFAULT); }
}
