// Stand-in for NeoForge's AddServerReloadListenersEvent: collects a datapack reload's listeners.
package net.neoforged.neoforge.event;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.conditions.ICondition;

public class AddServerReloadListenersEvent extends Event {
    private final Map<Identifier, PreparableReloadListener> listeners = new LinkedHashMap<>();

    public void addListener(Identifier id, PreparableReloadListener listener) {
        if (listeners.putIfAbsent(id, listener) != null) throw new IllegalArgumentException("Duplicate reload listener " + id);
    }

    /**
     * Always the empty context here, so conditions cannot reach tags through it as they can in
     * NeoForge.
     */
    public ICondition.IContext getConditionContext() { return ICondition.IContext.EMPTY; }

    public Collection<PreparableReloadListener> getListeners() { return listeners.values(); }
}
