/*
 * Checks encode/decode round trips for the workbench sync, action and detail-book packets, and how
 * particle options normalise colours and clamp numbers. It also covers how frames are fitted to a
 * colour list and that particle options survive both the byte-stream codec and the map codec. The
 * last two tests send packets to a server-side handler through a `TestHost` player: book requests
 * must name the open menu and a valid slot, and workbench actions must target the open workbench
 * in a loaded chunk.
 */
package com.example.fireworkworkbench.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.fireworkworkbench.TestHost;
import com.example.fireworkworkbench.block.entity.FireworkWorkbenchBlockEntity;
import com.example.fireworkworkbench.firework.FireworkItemFactory;
import com.example.fireworkworkbench.firework.FireworkStarDesign;
import com.example.fireworkworkbench.firework.MaterialDefinition;
import com.example.fireworkworkbench.firework.MultiStageFireworkParticleOptions;
import com.example.fireworkworkbench.menu.FireworkWorkbenchMenu;
import com.example.fireworkworkbench.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.network.CustomPayloadEvent;

import org.junit.jupiter.api.Test;

class PacketRulesTest {
    private static final int A = 0xFF0000;
    private static final int B = 0x00FF00;
    private static final int C = 0x0000FF;

    @Test
    void workbenchPacketsRoundTrip() {
        new TestHost();
        FireworkStarDesign design = new FireworkStarDesign();
        design.addMaterial(MaterialDefinition.RED_DYE, 2);
        ItemStack star = FireworkItemFactory.createStar(design);
        // The sync packet carries a negative-coordinate position, a saved design tag and a list
        // that includes an empty stack, so each of these has to encode.
        WorkbenchStateSyncPacket sync = new WorkbenchStateSyncPacket(new BlockPos(-3, 70, 12), design.save(), List.of(star, ItemStack.EMPTY));
        RegistryFriendlyByteBuf buffer = RegistryFriendlyByteBuf.empty();
        WorkbenchStateSyncPacket.encode(sync, buffer);
        WorkbenchStateSyncPacket decoded = WorkbenchStateSyncPacket.decode(buffer);
        assertEquals(sync.pos(), decoded.pos());
        assertEquals(sync.state(), decoded.state());
        assertEquals(2, decoded.selectableStars().size());
        // Compared per component: the stand-in's component comparison depends on insertion order.
        ItemStack decodedStar = decoded.selectableStars().get(0);
        assertTrue(decodedStar.is(Items.FIREWORK_STAR));
        assertEquals(star.getHoverName().getString(), decodedStar.getHoverName().getString());
        assertEquals(star.get(DataComponents.FIREWORK_EXPLOSION), decodedStar.get(DataComponents.FIREWORK_EXPLOSION));
        assertEquals(FireworkItemFactory.workbenchCustom(star), FireworkItemFactory.workbenchCustom(decodedStar));
        // An empty stack must come back as empty at the same list position.
        assertTrue(decoded.selectableStars().get(1).isEmpty());

        WorkbenchActionPacket action = new WorkbenchActionPacket(new BlockPos(-5, 64, 7), WorkbenchActionPacket.Action.CRAFT_ROCKET, "金环星", -3);
        buffer = RegistryFriendlyByteBuf.empty();
        WorkbenchActionPacket.encode(action, buffer);
        // The action packet round-trips a non-ASCII string and a negative amount, and record
        // equality compares all of them.
        assertEquals(action, WorkbenchActionPacket.decode(buffer));

        DetailBookPacket book = new DetailBookPacket(7, 35);
        buffer = RegistryFriendlyByteBuf.empty();
        DetailBookPacket.encode(book, buffer);
        assertEquals(book, DetailBookPacket.decode(buffer));
    }

