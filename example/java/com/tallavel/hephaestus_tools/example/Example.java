package com.tallavel.hephaestus_tools.example;

import com.breakinblocks.neovitae.NeoVitae;
import com.tallavel.hephaestus_tools.effect.EffectRegistries;
import com.tallavel.hephaestus_tools.materials.MaterialManager;
import com.tallavel.hephaestus_tools.materials.tier.TierManager;
import com.tallavel.hephaestus_tools.materials.trait.ToolTraitManager;
import com.tallavel.hephaestus_tools.materials.trait.TraitManager;

import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModLoader;

/**
 * Runs the mod on the stand-in host: loads it with NeoVitae, starts a server on the mod's data and
 * the datapack folders given, joins one player and prints what the server loaded and what the
 * player's client received. With {@code --data <folder>} it does a data run into that folder.
 */
public final class Example {
    private Example() {
    }

    public static void main(String[] args) {
        if (args.length == 2 && args[0].equals("--data")) {
            ModLoader.load();
            ModLoader.runData(Path.of(args[1]));
            System.out.println("Data run written to " + args[1]);
            return;
        }
        ModLoader.load(NeoVitae.class);
        System.out.println("Effect types: " + EffectRegistries.EFFECT_TYPE_REGISTRY.keySet());
        System.out.println("Scale types: " + EffectRegistries.SCALE_TYPE_REGISTRY.keySet());
        System.out.println("Condition types: " + EffectRegistries.CONDITION_TYPE_REGISTRY.keySet());
        System.out.println("Items: " + BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("hephaestus_tools")).toList());

        MinecraftServer server = new MinecraftServer(Arrays.stream(args).map(Path::of).toList());
        System.out.println("Server tiers: " + TierManager.getInstance().all().keySet());
        System.out.println("Server traits: " + TraitManager.getInstance().all().keySet());
        System.out.println("Server tool traits: " + ToolTraitManager.getInstance().all());
        System.out.println("Server materials: " + MaterialManager.getInstance().all());

        ServerPlayer player = server.join("Example");
        player.received.forEach(payload -> System.out.println("Client received " + payload.type().id() + ": " + payload));
    }
}
