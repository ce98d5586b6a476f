// Stand-in for Forge's RegistryObject: a registered value, present once its registry has fired.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return this.id;
    }

    public boolean isPresent() {
        return this.value != null;
    }

    public T get() {
        if (this.value == null) {
            throw new NullPointerException("Registry Object not present: " + this.id);
        }
        return this.value;
    }

    /**
     * Casts unchecked; Forge instead looks the id up in its registry.
     */
    @SuppressWarnings("unchecked")
    void bind(Object value) {
        this.value = (T) value;
    }
}
