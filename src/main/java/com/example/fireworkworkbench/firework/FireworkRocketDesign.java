/*
 * Holds a rocket design being edited: a counter of rocket-mode materials and a list of copied star
 * tags. The gunpowder count also serves as flight duration. Reading it clamps the value to 1..10,
 * and adding or sanitizing caps stored gunpowder at 10. save writes the materials, the derived
 * duration and copies of the stars. load rebuilds the counter and runs sanitizeRocketMaterials,
 * then falls back to a stored FlightDuration when no gunpowder survived.
 */
package com.example.fireworkworkbench.firework;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

public final class FireworkRocketDesign {
	public static final int MAX_FLIGHT_DURATION = 10;

	private final MaterialCounter rocketMaterials = new MaterialCounter();
	private final List<CompoundTag> selectedStars = new ArrayList<>();

	public MaterialCounter rocketMaterials() {
		return this.rocketMaterials;
	}

	public List<CompoundTag> selectedStars() {
		return this.selectedStars;
	}

	public int flightDuration() {
		return resolveFlightDurationFromGunpowder(this.rocketMaterials.get(MaterialDefinition.GUNPOWDER));
	}

	/**
	 * With zero or negative gunpowder the duration is still 1, so 0 gives 1, 4 gives 4 and 15
	 * gives 10.
	 */
	public static int resolveFlightDurationFromGunpowder(int gunpowderCount) {
		if (gunpowderCount <= 0) {
			return 1;
		}

		return Math.min(MAX_FLIGHT_DURATION, gunpowderCount);
	}

	/**
	 * Uses the same clamping as resolveFlightDurationFromGunpowder, so a rocket with no gunpowder
	 * is still charged one.
	 */
	public static int gunpowderCostForCraft(FireworkRocketDesign design) {
		int gunpowderCount = design.rocketMaterials().get(MaterialDefinition.GUNPOWDER);
		if (gunpowderCount <= 0) {
			return 1;
		}

		return Math.min(MAX_FLIGHT_DURATION, gunpowderCount);
	}

	/**
	 * A material not accepted in rocket mode leaves the design unchanged and returns its current
	 * count. Gunpowder is pulled back to the cap after adding, so 8 plus 5 stores and returns 10.
	 * Other materials have no upper bound, and MaterialCounter.add floors every count at 0.
	 */
	public int addMaterial(MaterialDefinition definition, int delta) {
		if (!definition.allowedIn(WorkbenchMode.ROCKET)) {
			return this.rocketMaterials.get(definition);
		}

		int updated = this.rocketMaterials.add(definition, delta);
		if (definition == MaterialDefinition.GUNPOWDER && updated > MAX_FLIGHT_DURATION) {
			this.rocketMaterials.set(MaterialDefinition.GUNPOWDER, MAX_FLIGHT_DURATION);
			return MAX_FLIGHT_DURATION;
		}

		return this.rocketMaterials.get(definition);
	}

	/**
	 * Keeps a copy, so later edits to the caller's tag do not reach the design.
	 */
	public void addSelectedStar(CompoundTag starTag) {
		this.selectedStars.add(starTag.copy());
	}

	/**
	 * An index outside the list is ignored instead of throwing.
	 */
	public void removeSelectedStar(int index) {
		if (index >= 0 && index < this.selectedStars.size()) {
			this.selectedStars.remove(index);
		}
	}

	public void clearSelectedStars() {
		this.selectedStars.clear();
	}

	/**
	 * Removes every material that rocket mode does not accept, then caps gunpowder at 10.
	 */
	public void sanitizeRocketMaterials() {
		for (MaterialDefinition definition : MaterialDefinition.values()) {
			if (!definition.allowedIn(WorkbenchMode.ROCKET)) {
				this.rocketMaterials.set(definition, 0);
			}
		}

		int gunpowderCount = this.rocketMaterials.get(MaterialDefinition.GUNPOWDER);
		if (gunpowderCount > MAX_FLIGHT_DURATION) {
			this.rocketMaterials.set(MaterialDefinition.GUNPOWDER, MAX_FLIGHT_DURATION);
		}
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.put("RocketMaterials", this.rocketMaterials.save());
		// The duration is derived from gunpowder rather than stored state; load reads it back only
		// when RocketMaterials yields no gunpowder.
		tag.putInt("FlightDuration", this.flightDuration());
		ListTag stars = new ListTag();
		for (CompoundTag star : this.selectedStars) {
			stars.add(star.copy());
		}
		tag.put("SelectedStars", stars);
		return tag;
	}

	public static FireworkRocketDesign load(CompoundTag tag) {
		FireworkRocketDesign design = new FireworkRocketDesign();
		MaterialCounter loaded = MaterialCounter.load(tag.getCompound("RocketMaterials"));
		for (Map.Entry<MaterialDefinition, Integer> entry : loaded.entries()) {
			design.rocketMaterials.set(entry.getKey(), entry.getValue());
		}

		// Runs before the fallback below, so disallowed entries are gone and an over-cap gunpowder
		// count is already reduced to 10.
		design.sanitizeRocketMaterials();

		// Only when no gunpowder remains does the stored duration become gunpowder, clamped to
		// 1..10: a stored 0 gives 1, and 12 gives 10.
		if (design.rocketMaterials.get(MaterialDefinition.GUNPOWDER) <= 0 && tag.contains("FlightDuration")) {
			int legacyFlight = Math.max(1, Math.min(MAX_FLIGHT_DURATION, tag.getInt("FlightDuration")));
			design.rocketMaterials.set(MaterialDefinition.GUNPOWDER, legacyFlight);
		}

		// A list stored with any other element type reads as empty.
		ListTag stars = tag.getList("SelectedStars", Tag.TAG_COMPOUND);
		for (Tag star : stars) {
			design.selectedStars.add(((CompoundTag) star).copy());
		}

		return design;
	}
}
