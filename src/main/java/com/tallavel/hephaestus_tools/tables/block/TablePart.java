package com.tallavel.hephaestus_tools.tables.block;

import net.minecraft.util.StringRepresentable;

/** The two halves of the arsenal table: MAIN holds the cabinet, SECOND stands beside it. */
public enum TablePart implements StringRepresentable {
    MAIN("main"),
    SECOND("second");

    private final String name;

    TablePart(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }
}
