// Stand-in for NeoVitae's IAnima (a player's life essence), written from this mod's calls.
package com.breakinblocks.neovitae.api.soul;

import net.minecraft.world.entity.player.Player;

public class IAnima {
    private int ev;

    public record Result(boolean success) {}

    public int getCurrentEV() { return ev; }

    public int syphon(AnimaTicket ticket) {
        int a = ticket.amount();
        if (a < 0 || a > ev) return 0;
        ev -= a;
        return a;
    }

    public int add(AnimaTicket ticket, int maximum) {
        int a = Math.max(0, Math.min(ticket.amount(), maximum - ev));
        ev += a;
        return a;
    }

    public Result syphonAndDamage(Player player, AnimaTicket ticket) {
        int missing = ticket.amount() - ev;
        if (missing <= 0) return new Result(syphon(ticket) == ticket.amount());
        player.setHealth(player.getHealth() - missing / 100.0F);
        return new Result(false);
    }
}
