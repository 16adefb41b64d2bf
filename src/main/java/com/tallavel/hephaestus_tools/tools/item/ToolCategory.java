package com.tallavel.hephaestus_tools.tools.item;

/** The categories a built tool belongs to. */
public enum ToolCategory {
}
