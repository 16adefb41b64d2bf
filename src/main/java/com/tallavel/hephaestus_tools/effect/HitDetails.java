package com.tallavel.hephaestus_tools.effect;

/** The details of a hit, for the after-hit effect step. */
public record HitDetails(float damage, boolean critical, float charge) {
}
