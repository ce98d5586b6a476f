/*
 * Checks the firework design rules: material counters clamp at zero, rocket designs cap gunpowder
 * and reject star-only materials, and star designs build gradient layers. It then follows a star
 * design through finalizing into a crafted item, covering colours, shape, suggested names and
 * all-or-nothing material use, and ends with workbench save and load. The helpers at the bottom
 * build the inputs. `layered` gives each material its own layer, and `explosion` crafts the star
 * and reads back its firework explosion component.
 */
package com.example.fireworkworkbench.firework;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.fireworkworkbench.TestHost;
import com.example.fireworkworkbench.block.entity.FireworkWorkbenchBlockEntity;
import com.example.fireworkworkbench.network.WorkbenchActionPacket;

import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.item.component.FireworkExplosion.Shape;

import org.junit.jupiter.api.Test;

class DesignRulesTest {
    // Raw dye colours and their brightened vanilla forms (channel * 1.18 + 18, capped at 255).
    private static final int RAW_RED = 0xB3312C;
    /**
     * Worked check of the formula for the red channel: 0xB3 is 179, and 179 * 1.18 + 18 = 229.22,
     * which is truncated to 229 (0xE5). The other channels truncate the same way, so the
     * brightened value is 0xE54B45.
     */
    private static final int RAW_BLUE = 0x253192;
    private static final int RED = 0xE54B45;
    private static final int BLUE = 0x3D4BBE;
    private static final int GREEN = 0x577130;
    private static final int YELLOW = 0xFFFF43;
    private static final int WHITE = 0xFFFFFF;

    @Test
    void materialCountsNeverGoBelowZero() {
        // Adding -5 to a count of 3 returns 0 rather than -2, and a zero count leaves the counter
        // empty.
        MaterialCounter counter = new MaterialCounter();
        counter.add(MaterialDefinition.RED_DYE, 3);
        assertEquals(0, counter.add(MaterialDefinition.RED_DYE, -5));
        assertEquals(0, counter.get(MaterialDefinition.RED_DYE));
        assertTrue(counter.isEmpty());

        // Loading drops negative counts and unknown keys, so only the gold nugget entry is kept
        // and `entries()` has size 1.
        CompoundTag tag = new CompoundTag();
        tag.putInt("blue_dye", -2);
        tag.putInt("unknown_thing", 4);
        tag.putInt("gold_nugget", 2);
        MaterialCounter loaded = MaterialCounter.load(tag);
        assertEquals(0, loaded.get(MaterialDefinition.BLUE_DYE));
        assertEquals(1, loaded.entries().size());
        assertEquals(2, loaded.get(MaterialDefinition.GOLD_NUGGET));
    }

    @Test
    void rocketGunpowderIsCappedAndStarOnlyMaterialsAreDropped() {
        FireworkRocketDesign design = new FireworkRocketDesign();
        design.addMaterial(MaterialDefinition.GUNPOWDER, 8);
        // 8 + 5 = 13 is over the cap, so the stored count and the return value are both 10.
        assertEquals(10, design.addMaterial(MaterialDefinition.GUNPOWDER, 5));
        assertEquals(10, design.rocketMaterials().get(MaterialDefinition.GUNPOWDER));
        // Fire charge is not a rocket material here, so adding it returns 0 and nothing is stored.
        assertEquals(0, design.addMaterial(MaterialDefinition.FIRE_CHARGE, 2));
        assertEquals(0, design.rocketMaterials().get(MaterialDefinition.FIRE_CHARGE));

        // A saved tag written past the rules is brought back within them on load.
        CompoundTag materials = new CompoundTag();
        materials.putInt("gunpowder", 15);
        materials.putInt("fire_charge", 2);
        materials.putInt("paper", 3);
        CompoundTag tag = new CompoundTag();
        tag.put("RocketMaterials", materials);
        // On load, the gunpowder count of 15 is cut to 10, fire charge is dropped and paper 3 is
        // kept as written.
        FireworkRocketDesign loaded = FireworkRocketDesign.load(tag);
        assertEquals(10, loaded.rocketMaterials().get(MaterialDefinition.GUNPOWDER));
        assertEquals(0, loaded.rocketMaterials().get(MaterialDefinition.FIRE_CHARGE));
        assertEquals(3, loaded.rocketMaterials().get(MaterialDefinition.PAPER));
    }

