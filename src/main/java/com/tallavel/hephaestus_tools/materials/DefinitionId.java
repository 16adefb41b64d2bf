package com.tallavel.hephaestus_tools.materials;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Optional;

import net.minecraft.resources.Identifier;

/**
 * The id of a datapack definition: where a reference appears, the
 * namespace is optional and defaults to the mod's one — so that
 * {@code "adamantite"} and {@code "hephaestus_tools:adamantite"} are
 * the same thing.
 */
public final class DefinitionId {

    private DefinitionId() {
    }

    /**
     * Parses an id as written (possibly without namespace).
     * Empty in case of an illegal character.
     */
    public static Optional<Identifier> resolve(String raw) {
        // Null and empty both give empty, so the codec rejects them as invalid ids.
        if (raw == null || raw.isEmpty()) return Optional.empty();
        // Without a colon the text is only the path, so "adamantite" becomes
        // "hephaestus_tools:adamantite".
        if (raw.indexOf(':') < 0) {
            return Optional.ofNullable(Identifier.tryBuild("hephaestus_tools", raw));
        }
        // With a colon the namespace is taken as written; illegal characters give null here, which
        // becomes empty.
        return Optional.ofNullable(Identifier.tryParse(raw));
    }

    /**
     * The codec of the id as written: a simple string with optional
     * namespace.
     */
    public static final Codec<Identifier> CODEC = Codec.STRING.comapFlatMap(
            raw -> resolve(raw).map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Not a valid id: " + raw)),
            Identifier::toString
    );
}
