package com.tallavel.hephaestus_tools.effect;

/** A tool effect resolved against its level. */
public record ActiveEffect(ToolEffect effect, int level) {
}