    @Test
    void flightCostAndPaperFollowTheRocketMaterials() {
        FireworkRocketDesign empty = new FireworkRocketDesign();
        // An empty design still flies for 1 and still needs one gunpowder and one paper.
        assertEquals(1, empty.flightDuration());
        assertEquals(Map.of(MaterialDefinition.GUNPOWDER, 1, MaterialDefinition.PAPER, 1),
                FireworkItemFactory.requiredRocketMaterials(empty));

        FireworkRocketDesign design = new FireworkRocketDesign();
        design.addMaterial(MaterialDefinition.GUNPOWDER, 4);
        design.addMaterial(MaterialDefinition.PAPER, 3);
        design.addMaterial(MaterialDefinition.HEART_OF_THE_SEA, 1);
        // `set` writes the counter directly and skips the `addMaterial` filter, so fire charge 2
        // is stored. The required-materials map below still leaves it out.
        design.rocketMaterials().set(MaterialDefinition.FIRE_CHARGE, 2);
        // Here the flight duration matches the gunpowder count of 4.
        assertEquals(4, design.flightDuration());
        assertEquals(Map.of(MaterialDefinition.GUNPOWDER, 4, MaterialDefinition.PAPER, 3, MaterialDefinition.HEART_OF_THE_SEA, 1),
                FireworkItemFactory.requiredRocketMaterials(design));

        // Setting 15 directly goes past the cap, yet both the flight duration and the crafting
        // cost still stop at 10.
        design.rocketMaterials().set(MaterialDefinition.GUNPOWDER, 15);
        assertEquals(10, design.flightDuration());
        assertEquals(10, FireworkRocketDesign.gunpowderCostForCraft(design));
    }

    @Test
    void gradientStrengthIsClampedAndTypesCycleThroughAll() {
        FireworkStarDesign design = new FireworkStarDesign();
        // Strength stays between 1 and 4. From the starting value, +5 stops at 4 and -9 stops at
        // 1.
        design.adjustCurrentGradientStrength(5);
        assertEquals(4, design.currentGradientStrength());
        design.adjustCurrentGradientStrength(-9);
        assertEquals(1, design.currentGradientStrength());

        // Types start at SOFT and step SOFT, RING, PULSE, wrapping around in both directions.
        assertEquals(GradientType.SOFT, design.currentGradientType());
        design.cycleCurrentGradientType(1);
        assertEquals(GradientType.RING, design.currentGradientType());
        design.cycleCurrentGradientType(1);
        assertEquals(GradientType.PULSE, design.currentGradientType());
        design.cycleCurrentGradientType(1);
        assertEquals(GradientType.SOFT, design.currentGradientType());
        design.cycleCurrentGradientType(-1);
        assertEquals(GradientType.PULSE, design.currentGradientType());
        design.cycleCurrentGradientType(-1);
        assertEquals(GradientType.RING, design.currentGradientType());
    }

    @Test
    void designsSurviveSaveAndLoad() {
        FireworkStarDesign star = new FireworkStarDesign();
        star.addMaterial(MaterialDefinition.RED_DYE, 2);
        // One step forward gives RING, and one step up takes strength from its starting value to
        // 3. The push then stores both, together with the red dye, as the first layer.
        star.cycleCurrentGradientType(1);
        star.adjustCurrentGradientStrength(1);
        star.pushGradient();
        star.addMaterial(MaterialDefinition.FEATHER, 1);
        // The current type is still RING after the push, so one step back lands on SOFT. That is
        // the value the reload has to keep.
        star.cycleCurrentGradientType(-1);
        // The padded name is stored trimmed, as the load assertion below shows.
        star.setCustomName("  金环星 ");
        star.setCustomNameColor(0x123456);

        FireworkStarDesign loadedStar = FireworkStarDesign.load(star.save());
        // Comparing two `save()` tags checks every saved field at once, not just the ones asserted
        // after it.
        assertEquals(star.save(), loadedStar.save());
        assertEquals(GradientType.RING, loadedStar.gradients().getFirst().gradientType());
        assertEquals(3, loadedStar.gradients().getFirst().strength());
        assertEquals(GradientType.SOFT, loadedStar.currentGradientType());
        assertEquals("金环星", loadedStar.customName());

        FireworkRocketDesign rocket = new FireworkRocketDesign();
        rocket.addMaterial(MaterialDefinition.GUNPOWDER, 3);
        rocket.addMaterial(MaterialDefinition.PAPER, 2);
        // The rocket keeps a snapshot of a crafted star item, so the round trip also covers the
        // selected-star list.
        rocket.addSelectedStar(FireworkItemFactory.snapshotSelectedStar(FireworkItemFactory.createStar(star)));
        FireworkRocketDesign loadedRocket = FireworkRocketDesign.load(rocket.save());
        assertEquals(rocket.save(), loadedRocket.save());
    }

