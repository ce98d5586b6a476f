/*
 * Lists every material the workbench accepts. Each has its item, an optional dye color and flags
 * for whether star mode and rocket mode accept it. The lowercased enum name is the NBT key that
 * MaterialCounter saves, and byId maps it back. Declaration order sets the order of orderedFor
 * lists and of EnumMap iteration, so reordering constants changes both.
 */
package com.example.fireworkworkbench.firework;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public enum MaterialDefinition {
	WHITE_DYE(Items.WHITE_DYE, DyeColor.WHITE, true, false),
	ORANGE_DYE(Items.ORANGE_DYE, DyeColor.ORANGE, true, false),
	MAGENTA_DYE(Items.MAGENTA_DYE, DyeColor.MAGENTA, true, false),
	LIGHT_BLUE_DYE(Items.LIGHT_BLUE_DYE, DyeColor.LIGHT_BLUE, true, false),
	YELLOW_DYE(Items.YELLOW_DYE, DyeColor.YELLOW, true, false),
	LIME_DYE(Items.LIME_DYE, DyeColor.LIME, true, false),
	PINK_DYE(Items.PINK_DYE, DyeColor.PINK, true, false),
	GRAY_DYE(Items.GRAY_DYE, DyeColor.GRAY, true, false),
	LIGHT_GRAY_DYE(Items.LIGHT_GRAY_DYE, DyeColor.LIGHT_GRAY, true, false),
	CYAN_DYE(Items.CYAN_DYE, DyeColor.CYAN, true, false),
	PURPLE_DYE(Items.PURPLE_DYE, DyeColor.PURPLE, true, false),
	BLUE_DYE(Items.BLUE_DYE, DyeColor.BLUE, true, false),
	BROWN_DYE(Items.BROWN_DYE, DyeColor.BROWN, true, false),
	GREEN_DYE(Items.GREEN_DYE, DyeColor.GREEN, true, false),
	RED_DYE(Items.RED_DYE, DyeColor.RED, true, false),
	BLACK_DYE(Items.BLACK_DYE, DyeColor.BLACK, true, false),
	/**
	 * Gunpowder and heart of the sea are the only entries allowed in both modes. Paper is
	 * rocket-only, and every other entry is star-only.
	 */
	GUNPOWDER(Items.GUNPOWDER, null, true, true),
	FIRE_CHARGE(Items.FIRE_CHARGE, null, true, false),
	GOLD_NUGGET(Items.GOLD_NUGGET, null, true, false),
	FEATHER(Items.FEATHER, null, true, false),
	PHANTOM_MEMBRANE(Items.PHANTOM_MEMBRANE, null, true, false),
	SNOWBALL(Items.SNOWBALL, null, true, false),
	SKELETON_SKULL(Items.SKELETON_SKULL, null, true, false),
	DIAMOND(Items.DIAMOND, null, true, false),
	GLOWSTONE_DUST(Items.GLOWSTONE_DUST, null, true, false),
	IRON_BARS(Items.IRON_BARS, null, true, false),
	HEART_OF_THE_SEA(Items.HEART_OF_THE_SEA, null, true, true),
	PAPER(Items.PAPER, null, false, true);

	private final Item item;
	/**
	 * Null for every non-dye entry; isDye and colorValue both depend on this.
	 */
	private final DyeColor dyeColor;
	private final boolean starAllowed;
	private final boolean rocketAllowed;

	MaterialDefinition(Item item, DyeColor dyeColor, boolean starAllowed, boolean rocketAllowed) {
		this.item = item;
		this.dyeColor = dyeColor;
		this.starAllowed = starAllowed;
		this.rocketAllowed = rocketAllowed;
	}

	public Item item() {
		return this.item;
	}

	public String id() {
		return this.name().toLowerCase(Locale.ROOT);
	}

	public boolean isDye() {
		return this.dyeColor != null;
	}

	public DyeColor dyeColor() {
		return this.dyeColor;
	}

	/**
	 * Any mode other than STAR uses the rocket flag.
	 */
	public boolean allowedIn(WorkbenchMode mode) {
		return mode == WorkbenchMode.STAR ? this.starAllowed : this.rocketAllowed;
	}

	/**
	 * Non-dyes report white, 0xFFFFFF; dyes use the vanilla firework color of their DyeColor.
	 */
	public int colorValue() {
		return this.dyeColor == null ? 0xFFFFFF : this.dyeColor.getFireworkColor();
	}

	/**
	 * Scans all constants for an exact match on the lowercase id; an unknown id gives an empty
	 * Optional.
	 */
	public static Optional<MaterialDefinition> byId(String id) {
		return Arrays.stream(values()).filter(value -> value.id().equals(id)).findFirst();
	}

	/**
	 * Keeps declaration order, so dyes come before the other materials for star mode.
	 */
	public static List<MaterialDefinition> orderedFor(WorkbenchMode mode) {
		return Arrays.stream(values()).filter(definition -> definition.allowedIn(mode)).toList();
	}
}
