// Stand-in for NeoForge's DeferredRegister: entries created and put in their registry on RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;

public final class DeferredRegister<T> {

    private final Map<ResourceLocation, T> registry;
    private final String namespace;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(Map<ResourceLocation, T> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(Map<ResourceLocation, T> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> Supplier<I> register(String name, Supplier<? extends I> factory) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, name);
        entries.put(id, factory);
        return () -> {
            I entry = (I) registry.get(id);
            if (entry == null) {
                throw new IllegalStateException("Not registered yet: " + id);
            }
            return entry;
        };
    }

    public void register(IEventBus modBus) {
        // This fills the map on every RegisterEvent, whatever registry the event is for. NeoForge
        // acts only on its own registry key.
        modBus.addListener(RegisterEvent.class, event -> entries.forEach((id, factory) -> registry.put(id, factory.get())));
    }
}
