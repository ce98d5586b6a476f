// Stand-in for Forge's ForgeRegistry: one registry's entries, looked up both ways.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> REGISTRIES = new HashMap<>();
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> ids = new IdentityHashMap<>();

    private ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> of(ResourceKey<? extends Registry<V>> key) {
        return (ForgeRegistry<V>) REGISTRIES.computeIfAbsent(key, ignored -> new ForgeRegistry<>((ResourceKey<Registry<V>>) key));
    }

    public void register(ResourceLocation id, V value) {
        if (this.values.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        this.ids.put(value, id);
    }

    public ResourceKey<Registry<V>> getRegistryKey() {
        return this.key;
    }

    public ResourceLocation getKey(V value) {
        return this.ids.get(value);
    }

    /**
     * An unknown id gives null here, whereas Forge's defaulted registries, such as items, give
     * their default entry.
     */
    public V getValue(ResourceLocation id) {
        return this.values.get(id);
    }

    public Collection<V> getValues() {
        return this.values.values();
    }
}