    @Test
    void particleOptionsNormaliseColoursAndClampNumbers() {
        // An empty list becomes two whites and a single colour is doubled, so there are always at
        // least two colours.
        assertEquals(List.of(0xFFFFFF, 0xFFFFFF), new MultiStageFireworkParticleOptions(List.of(), 1.0F, 40, 0, false).colors());
        assertEquals(List.of(A, A), new MultiStageFireworkParticleOptions(List.of(A), 1.0F, 40, 0, false).colors());
        // When not layered, adjacent duplicates are merged: A, A, B, B, A becomes A, B, A. When
        // layered (next line), the list is kept as given.
        assertEquals(List.of(A, B, A), new MultiStageFireworkParticleOptions(List.of(A, A, B, B, A), 1.0F, 40, 0, false).colors());
        assertEquals(List.of(A, A, B), new MultiStageFireworkParticleOptions(List.of(A, A, B), 1.0F, 40, 0, true).colors());
        List<Integer> many = new ArrayList<>();
        for (int color = 0; color < 20; color++) {
            many.add(color);
        }
        // Twenty colours are cut to the first 16.
        assertEquals(many.subList(0, 16), new MultiStageFireworkParticleOptions(many, 1.0F, 40, 0, false).colors());

        // Low inputs are raised: scale 0.1 to 0.4, lifetime 5 to 18, delay -3 to 0, timeline
        // layers -1 to 0.
        MultiStageFireworkParticleOptions low = new MultiStageFireworkParticleOptions(List.of(A, B), 0.1F, 5, -3, false, List.of(), List.of(), List.of(), false, false, -1);
        assertEquals(0.4F, low.scale());
        assertEquals(18, low.lifetime());
        assertEquals(0, low.delay());
        assertEquals(0, low.timelineLayers());
        // High inputs are lowered: scale 9 to 3.8, lifetime 999 to 300, delay 100 to 72, timeline
        // layers 20 to 8.
        MultiStageFireworkParticleOptions high = new MultiStageFireworkParticleOptions(List.of(A, B), 9.0F, 999, 100, false, List.of(), List.of(), List.of(), false, false, 20);
        assertEquals(3.8F, high.scale());
        assertEquals(300, high.lifetime());
        assertEquals(72, high.delay());
        assertEquals(8, high.timelineLayers());
    }

    @Test
    void particleFramesCoverEveryColour() {
        List<Integer> six = List.of(A, B, C, A, B, C);
        // Leftover colours join the last frame.
        assertEquals(List.of(2, 4), MultiStageFireworkParticleOptions.flatFramedOf(six, List.of(2, 1), 1.0F, 40).frameSizes());
        // Frames of 4, 4, 4 use up the six colours after two frames, giving 4 and 2. A zero
        // duration is raised to 1, and the single handoff colour is padded with UNSET for the
        // second frame.
        MultiStageFireworkParticleOptions split = MultiStageFireworkParticleOptions.flatFramedOf(six, List.of(4, 4, 4), List.of(0, 5), List.of(7), 1.0F, 40);
        assertEquals(List.of(4, 2), split.frameSizes());
        assertEquals(List.of(1, 5), split.frameDurationTicks());
        assertEquals(List.of(7, MultiStageFireworkParticleOptions.FRAME_HANDOFF_COLOR_UNSET), split.frameHandoffColors());
        // Durations must match the frame count, and frames exist only when layered.
        assertEquals(List.of(), MultiStageFireworkParticleOptions.flatFramedOf(six, List.of(4, 2), List.of(3), 1.0F, 40).frameDurationTicks());
        // Frame sizes are dropped when the options are not layered.
        assertEquals(List.of(), new MultiStageFireworkParticleOptions(six, 1.0F, 40, 0, false, List.of(3, 3), List.of(), List.of(), false, false, 0).frameSizes());

        // The null and empty arrays add no frame, and the six-colour array is cut to 4. That gives
        // frames 4 and 3, 7 colours in total.
        MultiStageFireworkParticleOptions framed = MultiStageFireworkParticleOptions.framedOf(
                Arrays.asList(new int[] {A, B, C, A, B, C}, null, new int[0], new int[] {C, B, A}), 1.0F, 40);
        assertEquals(List.of(4, 3), framed.frameSizes());
        assertEquals(7, framed.colorCount());
        // Five frames of 4 would be 20 colours, so the fifth is dropped at the 16-colour cap.
        MultiStageFireworkParticleOptions capped = MultiStageFireworkParticleOptions.framedOf(
                Collections.nCopies(5, new int[] {A, B, C, A}), 1.0F, 40);
        assertEquals(List.of(4, 4, 4, 4), capped.frameSizes());
        assertEquals(16, capped.colorCount());

        // A single layered colour is doubled, just as the constructor does, and forms one frame of
        // 2.
        MultiStageFireworkParticleOptions single = MultiStageFireworkParticleOptions.layeredOf(new int[] {C}, 1.0F, 40);
        assertEquals(List.of(C, C), single.colors());
        assertEquals(List.of(2), single.frameSizes());
    }

    @Test
    void particleOptionsSurviveBothCodecs() {
        MultiStageFireworkParticleOptions options = new MultiStageFireworkParticleOptions(List.of(A, B, C, A, B), 1.5F, 60, 4, true,
                List.of(2, 3), List.of(6, 9), List.of(MultiStageFireworkParticleOptions.FRAME_HANDOFF_COLOR_UNSET, C), true, true, 3);
        RegistryFriendlyByteBuf buffer = RegistryFriendlyByteBuf.empty();
        MultiStageFireworkParticleOptions.STREAM_CODEC.encode(buffer, options);
        assertEquals(options, MultiStageFireworkParticleOptions.STREAM_CODEC.decode(buffer));
        // No readable bytes left means decode read exactly what encode wrote.
        assertEquals(0, buffer.readableBytes());

        Map<String, Object> map = new HashMap<>();
        MultiStageFireworkParticleOptions.CODEC.encode(options, map);
        assertEquals(options, MultiStageFireworkParticleOptions.CODEC.decode(map));

        // Only the five required keys are given. The missing frame fields take the same defaults
        // as the five-argument constructor, and scale 10 is clamped to 3.8.
        Map<String, Object> required = new HashMap<>(Map.of("colors", List.of(B), "scale", 10.0F, "lifetime", 40, "delay", 2, "layered", false));
        MultiStageFireworkParticleOptions minimal = MultiStageFireworkParticleOptions.CODEC.decode(required);
        assertEquals(new MultiStageFireworkParticleOptions(List.of(B, B), 3.8F, 40, 2, false), minimal);
    }

