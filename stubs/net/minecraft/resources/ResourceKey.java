// Stand-in for Minecraft's ResourceKey, used here for registry keys.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(ResourceLocation location) {
    public static <T> ResourceKey<Registry<T>> createRegistryKey(String name) {
        return new ResourceKey<>(ResourceLocation.fromNamespaceAndPath("minecraft", name));
    }
}