    @Test
    void finalizingPushesCurrentMaterialsAsLastLayerWithoutTouchingTheOriginal() {
        FireworkStarDesign design = new FireworkStarDesign();
        design.addMaterial(MaterialDefinition.RED_DYE, 2);
        design.pushGradient();
        design.addMaterial(MaterialDefinition.BLUE_DYE, 1);
        design.cycleCurrentGradientType(-1);
        design.adjustCurrentGradientStrength(2);

        // Finalizing works on a copy. The current blue dye becomes a second layer at index 1,
        // taking the current PULSE type and strength 4, and the copy's current materials are
        // cleared.
        FireworkStarDesign finalized = FireworkItemFactory.finalizedStarDesign(design);
        assertEquals(2, finalized.gradients().size());
        FireworkGradientLayer last = finalized.gradients().getLast();
        assertEquals(1, last.index());
        assertEquals(1, last.materials().get(MaterialDefinition.BLUE_DYE));
        assertEquals(GradientType.PULSE, last.gradientType());
        assertEquals(4, last.strength());
        assertTrue(finalized.currentMaterials().isEmpty());
        // With nothing left in current materials, finalizing again adds no layer, so repeat calls
        // keep two layers.
        assertEquals(2, FireworkItemFactory.finalizedStarDesign(finalized).gradients().size());

        // The original keeps one layer and its pending blue dye.
        assertEquals(1, design.gradients().size());
        assertEquals(1, design.currentMaterials().get(MaterialDefinition.BLUE_DYE));

        // The crafted star stores the finalized form.
        FireworkStarDesign stored = FireworkItemFactory.readStarDesign(FireworkItemFactory.createStar(design));
        assertEquals(finalized.save(), stored.save());
    }

    @Test
    void starWithoutLayersUsesOneRawColourPerDyeKind() {
        FireworkStarDesign design = new FireworkStarDesign();
        design.addMaterial(MaterialDefinition.RED_DYE, 3);
        design.addMaterial(MaterialDefinition.BLUE_DYE, 1);
        design.addMaterial(MaterialDefinition.GOLD_NUGGET, 1);

        // With no pushed layers, each dye kind gives one raw colour whatever its count: red 3
        // still yields a single RAW_RED. The gold nugget adds no colour.
        FireworkExplosion explosion = explosion(design);
        assertEquals(List.of(RAW_BLUE, RAW_RED), explosion.colors());
        // The fade list is the brightened blue, not a raw colour.
        assertEquals(List.of(BLUE), explosion.fadeColors());
    }

    @Test
    void layeredStarColoursAreBrightenedDeduplicatedAndCompacted() {
        FireworkStarDesign repeats = layered(List.of(MaterialDefinition.RED_DYE, MaterialDefinition.RED_DYE, MaterialDefinition.BLUE_DYE,
                MaterialDefinition.RED_DYE, MaterialDefinition.GREEN_DYE), null);
        // Layers red, red, blue, red, green become RED, BLUE, RED, GREEN. Only the adjacent red
        // pair is merged, and the red that comes back later is kept.
        FireworkExplosion explosion = explosion(repeats);
        assertEquals(List.of(RED, BLUE, RED, GREEN), explosion.colors());
        // With no current materials, the fade endpoint is the last layer.
        assertEquals(List.of(GREEN), explosion.fadeColors());

        // Four layers plus a current white dye give five colours, which are cut to four. RED and
        // WHITE at the two ends stay, and GREEN is dropped.
        FireworkStarDesign five = layered(List.of(MaterialDefinition.RED_DYE, MaterialDefinition.BLUE_DYE, MaterialDefinition.GREEN_DYE,
                MaterialDefinition.YELLOW_DYE), MaterialDefinition.WHITE_DYE);
        explosion = explosion(five);
        assertEquals(List.of(RED, BLUE, YELLOW, WHITE), explosion.colors());
        assertEquals(List.of(WHITE), explosion.fadeColors());

        FireworkStarDesign seven = layered(List.of(MaterialDefinition.RED_DYE, MaterialDefinition.BLUE_DYE, MaterialDefinition.GREEN_DYE,
                MaterialDefinition.YELLOW_DYE, MaterialDefinition.WHITE_DYE, MaterialDefinition.BLACK_DYE), MaterialDefinition.RED_DYE);
        // Seven colours (six layers plus current red) are also cut to four, again keeping the
        // first and last.
        assertEquals(List.of(RED, GREEN, WHITE, RED), explosion(seven).colors());
    }

