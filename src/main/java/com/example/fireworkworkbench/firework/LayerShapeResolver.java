/*
 * Picks an explosion shape for a layer from its materials. Among the six shape materials, the one
 * with the highest count wins, and ties go to whichever comes first in SHAPE_PRIORITY_ORDER. With
 * no shape material the result is a small ball. The other methods map the winner to a vanilla
 * shape, a display label or a yes/no check.
 */
package com.example.fireworkworkbench.firework;

import net.minecraft.world.item.component.FireworkExplosion;

import org.jetbrains.annotations.Nullable;

public final class LayerShapeResolver {
	/**
	 * This order only decides ties between equal counts.
	 */
	private static final MaterialDefinition[] SHAPE_PRIORITY_ORDER = {
		MaterialDefinition.FEATHER,
		MaterialDefinition.FIRE_CHARGE,
		MaterialDefinition.PHANTOM_MEMBRANE,
		MaterialDefinition.SKELETON_SKULL,
		MaterialDefinition.GOLD_NUGGET,
		MaterialDefinition.SNOWBALL
	};

	private LayerShapeResolver() {
	}

	/**
	 * Uses two passes: first the highest count, then the first material in priority order with
	 * that count. Feather 2 with gold nugget 3 gives gold nugget, and feather 2 with fire charge 2
	 * gives feather.
	 */
	@Nullable
	public static MaterialDefinition resolveShapeOwner(MaterialCounter materials) {
		int bestCount = 0;
		for (MaterialDefinition material : SHAPE_PRIORITY_ORDER) {
			bestCount = Math.max(bestCount, materials.get(material));
		}

		if (bestCount <= 0) {
			return null;
		}

		for (MaterialDefinition material : SHAPE_PRIORITY_ORDER) {
			if (materials.get(material) == bestCount) {
				return material;
			}
		}

		return null;
	}

	public static FireworkExplosion.Shape resolveShape(MaterialCounter materials) {
		MaterialDefinition owner = resolveShapeOwner(materials);
		return owner != null ? shapeForMaterial(owner) : FireworkExplosion.Shape.SMALL_BALL;
	}

	public static boolean hasShapeMaterial(MaterialCounter materials) {
		return resolveShapeOwner(materials) != null;
	}

	/**
	 * Follows the same material-to-shape grouping as shapeForMaterial, and uses the snowball label
	 * when there is no owner.
	 */
	public static String displayShapeName(MaterialCounter materials) {
		MaterialDefinition owner = resolveShapeOwner(materials);
		if (owner == null) {
			return "小球";
		}

		return switch (owner) {
			case FEATHER, PHANTOM_MEMBRANE -> "爆裂";
			case FIRE_CHARGE -> "大球";
			case GOLD_NUGGET -> "星形";
			case SKELETON_SKULL -> "苦力怕";
			case SNOWBALL -> "小球";
			default -> "小球";
		};
	}

	public static FireworkExplosion.Shape shapeForMaterial(MaterialDefinition material) {
		return switch (material) {
			case FEATHER, PHANTOM_MEMBRANE -> FireworkExplosion.Shape.BURST;
			case FIRE_CHARGE -> FireworkExplosion.Shape.LARGE_BALL;
			case GOLD_NUGGET -> FireworkExplosion.Shape.STAR;
			case SKELETON_SKULL -> FireworkExplosion.Shape.CREEPER;
			case SNOWBALL -> FireworkExplosion.Shape.SMALL_BALL;
			default -> FireworkExplosion.Shape.SMALL_BALL;
		};
	}

	/**
	 * Returns a clone, so callers cannot reorder the shared priority array.
	 */
	public static MaterialDefinition[] allShapeMaterials() {
		return SHAPE_PRIORITY_ORDER.clone();
	}
}
