// Stand-in for NeoVitae's AnimaTicket, written from this mod's calls.
package com.breakinblocks.neovitae.api.soul;

public record AnimaTicket(int amount) {
    public static AnimaTicket create(int amount) { return new AnimaTicket(amount); }
}
