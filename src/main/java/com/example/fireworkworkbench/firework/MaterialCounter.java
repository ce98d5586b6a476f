/*
 * Counts materials in an EnumMap that stores only positive values, so a missing entry reads as
 * zero and isEmpty means every count is zero. save writes each count as an NBT int keyed by the
 * material's lowercase id. load skips keys that match no material and passes values through set,
 * which drops counts of zero or less.
 */
package com.example.fireworkworkbench.firework;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

public final class MaterialCounter {
	private final EnumMap<MaterialDefinition, Integer> counts = new EnumMap<>(MaterialDefinition.class);

	public int get(MaterialDefinition definition) {
		return this.counts.getOrDefault(definition, 0);
	}

	/**
	 * Zero or a negative amount removes the entry rather than storing it.
	 */
	public void set(MaterialDefinition definition, int amount) {
		if (amount <= 0) {
			this.counts.remove(definition);
			return;
		}

		this.counts.put(definition, amount);
	}

	/**
	 * The result floors at 0, so 3 + -5 gives 0 and removes the entry.
	 */
	public int add(MaterialDefinition definition, int delta) {
		int updated = Math.max(0, this.get(definition) + delta);
		this.set(definition, updated);
		return updated;
	}

	public void clear() {
		this.counts.clear();
	}

	public boolean isEmpty() {
		return this.counts.isEmpty();
	}

	/**
	 * Returns the map's live entry view, which iterates in enum declaration order.
	 */
	public Set<Map.Entry<MaterialDefinition, Integer>> entries() {
		return this.counts.entrySet();
	}

	/**
	 * Integer values are immutable, so copying the entries makes an independent counter.
	 */
	public MaterialCounter copy() {
		MaterialCounter counter = new MaterialCounter();
		counter.counts.putAll(this.counts);
		return counter;
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		for (Map.Entry<MaterialDefinition, Integer> entry : this.counts.entrySet()) {
			tag.putInt(entry.getKey().id(), entry.getValue());
		}

		return tag;
	}

	public static MaterialCounter load(CompoundTag tag) {
		MaterialCounter counter = new MaterialCounter();
		for (String key : tag.getAllKeys()) {
			MaterialDefinition.byId(key).ifPresent(definition -> counter.set(definition, tag.getInt(key)));
		}

		return counter;
	}
}
