/*
 * Builds preset firework items for a test pack. star drives a FireworkStarDesign through the same
 * calls the workbench uses: it applies each layer and pushes between layers. rocket fills a
 * FireworkRocketDesign and embeds each star as a snapshot of a star item built by
 * FireworkItemFactory. annotate then names the stack, fills it to its max stack size and tags its
 * custom data with a test-pack marker and purpose.
 */
package com.example.fireworkworkbench.firework;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

final class FireworkTestPackSupport {
	private FireworkTestPackSupport() {
	}

	/**
	 * Everything goes through addMaterial, so a flightDuration above 10 stores 10. Entries in
	 * rocketMaterials that rocket mode does not accept are dropped. Gunpowder listed there adds to
	 * the flightDuration count and is capped again.
	 */
	static ItemStack rocket(String name, int color, String purpose, int flightDuration, int paperCount, List<MaterialSpec> rocketMaterials, FireworkStarDesign... stars) {
		FireworkRocketDesign design = new FireworkRocketDesign();
		design.addMaterial(MaterialDefinition.PAPER, paperCount);
		design.addMaterial(MaterialDefinition.GUNPOWDER, flightDuration);
		for (MaterialSpec material : rocketMaterials) {
			design.addMaterial(material.definition(), material.count());
		}

		for (FireworkStarDesign star : stars) {
			ItemStack starStack = FireworkItemFactory.createStar(star);
			design.addSelectedStar(FireworkItemFactory.snapshotSelectedStar(starStack));
		}

		return annotate(FireworkItemFactory.createRocket(design), name, color, purpose);
	}

	static FireworkStarDesign star(String name, int color, LayerSpec... layers) {
		FireworkStarDesign design = new FireworkStarDesign();
		design.setCustomName(name);
		design.setCustomNameColor(color);
		// The design is pushed after every layer but the last. The last layer stays in the working
		// materials when the design is handed to finalizedStarDesign.
		for (int index = 0; index < layers.length; index++) {
			applyLayer(design, layers[index]);
			if (index < layers.length - 1) {
				design.pushGradient();
			}
		}

		return FireworkItemFactory.finalizedStarDesign(design);
	}

	static void applyLayer(FireworkStarDesign design, LayerSpec spec) {
		// Steps forward one type at a time until the current type equals the requested one.
		while (design.currentGradientType() != spec.type()) {
			design.cycleCurrentGradientType(1);
		}

		// Passes the difference so the strength lands on the requested value, still clamped to
		// 1..4; a current 2 and a wanted 3 give a delta of 1.
		design.adjustCurrentGradientStrength(spec.strength() - design.currentGradientStrength());
		for (MaterialSpec material : spec.materials()) {
			design.addMaterial(material.definition(), material.count());
		}
	}

	static ItemStack annotate(ItemStack stack, String name, int color, String purpose) {
		// Disables italics on the name and applies the given color.
		stack.set(DataComponents.CUSTOM_NAME, Component.literal(name).withStyle(style -> style.withColor(color).withItalic(false)));
		stack.setCount(stack.getMaxStackSize());

		// The two test-pack markers go into the workbench custom tag. That tag is then wrapped
		// under CUSTOM_DATA_ROOT in a fresh compound, which replaces the stack's CUSTOM_DATA.
		CompoundTag custom = FireworkItemFactory.workbenchCustom(stack);
		custom.putBoolean(FireworkTestPackFactory.TEST_PACK_ENTRY, true);
		custom.putString(FireworkTestPackFactory.TEST_PACK_PURPOSE, purpose);

		CompoundTag wrapped = new CompoundTag();
		wrapped.put(FireworkItemFactory.CUSTOM_DATA_ROOT, custom);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(wrapped));
		return stack;
	}

	static LayerSpec layer(GradientType type, int strength, MaterialSpec... materials) {
		return new LayerSpec(type, strength, List.of(materials));
	}

	static MaterialSpec mat(MaterialDefinition definition, int count) {
		return new MaterialSpec(definition, count);
	}

	record LayerSpec(GradientType type, int strength, List<MaterialSpec> materials) {
	}

	record MaterialSpec(MaterialDefinition definition, int count) {
	}
}