    @Test
    void shapeComesFromHighestCountThenPriorityThenStrongestLayer() {
        // One of every shape material ties on count, and feather wins on priority. One extra gold
        // nugget then wins on count alone.
        MaterialCounter tie = counter(LayerShapeResolver.allShapeMaterials());
        assertEquals(MaterialDefinition.FEATHER, LayerShapeResolver.resolveShapeOwner(tie));
        tie.add(MaterialDefinition.GOLD_NUGGET, 1);
        assertEquals(MaterialDefinition.GOLD_NUGGET, LayerShapeResolver.resolveShapeOwner(tie));
        // A design with no shape material has no owner and falls back to SMALL_BALL.
        assertNull(LayerShapeResolver.resolveShapeOwner(counter(MaterialDefinition.RED_DYE)));
        assertEquals(Shape.SMALL_BALL, LayerShapeResolver.resolveShape(counter(MaterialDefinition.RED_DYE)));

        // Fire charge, skeleton skull and gold nugget each appear once across the layers and the
        // current materials, and CREEPER is chosen.
        FireworkStarDesign strongest = layered(List.of(MaterialDefinition.FIRE_CHARGE, MaterialDefinition.SKELETON_SKULL), MaterialDefinition.GOLD_NUGGET);
        assertEquals(Shape.CREEPER, FireworkItemFactory.resolveShape(strongest));
        assertEquals(Shape.CREEPER, explosion(strongest).shape());

        // A feather in the first layer forces STAR; a later feather does not.
        FireworkStarDesign featherFirst = layered(List.of(MaterialDefinition.FEATHER, MaterialDefinition.SKELETON_SKULL), null);
        // `resolveShape` still picks CREEPER for the feather-first design. The STAR override is
        // applied only when the explosion is built.
        assertEquals(Shape.CREEPER, FireworkItemFactory.resolveShape(featherFirst));
        assertEquals(Shape.STAR, explosion(featherFirst).shape());
        // A feather left in current materials becomes the first layer on finalizing, so STAR
        // applies here too.
        assertEquals(Shape.STAR, explosion(layered(List.of(), MaterialDefinition.FEATHER)).shape());
        assertEquals(Shape.BURST, explosion(layered(List.of(MaterialDefinition.FIRE_CHARGE, MaterialDefinition.FEATHER), null)).shape());
    }

    @Test
    void starNamesAreMadeUniqueAgainstInventoryStars() {
        // The lowest free number starting at 2 is appended, so with A and A2 taken the name
        // becomes A3.
        assertEquals("A3", FireworkItemFactory.makeUniqueName("A", List.of("A", "A2")));
        assertEquals("B", FireworkItemFactory.makeUniqueName(" B ", List.of("A")));
        // A blank name falls back to the default star name.
        assertEquals("烟火之星", FireworkItemFactory.makeUniqueName("  ", List.of()));

        TestHost host = new TestHost();
        FireworkStarDesign design = layered(List.of(), MaterialDefinition.RED_DYE);
        // Each crafted star is put in the inventory before the next craft, so each later name sees
        // the earlier ones and gets the next suffix.
        for (String expected : List.of("红色烟火之星", "红色烟火之星2", "红色烟火之星3")) {
            ItemStack star = FireworkItemFactory.createStar(host.player, design);
            assertEquals(expected, star.getHoverName().getString());
            host.player.getInventory().add(star);
        }
        // The suggested and numbered name goes only on the item. The design's own custom name
        // stays empty.
        assertEquals("", design.customName());
    }

    @Test
    void suggestedNameAndColourFollowDyesSummedOverLayers() {
        FireworkStarDesign design = new FireworkStarDesign();
        design.addMaterial(MaterialDefinition.RED_DYE, 2);
        design.pushGradient();
        design.addMaterial(MaterialDefinition.RED_DYE, 1);
        design.addMaterial(MaterialDefinition.BLUE_DYE, 2);
        design.addMaterial(MaterialDefinition.WHITE_DYE, 3);
        // Red 3 ties white 3 and loses on dye order; blue 2 is left out.
        assertEquals("白色红色烟火之星", FireworkItemFactory.suggestStarName(design));
        assertEquals(MaterialDefinition.WHITE_DYE.colorValue(), FireworkItemFactory.suggestNameColor(design));

        // With no dyes, the name falls back to the default and the colour to white.
        FireworkStarDesign noDyes = layered(List.of(), MaterialDefinition.GOLD_NUGGET);
        assertEquals("烟火之星", FireworkItemFactory.suggestStarName(noDyes));
        assertEquals(0xFFFFFF, FireworkItemFactory.suggestNameColor(noDyes));
    }