    @Test
    void detailBookRequestsForOtherMenusOrSlotsGiveNoBook() {
        TestHost host = new TestHost();
        FireworkStarDesign design = new FireworkStarDesign();
        design.addMaterial(MaterialDefinition.RED_DYE, 1);
        host.player.getInventory().add(FireworkItemFactory.createStar(design));
        host.open();
        FireworkWorkbenchMenu menu = (FireworkWorkbenchMenu) host.player.containerMenu;
        int starSlot = 0;
        // The menu's slot order is not fixed here, so the star slot is found by scanning from slot
        // 0.
        while (!menu.slots.get(starSlot).getItem().is(Items.FIREWORK_STAR)) {
            starSlot++;
        }
        CustomPayloadEvent.Context context = new CustomPayloadEvent.Context(host.player);

        // A wrong container id, slot -1 and a slot one past the end must each give no book.
        DetailBookPacket.handle(new DetailBookPacket(menu.containerId + 1, starSlot), context);
        DetailBookPacket.handle(new DetailBookPacket(menu.containerId, -1), context);
        DetailBookPacket.handle(new DetailBookPacket(menu.containerId, menu.slots.size()), context);
        assertEquals(0, host.count(Items.WRITTEN_BOOK));

        DetailBookPacket.handle(new DetailBookPacket(menu.containerId, starSlot), context);
        assertEquals(1, host.count(Items.WRITTEN_BOOK));
    }

    @Test
    void actionsReachOnlyTheOpenLoadedWorkbench() {
        TestHost host = new TestHost();
        CustomPayloadEvent.Context context = new CustomPayloadEvent.Context(host.player);
        BlockPos other = new BlockPos(2, 0, 1);
        host.server.overworld().setBlock(other, ModBlocks.FIREWORK_WORKBENCH.get().defaultBlockState(), 3);
        FireworkWorkbenchBlockEntity otherWorkbench = (FireworkWorkbenchBlockEntity) host.server.overworld().getBlockEntity(other);

        // With no menu open, the action is ignored.
        addRed(TestHost.WORKBENCH_POS, context);
        assertEquals(0, red(host.workbench()));

        host.open();
        // With the menu open on the test workbench, a packet naming another workbench changes
        // neither one.
        addRed(other, context);
        assertEquals(0, red(otherWorkbench));
        addRed(TestHost.WORKBENCH_POS, context);
        assertEquals(1, red(host.workbench()));

        // Player and workbench both far out, so only the unloaded chunk stops the action.
        BlockPos far = new BlockPos(100000, 0, 100000);
        host.server.overworld().setBlock(far, ModBlocks.FIREWORK_WORKBENCH.get().defaultBlockState(), 3);
        FireworkWorkbenchBlockEntity farWorkbench = (FireworkWorkbenchBlockEntity) host.server.overworld().getBlockEntity(far);
        // The player stands on the far workbench, so the menu stays valid by distance.
        host.player.setPos(far.getX() + 0.5, far.getY() + 1, far.getZ() + 0.5);
        host.player.openMenu(farWorkbench, buffer -> buffer.writeBlockPos(far));
        assertTrue(host.player.containerMenu.stillValid(host.player));
        // Comparing full saved tags before and after shows that no field changed.
        CompoundTag before = farWorkbench.saveWithoutMetadata(RegistryAccess.EMPTY);
        addRed(far, context);
        assertEquals(before, farWorkbench.saveWithoutMetadata(RegistryAccess.EMPTY));
    }

    private static void addRed(BlockPos pos, CustomPayloadEvent.Context context) {
        // ADJUST_MATERIAL takes the material id in the string field and the change in the number
        // field, here +1 red dye.
        WorkbenchActionPacket.handle(new WorkbenchActionPacket(pos, WorkbenchActionPacket.Action.ADJUST_MATERIAL, "red_dye", 1), context);
    }

    /**
     * Reads only current materials, the part that `addRed` changes.
     */
    private static int red(FireworkWorkbenchBlockEntity workbench) {
        return workbench.starDesign().currentMaterials().get(MaterialDefinition.RED_DYE);
    }
}
