// Stand-in for NeoVitae's SpiritusType, written from this mod's calls.
package com.breakinblocks.neovitae.common.datacomponent;

public enum SpiritusType { RAW, RUINA, NIHILUM, INVICTUS, VINDICTA }
