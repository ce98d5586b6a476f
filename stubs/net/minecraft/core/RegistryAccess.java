// Stand-in for Minecraft's RegistryAccess: registries are global in the stand-in, so one instance serves.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
