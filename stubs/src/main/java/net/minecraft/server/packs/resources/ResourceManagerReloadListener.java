// Stand-in for Minecraft's ResourceManagerReloadListener.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    /**
     * Minecraft's interface adds a default reload that ends in this call; the stub has none.
     */
    void onResourceManagerReload(ResourceManager manager);
}
