package com.tallavel.hephaestus_tools.effect;

//The reason a tool took wear.
public enum WearCause {
    /**
     * Passed to modifyWear so an effect can adjust wear by its cause.
     */
    BLOCK,
    AREA_BLOCK,
    ATTACK,
    USE,
    OTHER
}
