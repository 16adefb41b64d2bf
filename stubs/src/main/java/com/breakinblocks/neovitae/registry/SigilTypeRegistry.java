// Stand-in for NeoVitae's SigilTypeRegistry, written from this mod's calls.
package com.breakinblocks.neovitae.registry;

import com.breakinblocks.neovitae.api.sigil.SigilType;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class SigilTypeRegistry {
    public static final ResourceKey<Registry<SigilType>> SIGIL_TYPE_KEY =
            ResourceKey.createRegistryKey(Identifier.fromNamespaceAndPath("neovitae", "sigil_type"));

    private SigilTypeRegistry() {}
}
