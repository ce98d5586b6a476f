/*
 * Builds a firework star as a stack of gradient layers. Materials go into a working counter.
 * pushGradient snapshots that counter with the current gradient type and strength into a new
 * layer, then empties the counter. Type, strength, name and name color carry over between pushes
 * until they are changed or clearAll resets them. save and load round-trip all of this through
 * NBT, including materials not yet pushed.
 */
package com.example.fireworkworkbench.firework;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public final class FireworkStarDesign {
	private static final int DEFAULT_GRADIENT_STRENGTH = 2;
	/**
	 * -1 means no custom name color; clearAll restores it, and load uses it when the key is
	 * absent.
	 */
	private static final int NO_NAME_COLOR = -1;

	private final MaterialCounter currentMaterials = new MaterialCounter();
	private final List<FireworkGradientLayer> gradients = new ArrayList<>();

	private GradientType currentGradientType = GradientType.SOFT;
	private int currentGradientStrength = DEFAULT_GRADIENT_STRENGTH;
	private String customName = "";
	private int customNameColor = NO_NAME_COLOR;

	public MaterialCounter currentMaterials() {
		return this.currentMaterials;
	}

	public List<FireworkGradientLayer> gradients() {
		return this.gradients;
	}

	public GradientType currentGradientType() {
		return this.currentGradientType;
	}

	public int currentGradientStrength() {
		return this.currentGradientStrength;
	}

	public String customName() {
		return this.customName;
	}

	public int customNameColor() {
		return this.customNameColor;
	}

	/**
	 * Unlike the rocket design, this does not check whether star mode accepts the material; counts
	 * floor at 0.
	 */
	public int addMaterial(MaterialDefinition definition, int delta) {
		return this.currentMaterials.add(definition, delta);
	}

	/**
	 * An empty counter pushes nothing, so a layer is never empty. A new layer's index is the list
	 * size before the add, so the first layer is 0.
	 */
	public void pushGradient() {
		if (this.currentMaterials.isEmpty()) {
			return;
		}

		this.gradients.add(new FireworkGradientLayer(
			this.gradients.size(),
			this.currentMaterials.copy(),
			this.currentGradientType,
			this.currentGradientStrength
		));
		// The layer holds its own copy, so clearing here starts the next layer empty without
		// touching the saved one.
		this.currentMaterials.clear();
	}

	/**
	 * Only the sign matters: zero or positive steps forward one type, negative steps back one.
	 */
	public void cycleCurrentGradientType(int direction) {
		this.currentGradientType = direction >= 0 ? this.currentGradientType.next() : this.currentGradientType.previous();
	}

	public void adjustCurrentGradientStrength(int delta) {
		// Clamps to 1..4, so 3 + 5 gives 4 and 2 - 3 gives 1.
		this.currentGradientStrength = Math.max(1, Math.min(4, this.currentGradientStrength + delta));
	}

	public void setCustomName(String customName) {
		// Null becomes empty and other input is trimmed; load stores the saved name without
		// trimming.
		this.customName = customName == null ? "" : customName.trim();
	}

	public void setCustomNameColor(int customNameColor) {
		this.customNameColor = customNameColor;
	}

	public void clearAll() {
		this.currentMaterials.clear();
		this.gradients.clear();
		this.currentGradientType = GradientType.SOFT;
		this.currentGradientStrength = DEFAULT_GRADIENT_STRENGTH;
		this.customName = "";
		this.customNameColor = NO_NAME_COLOR;
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.put("CurrentMaterials", this.currentMaterials.save());
		ListTag list = new ListTag();
		for (FireworkGradientLayer gradient : this.gradients) {
			list.add(gradient.save());
		}

		tag.put("Gradients", list);
		tag.putString("CurrentGradientType", this.currentGradientType.name());
		tag.putInt("CurrentGradientStrength", this.currentGradientStrength);
		tag.putString("CustomName", this.customName);
		tag.putInt("CustomNameColor", this.customNameColor);
		return tag;
	}

	public static FireworkStarDesign load(CompoundTag tag) {
		FireworkStarDesign design = new FireworkStarDesign();
		MaterialCounter loadedMaterials = MaterialCounter.load(tag.getCompound("CurrentMaterials"));
		for (Map.Entry<MaterialDefinition, Integer> entry : loadedMaterials.entries()) {
			design.currentMaterials.set(entry.getKey(), entry.getValue());
		}

		ListTag list = tag.getList("Gradients", Tag.TAG_COMPOUND);
		for (Tag element : list) {
			design.gradients.add(FireworkGradientLayer.load((CompoundTag) element));
		}

		if (tag.contains("CurrentGradientType")) {
			// A saved name that matches no GradientType constant makes valueOf throw, so the whole
			// load fails.
			design.currentGradientType = GradientType.valueOf(tag.getString("CurrentGradientType"));
		}

		// Applies the same 1..4 clamp as adjustCurrentGradientStrength and uses the default of 2
		// when the key is missing.
		design.currentGradientStrength = tag.contains("CurrentGradientStrength")
			? Math.max(1, Math.min(4, tag.getInt("CurrentGradientStrength")))
			: DEFAULT_GRADIENT_STRENGTH;

		design.customName = tag.contains("CustomName") ? tag.getString("CustomName") : "";
		design.customNameColor = tag.contains("CustomNameColor") ? tag.getInt("CustomNameColor") : NO_NAME_COLOR;
		return design;
	}
}
