/*
 * Pairs one enchantment level cap with a codec for its serialized form.
 */
package com.tallavel.hephaestus_tools.tools.helper;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record EnchantmentLimit(int maxLevel) {

    /**
     * Decoding rejects a missing max_level or a value outside 0 to 255.
     */
    public static final Codec<EnchantmentLimit> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                            Codec.intRange(0, 255).fieldOf("max_level").forGetter(EnchantmentLimit::maxLevel)
                    )
                    .apply(instance, EnchantmentLimit::new)
    );
}
