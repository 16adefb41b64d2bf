/*
 * Four tool roles as plain constants, with no fields or behaviour.
 */
package com.tallavel.hephaestus_tools.table;

public enum ToolRole {
    MINING,
    COMBAT,
    HARVEST,
    MAGIC
}
