/*
 * Gathers string keys for tool stats as constants so code naming a stat shares one spelling; the
 * class holds no state and offers no methods.
 */
package com.tallavel.hephaestus_tools.tools.stat;

/**
 * Canonical stat keys.
 */
public final class ToolStats {
    /**
     * Private constructor: no instances can be made outside this class.
     */
    private ToolStats() {}

    // ===== Base tool stats =====
    public static final String DURABILITY       = "durability";
    public static final String MINING_SPEED     = "mining_speed";
    public static final String HARVEST_TIER     = "harvest_tier";
    public static final String ATTACK_DAMAGE    = "attack_damage";
    public static final String ATTACK_SPEED     = "attack_speed";
    public static final String ENCHANTABILITY   = "enchantability";

    // ===== Multipliers (modifiers) =====
    public static final String DURABILITY_MULT  = "durability_mult";
    /**
     * Multiplier keys carry a _mult suffix, distinct from every base key above.
     */
    public static final String SPEED_MULT       = "speed_mult";
    public static final String DAMAGE_MULT      = "damage_mult";

    // ===== Boolean / special keys =====
    public static final String FORTUNE          = "fortune";
    public static final String LOOTING          = "looting";
    public static final String INDESTRUCTIBLE   = "indestructible";
}