    @Test
    void consumeMaterialsTakesAllOrNothing() {
        TestHost host = new TestHost();
        // The red dye is split over two slots, 2 + 3 = 5 in total.
        host.player.getInventory().setItem(0, new ItemStack(Items.RED_DYE, 2));
        host.player.getInventory().setItem(5, new ItemStack(Items.RED_DYE, 3));
        Map<MaterialDefinition, Integer> required = Map.of(MaterialDefinition.RED_DYE, 4, MaterialDefinition.GUNPOWDER, 1);

        // Red is enough but gunpowder is missing, so the call returns false and no red is taken.
        assertFalse(FireworkItemFactory.consumeMaterials(host.player, required));
        assertEquals(5, host.count(Items.RED_DYE));

        host.give(Items.GUNPOWDER, 1);
        assertTrue(FireworkItemFactory.consumeMaterials(host.player, required));
        // 4 of the 5 red dyes are taken across both slots, leaving 1.
        assertEquals(1, host.count(Items.RED_DYE));
        assertEquals(0, host.count(Items.GUNPOWDER));
    }

    @Test
    void workbenchStateSurvivesSaveAndLoad() {
        TestHost host = new TestHost();
        FireworkWorkbenchBlockEntity workbench = host.workbench();
        workbench.starDesign().addMaterial(MaterialDefinition.RED_DYE, 2);
        workbench.starDesign().pushGradient();
        workbench.starDesign().addMaterial(MaterialDefinition.BLUE_DYE, 1);
        workbench.rocketDesign().addMaterial(MaterialDefinition.GUNPOWDER, 3);
        workbench.rocketDesign().addSelectedStar(FireworkItemFactory.snapshotSelectedStar(FireworkItemFactory.createStar(workbench.starDesign())));
        // SWITCH_MODE moves the workbench from its starting STAR mode to ROCKET. The blank string
        // and 0 are unused by this action.
        workbench.handleAction(host.player, WorkbenchActionPacket.Action.SWITCH_MODE, "", 0);

        CompoundTag saved = workbench.saveWithoutMetadata(RegistryAccess.EMPTY);
        // A new block entity at the same position loads the saved tag, so nothing can come from
        // shared state.
        FireworkWorkbenchBlockEntity loaded = new FireworkWorkbenchBlockEntity(TestHost.WORKBENCH_POS, workbench.getBlockState());
        loaded.loadWithComponents(saved, RegistryAccess.EMPTY);
        assertEquals(WorkbenchMode.ROCKET, loaded.mode());
        assertEquals(workbench.starDesign().save(), loaded.starDesign().save());
        assertEquals(workbench.rocketDesign().save(), loaded.rocketDesign().save());

        // Without the mode entry, loading sets the mode back to STAR even on an entity that was in
        // ROCKET, and the designs still load.
        CompoundTag withoutMode = new CompoundTag();
        withoutMode.put("StarDesign", saved.getCompound("StarDesign").copy());
        withoutMode.put("RocketDesign", saved.getCompound("RocketDesign").copy());
        loaded.loadWithComponents(withoutMode, RegistryAccess.EMPTY);
        assertEquals(WorkbenchMode.STAR, loaded.mode());
        assertEquals(workbench.starDesign().save(), loaded.starDesign().save());
    }

    private static FireworkExplosion explosion(FireworkStarDesign design) {
        return FireworkItemFactory.createStar(design).get(DataComponents.FIREWORK_EXPLOSION);
    }

    /**
     * Each listed material is added once. A repeated entry would count 2.
     */
    private static MaterialCounter counter(MaterialDefinition... materials) {
        MaterialCounter counter = new MaterialCounter();
        for (MaterialDefinition material : materials) {
            counter.add(material, 1);
        }
        return counter;
    }

    /**
     * One pushed layer per material, then the optional current material.
     */
    private static FireworkStarDesign layered(List<MaterialDefinition> layers, MaterialDefinition current) {
        // Each layer material is added at count 1 and pushed straight away. A null current leaves
        // current materials empty.
        FireworkStarDesign design = new FireworkStarDesign();
        for (MaterialDefinition layer : layers) {
            design.addMaterial(layer, 1);
            design.pushGradient();
        }
        if (current != null) {
            design.addMaterial(current, 1);
        }
        return design;
    }
}
