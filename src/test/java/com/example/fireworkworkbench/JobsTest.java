/*
 * JUnit tests, one per job, each driving a new host that holds a server, a client, a player and a
 * placed workbench. Most tests act through the workbench screen with host.click and host.type at
 * fixed GUI offsets, then check the server-side block entity, the player's inventory, the menus,
 * rendered buffers or client particles. The helpers build workbench rockets the way the workbench
 * does, aim the mouse at menu slots, render the particle engine, read particle positions through
 * reflection, and launch a rocket while recording where its particles appear and which colours are
 * drawn. Modifier keys are held on the static Screen state, so tests that set them reset them in
 * finally blocks.
 */
package com.example.fireworkworkbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.fireworkworkbench.block.entity.FireworkWorkbenchBlockEntity;
import com.example.fireworkworkbench.client.guide.GuideWorkbenchDiagram;
import com.example.fireworkworkbench.client.guide.WorkbenchSchematic;
import com.example.fireworkworkbench.client.particle.MultiStageFireworkParticle;
import com.example.fireworkworkbench.client.renderer.FireworkWorkbenchBlockEntityRenderer;
import com.example.fireworkworkbench.client.screen.FireworkGuideScreen;
import com.example.fireworkworkbench.client.screen.FireworkWorkbenchScreen;
import com.example.fireworkworkbench.firework.FireworkItemFactory;
import com.example.fireworkworkbench.firework.FireworkRocketDesign;
import com.example.fireworkworkbench.firework.FireworkStarDesign;
import com.example.fireworkworkbench.firework.FireworkTestPackFactory;
import com.example.fireworkworkbench.firework.GradientType;
import com.example.fireworkworkbench.firework.MaterialDefinition;
import com.example.fireworkworkbench.firework.MultiStageFireworkParticleOptions;
import com.example.fireworkworkbench.firework.WorkbenchMode;
import com.example.fireworkworkbench.menu.FireworkWorkbenchMenu;
import com.example.fireworkworkbench.network.DetailBookPacket;
import com.example.fireworkworkbench.network.ModNetwork;
import com.example.fireworkworkbench.network.WorkbenchActionPacket;
import com.example.fireworkworkbench.network.WorkbenchStateSyncPacket;
import com.example.fireworkworkbench.registry.ModBlockEntities;
import com.example.fireworkworkbench.registry.ModBlocks;
import com.example.fireworkworkbench.registry.ModCreativeTabs;
import com.example.fireworkworkbench.registry.ModItems;
import com.example.fireworkworkbench.registry.ModMenus;
import com.example.fireworkworkbench.registry.ModParticles;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.SimpleChannel;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Quaternionf;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobsTest {
    /**
     * The workbench's position, shared with the host that places it.
     */
    private static final BlockPos POS = TestHost.WORKBENCH_POS;
    /**
     * A camera at the origin with no rotation, so every particle render in these tests uses the
     * same view.
     */
    private static final Camera CAMERA = new Camera(Vec3.ZERO, new Quaternionf());
    // Widget offsets from FireworkWorkbenchScreen's layout.
    private static final int MINUS_X = 76;
    private static final int PLUS_X = 90;
    private static final int BOX_X = 48;

    /**
     * JUnit builds a new instance for every test method, so each test gets a new host with its own
     * server, client and workbench.
     */
    private final TestHost host = new TestHost();

    @Test
    void job01LoadRegistersEverything() throws ReflectiveOperationException {
        // Every registry object the mod declares must be filled in after loading.
        for (RegistryObject<?> object : List.of(ModBlocks.FIREWORK_WORKBENCH, ModItems.FIREWORK_WORKBENCH, ModItems.FIREWORK_GUIDE,
                ModBlockEntities.FIREWORK_WORKBENCH, ModMenus.FIREWORK_WORKBENCH, ModCreativeTabs.MAIN, ModParticles.MULTI_STAGE_FIREWORK)) {
            assertTrue(object.isPresent(), object.getId().toString());
        }
        // The creative tab must list the workbench item.
        assertTrue(ModCreativeTabs.MAIN.get().getDisplayItems().stream().anyMatch(stack -> stack.is(ModItems.FIREWORK_WORKBENCH.get())));

        // CHANNEL is private, so reflection reads it to check that network setup registered all
        // three packet types.
        Field channelField = ModNetwork.class.getDeclaredField("CHANNEL");
        channelField.setAccessible(true);
        assertTrue(((SimpleChannel) channelField.get(null)).messageTypes()
                .containsAll(List.of(DetailBookPacket.class, WorkbenchActionPacket.class, WorkbenchStateSyncPacket.class)));

        // Only the position is written here, while the block's own open also writes the state tag;
        // the screen must still open from this shorter data.
        RegistryFriendlyByteBuf openData = RegistryFriendlyByteBuf.empty();
        openData.writeBlockPos(POS);
        MenuScreens.openFromServer(ModMenus.FIREWORK_WORKBENCH.get(), 1, Component.literal("wb"), openData);
        assertInstanceOf(FireworkWorkbenchScreen.class, host.client.screen);

        // The renderer bound in client setup must be the one the dispatcher returns for the placed
        // workbench.
        assertInstanceOf(FireworkWorkbenchBlockEntityRenderer.class,
                host.client.getBlockEntityRenderDispatcher().getRenderer(host.client.level.getBlockEntity(POS)));
        host.server.op(host.player.getGameProfile());
        // The command reports 1 when an operator runs it.
        assertEquals(1, host.server.getCommands().performPrefixedCommand(host.player.createCommandSourceStack(), "/test fireworks"));
        // The particle engine must build the mod's particle for its options type.
        assertInstanceOf(MultiStageFireworkParticle.class, host.client.particleEngine.createParticle(
                MultiStageFireworkParticleOptions.of(new int[]{0xFFFFFF}, 1.0F, 10), 0, 0, 0, 0, 0, 0));
    }

    @Test
    void job02OpenShowsTheBlockState() {
        // The design is written into the block entity's saved tag under the Mode, StarDesign and
        // RocketDesign keys and loaded back, which changes the server copy alone.
        FireworkWorkbenchBlockEntity workbench = host.workbench();
        FireworkRocketDesign rocket = new FireworkRocketDesign();
        rocket.addMaterial(MaterialDefinition.GUNPOWDER, 3);
        FireworkStarDesign star = new FireworkStarDesign();
        star.addMaterial(MaterialDefinition.RED_DYE, 2);
        CompoundTag saved = workbench.saveWithoutMetadata(RegistryAccess.EMPTY);
        saved.putString("Mode", WorkbenchMode.ROCKET.name());
        saved.put("StarDesign", star.save());
        saved.put("RocketDesign", rocket.save());
        // Loaded on the server only, so the client learns the state from the open data alone.
        workbench.loadWithComponents(saved, RegistryAccess.EMPTY);

        // Opening goes through the block, so the client menu is built from the open data.
        FireworkWorkbenchScreen screen = host.open();
        FireworkWorkbenchMenu serverMenu = assertInstanceOf(FireworkWorkbenchMenu.class, host.player.containerMenu);
        FireworkWorkbenchMenu clientMenu = assertInstanceOf(FireworkWorkbenchMenu.class, host.client.player.containerMenu);
        assertEquals(POS, serverMenu.getBlockPos());
        assertEquals(POS, clientMenu.getBlockPos());
        // The client menu must show the rocket mode, the three gunpowder and the same star as the
        // server, and the screen must already show the rocket layout's craft button.
        assertTrue(screen.isForMenu(clientMenu));
        assertEquals(WorkbenchMode.ROCKET, clientMenu.mode());
        assertEquals(3, clientMenu.getMaterialCount(MaterialDefinition.GUNPOWDER));
        assertEquals(star.save(), clientMenu.starDesign().save());
        assertEquals("合成火箭", host.widget(screen, 236, 46).getMessage().getString());

        // A click outside the window drops the carried stack.
        serverMenu.setCarried(new ItemStack(Items.PAPER, 3));
        // SLOT_CLICKED_OUTSIDE with a pickup click throws the carried stack into the world as an
        // item entity.
        serverMenu.clicked(AbstractContainerMenu.SLOT_CLICKED_OUTSIDE, 0, ClickType.PICKUP, host.player);
        assertTrue(serverMenu.getCarried().isEmpty());
        assertTrue(host.server.overworld().getEntities().stream()
                .anyMatch(entity -> entity instanceof ItemEntity item && item.getItem().is(Items.PAPER)));
    }

    @Test
    void job03StarModeWidgets() {
        host.give(Items.WHITE_DYE, 5);
        host.give(Items.YELLOW_DYE, 5);
        FireworkWorkbenchScreen screen = host.open();
        // Three presses of "+" and one of "-" on row 0 leave 3 - 1 = 2 white dyes.
        host.click(screen, PLUS_X, buttonY(0));
        host.click(screen, PLUS_X, buttonY(0));
        host.click(screen, PLUS_X, buttonY(0));
        host.click(screen, MINUS_X, buttonY(0));
        assertEquals(2, star().currentMaterials().get(MaterialDefinition.WHITE_DYE));
        // Typed counts replace the current ones: row 0 becomes 1 white dye and row 4 becomes 3
        // yellow dyes.
        host.type(screen, BOX_X, boxY(0), "1");
        host.type(screen, BOX_X, boxY(4), "3");
        // The type button moves SOFT to RING, and the two "+" presses with the one "-" below must
        // leave a strength of 3.
        host.click(screen, 246, 48);
        host.click(screen, 266, 62);
        host.click(screen, 266, 62);
        // The top two rows of the strength "-" lie under the type button, so it is pressed lower down.
        screen.mouseClicked(screen.getGuiLeft() + 250, screen.getGuiTop() + 70, 0);
        assertEquals(1, star().currentMaterials().get(MaterialDefinition.WHITE_DYE));
        assertEquals(3, star().currentMaterials().get(MaterialDefinition.YELLOW_DYE));
        assertEquals(GradientType.RING, star().currentGradientType());
        assertEquals(3, star().currentGradientStrength());

        // This button must fill in a non-blank star name.
        host.click(screen, 226, 88);
        assertFalse(star().customName().isBlank());
        // Pushes the current materials as the first layer, carrying the RING type, and leaves the
        // current materials empty.
        host.click(screen, 172, 116);
        assertEquals(1, star().gradients().size());
        assertEquals(3, star().gradients().getFirst().materials().get(MaterialDefinition.YELLOW_DYE));
        assertEquals(GradientType.RING, star().gradients().getFirst().gradientType());
        assertTrue(star().currentMaterials().isEmpty());
        host.type(screen, 110, 90, "金星");
        assertEquals("金星", star().customName());

        // Crafting takes the layer's materials: 5 - 1 = 4 white dyes and 5 - 3 = 2 yellow dyes are
        // left.
        host.click(screen, 110, 116);
        assertEquals(4, host.count(Items.WHITE_DYE));
        assertEquals(2, host.count(Items.YELLOW_DYE));
        assertEquals("金星", host.first(Items.FIREWORK_STAR).getHoverName().getString());

        // With instabuild set, a second star is made and no material is taken.
        host.player.getAbilities().instabuild = true;
        host.click(screen, 110, 116);
        assertEquals(2, host.count(Items.FIREWORK_STAR));
        assertEquals(4, host.count(Items.WHITE_DYE));
        assertEquals(2, host.count(Items.YELLOW_DYE));

        host.player.getAbilities().instabuild = false;
        // Nine yellow dyes are more than the two held, so crafting must make nothing and take
        // nothing.
        host.type(screen, BOX_X, boxY(4), "9");
        host.click(screen, 110, 116);
        assertEquals(2, host.count(Items.FIREWORK_STAR));
        assertEquals(4, host.count(Items.WHITE_DYE));
        assertEquals(2, host.count(Items.YELLOW_DYE));

        // Must leave a design equal to a new, empty one.
        host.click(screen, 234, 116);
        assertEquals(new FireworkStarDesign().save(), star().save());

        // Typed fast, each digit is sent before the sync of the one before reaches the client.
        host.client.player.containerMenu = host.client.player.inventoryMenu;
        // While syncs cannot reach the screen's menu, both typed digits must still arrive, so the
        // count ends at 12 and not at a single digit.
        host.type(screen, BOX_X, boxY(0), "12");
        assertEquals(12, star().currentMaterials().get(MaterialDefinition.WHITE_DYE));
    }

    @Test
    void job04RocketModeWidgets() {
        host.give(Items.GUNPOWDER, 16);
        host.give(Items.PAPER, 5);
        host.give(Items.HEART_OF_THE_SEA, 1);
        FireworkWorkbenchScreen screen = host.open();
        // The mode change must land on the server's block entity.
        host.click(screen, 52, 22);
        assertEquals(WorkbenchMode.ROCKET, host.workbench().mode());

        // Typing 50 and then pressing "+" still leaves 10 gunpowder, so the count stops at 10; the
        // crafted rocket's flight duration is that same 10.
        host.type(screen, BOX_X, boxY(0), "50");
        host.click(screen, PLUS_X, buttonY(0));
        assertEquals(10, rocket().rocketMaterials().get(MaterialDefinition.GUNPOWDER));
        // Row 1 takes the heart of the sea and row 2 gets 3, the number of rockets made: paper
        // drops from 5 to 2 and exactly 3 rockets come out.
        host.click(screen, PLUS_X, buttonY(1));
        host.type(screen, BOX_X, boxY(2), "3");
        // Candidate 1 (the orange dye star) in the second column, added twice by its typed count.
        host.type(screen, 250, 155, "2");
        host.click(screen, 274, 155);
        assertEquals(2, rocket().selectedStars().size());
        // Takes one of the two selected stars back out, leaving the orange dye star.
        host.click(screen, 188, 88);
        assertEquals(1, rocket().selectedStars().size());
        assertEquals("橙色烟火之星", rocket().selectedStars().getFirst().getString(FireworkItemFactory.STAR_NAME));

        host.click(screen, 236, 46);
        // Crafting uses 16 - 6 = 10 gunpowder, 5 - 2 = 3 paper and the one heart of the sea, which
        // marks the rocket for an underwater burst.
        ItemStack crafted = host.first(Items.FIREWORK_ROCKET);
        assertEquals(3, crafted.getCount());
        assertEquals(10, crafted.get(DataComponents.FIREWORKS).flightDuration());
        assertTrue(FireworkItemFactory.hasUnderwaterBurst(crafted));
        assertEquals(6, host.count(Items.GUNPOWDER));
        assertEquals(2, host.count(Items.PAPER));
        assertEquals(0, host.count(Items.HEART_OF_THE_SEA));

        // Adds the candidate at the first position; the click at +130, +100 goes straight to the
        // screen and must remove one selected star again.
        host.click(screen, 182, 155);
        assertEquals(2, rocket().selectedStars().size());
        screen.mouseClicked(screen.getGuiLeft() + 130, screen.getGuiTop() + 100, 0);
        assertEquals(1, rocket().selectedStars().size());
        // Must empty both the rocket's materials and its selected stars.
        host.click(screen, 236, 68);
        assertTrue(rocket().rocketMaterials().isEmpty());
        assertTrue(rocket().selectedStars().isEmpty());
    }

    @Test
    void job05ActionsSyncMenuAndScreen() {
        // After each action the screen's menu and widgets must follow the server: the count box
        // shows "1" and the rocket layout's craft label appears.
        FireworkWorkbenchScreen screen = host.open();
        host.click(screen, PLUS_X, buttonY(0));
        assertEquals(1, screen.getMenu().getMaterialCount(MaterialDefinition.WHITE_DYE));
        assertEquals("1", ((EditBox) host.widget(screen, BOX_X, boxY(0))).getValue());
        host.click(screen, 52, 22);
        assertEquals(WorkbenchMode.ROCKET, screen.getMenu().mode());
        assertEquals("合成火箭", host.widget(screen, 236, 46).getMessage().getString());
    }

    @Test
    void job06CtrlRightClickGivesDetailBook() {
        // Menu slots 0 and 1 show inventory slots 9 and 10: a plain vanilla rocket and a workbench
        // rocket.
        host.player.getInventory().setItem(9, new ItemStack(Items.FIREWORK_ROCKET));
        host.player.getInventory().setItem(10, rocket(false, MaterialDefinition.RED_DYE, MaterialDefinition.BLUE_DYE));
        FireworkWorkbenchScreen screen = host.open();
        Screen.setModifierKeys(false, true);
        // The modifier flags are static on Screen and outlive the host, so finally resets them
        // even when an assertion fails.
        try {
            rightClickSlot(screen, 0);
            // A rocket the workbench did not make must give no book.
            assertEquals(0, host.count(Items.WRITTEN_BOOK));
            rightClickSlot(screen, 1);
        } finally {
            Screen.setModifierKeys(false, false);
        }
        WrittenBookContent book = host.first(Items.WRITTEN_BOOK).get(DataComponents.WRITTEN_BOOK_CONTENT);
        assertNotNull(book);
        assertEquals("Tester", book.author());
        // All pages joined, so a check finds its text on any page.
        String text = String.join("\n", book.pages().stream().map(page -> page.raw().getString()).toList());
        assertTrue(text.contains("类型: 烟花火箭"), text);
        assertTrue(text.contains("星体数量: 1"), text);
    }

    @Test
    void job07TooltipShowsSummaryAndPurposes() {
        // Slot 9 gets a workbench rocket and slot 10 the first stack of the test pack.
        host.player.getInventory().setItem(9, rocket(false, MaterialDefinition.RED_DYE, MaterialDefinition.BLUE_DYE));
        host.player.getInventory().setItem(10, FireworkTestPackFactory.createDisplayStacks().getFirst());
        FireworkWorkbenchScreen screen = host.open();
        List<String> lines = hover(screen, 0);
        assertEquals("烟花合成台火箭", lines.get(1));
        assertTrue(lines.stream().noneMatch(line -> line.startsWith("Flight Duration")), lines.toString());

        // Without Shift a test-pack item shows only a hint; with Shift it lists its test purposes
        // under a header, each line starting with " - ".
        assertTrue(hover(screen, 1).contains("按住Shift查看测试目的"));
        Screen.setModifierKeys(true, false);
        try {
            lines = hover(screen, 1);
        } finally {
            Screen.setModifierKeys(false, false);
        }
        int purposes = lines.indexOf("测试目的:");
        assertTrue(purposes > 0 && lines.get(purposes + 1).startsWith(" - "), lines.toString());
    }

    @Test
    void job08TestCommandsGiveBoxes() {
        var commands = host.server.getCommands();
        // The server's own source and a player who is no operator each get 0 from both commands,
        // and no box is given.
        assertEquals(0, commands.performPrefixedCommand(host.server.createCommandSourceStack(), "/test fireworks"));
        assertEquals(0, commands.performPrefixedCommand(host.server.createCommandSourceStack(), "/test2 fireworks"));
        // A player who is no operator gets no box either.
        assertEquals(0, commands.performPrefixedCommand(host.player.createCommandSourceStack(), "/test fireworks"));
        assertEquals(0, commands.performPrefixedCommand(host.player.createCommandSourceStack(), "/test2 fireworks"));
        assertEquals(0, host.count(Items.WHITE_SHULKER_BOX) + host.count(Items.LIGHT_BLUE_SHULKER_BOX));

        // Once the player is an operator, /test gives a white box and /test2 a light blue one,
        // each holding only workbench fireworks.
        host.server.op(host.player.getGameProfile());
        assertEquals(1, commands.performPrefixedCommand(host.player.createCommandSourceStack(), "/test fireworks"));
        assertEquals(1, commands.performPrefixedCommand(host.player.createCommandSourceStack(), "/test2 fireworks"));
        for (ItemStack box : List.of(host.first(Items.WHITE_SHULKER_BOX), host.first(Items.LIGHT_BLUE_SHULKER_BOX))) {
            assertNotNull(box.get(DataComponents.CONTAINER), box.toString());
            List<ItemStack> contents = box.get(DataComponents.CONTAINER).stream().filter(stack -> !stack.isEmpty()).toList();
            assertFalse(contents.isEmpty());
            assertTrue(contents.stream().allMatch(FireworkItemFactory::isWorkbenchFirework));
        }

        // Filling every slot with 64 paper leaves no room, so the box must be dropped into the
        // world as an item entity.
        for (int slot = 0; slot < host.player.getInventory().getContainerSize(); slot++) {
            host.player.getInventory().setItem(slot, new ItemStack(Items.PAPER, 64));
        }
        assertEquals(1, commands.performPrefixedCommand(host.player.createCommandSourceStack(), "/test fireworks"));
        assertTrue(host.server.overworld().getEntities().stream()
                .anyMatch(entity -> entity instanceof ItemEntity item && item.getItem().is(Items.WHITE_SHULKER_BOX)));
    }

    @Test
    void job09RocketBurstsItsLayers() throws ReflectiveOperationException {
        ServerLevel level = host.server.overworld();
        // The level counts the particle packets it sends; the difference shows whether the mod
        // sent bursts of its own.
        int sent = level.particlePacketsSent();
        // Three ring layers of one dye each, launched from the centre of block column 3, 3.
        Launch layered = launch(rocket(false, MaterialDefinition.RED_DYE, MaterialDefinition.YELLOW_DYE, MaterialDefinition.BLUE_DYE), 3.5D, 3.5D);
        assertTrue(level.particlePacketsSent() > sent);
        // Layer 0 is left to the vanilla explosion; the later layers burst in order.
        assertEquals(List.of(DyeColor.YELLOW.getFireworkColor(), DyeColor.BLUE.getFireworkColor()), layered.colours());

        // A one-layer workbench rocket has only the layer left to the vanilla explosion, and a
        // vanilla rocket has none, so neither may send a single particle packet.
        sent = level.particlePacketsSent();
        launch(rocket(false, MaterialDefinition.RED_DYE), 3.5D, 3.5D);
        launch(new ItemStack(Items.FIREWORK_ROCKET), 3.5D, 3.5D);
        assertEquals(sent, level.particlePacketsSent());
    }

    @Test
    void job10UnderwaterRocketBurstsAtTheWater() throws ReflectiveOperationException {
        // Water two blocks above the launch height of 1, in the column the rocket is launched
        // from.
        BlockPos water = new BlockPos(5, 3, 5);
        host.server.overworld().setBlock(water, Blocks.WATER.defaultBlockState(), 3);
        Launch launch = launch(rocket(true, MaterialDefinition.RED_DYE, MaterialDefinition.BLUE_DYE), 5.5D, 5.5D);
        assertEquals(water, launch.rocket().blockPosition());
        // A rocket of flight 1 lives at least 20 ticks, so an earlier end is the water's doing.
        assertTrue(launch.removedAt() < 20, "removed at tick " + launch.removedAt());
        // The rocket must stop in the water block with zero motion, and every particle must start
        // inside that block.
        assertEquals(0.0D, launch.rocket().getDeltaMovement().lengthSqr());
        assertFalse(launch.origins().isEmpty());
        for (Vec3 origin : launch.origins().values()) {
            assertEquals(water, new BlockPos((int) Math.floor(origin.x), (int) Math.floor(origin.y), (int) Math.floor(origin.z)));
        }
    }

    @Test
    void job11ClientParticleHonoursDelayAndLifetime() throws ReflectiveOperationException {
        // Five ticks of delay, then 20 of life: the particle stays still and fully transparent for
        // 5 ticks, moves on the 6th, is still alive after 5 + 20 = 25 ticks and is gone on the
        // 26th.
        int lifetime = 20;
        int delay = 5;
        MultiStageFireworkParticleOptions options = MultiStageFireworkParticleOptions.layeredOf(
                new int[]{DyeColor.RED.getFireworkColor(), DyeColor.BLUE.getFireworkColor()}, 1.0F, lifetime).withDelay(delay);
        // A count of 0 spawns one particle with the given velocity of 0.2 along x.
        host.server.overworld().sendParticles(options, 2.0D, 5.0D, 2.0D, 0, 0.2D, 0.0D, 0.0D, 1.0D);
        Particle particle = assertInstanceOf(MultiStageFireworkParticle.class, host.client.particleEngine.getParticles().getFirst());
        Vec3 start = position(particle);

        for (int tick = 0; tick < delay; tick++) {
            host.client.tick();
            assertEquals(start.x, position(particle).x);
            // While delayed, every drawn vertex must have zero alpha.
            BufferBuilder hidden = render();
            assertTrue(hidden.colors().stream().allMatch(colour -> colour[3] == 0.0F));
        }
        host.client.tick();
        assertTrue(position(particle).x > start.x);
        BufferBuilder shown = render();
        // Once shown, the particle draws whole quads of four vertices, at least one of them
        // visible.
        assertTrue(shown.vertexCount() > 0 && shown.vertexCount() % 4 == 0);
        assertTrue(shown.colors().stream().anyMatch(colour -> colour[3] > 0.0F));

        // From tick 6 up to tick 24, 19 more ticks, which brings the total to 25.
        for (int tick = delay + 1; tick < lifetime + delay; tick++) {
            host.client.tick();
        }
        assertTrue(host.client.particleEngine.getParticles().contains(particle));
        host.client.tick();
        assertFalse(host.client.particleEngine.getParticles().contains(particle));
    }

    @Test
    void job12RendererDrawsMarkersNearby() {
        FireworkWorkbenchScreen screen = host.open();
        // One white dye in the star and a switch to rocket mode, so both markers have something to
        // show.
        host.click(screen, PLUS_X, buttonY(0));
        host.click(screen, 52, 22);
        FireworkWorkbenchBlockEntity clientWorkbench = (FireworkWorkbenchBlockEntity) host.client.level.getBlockEntity(POS);
        var renderer = host.client.getBlockEntityRenderDispatcher().getRenderer(clientWorkbench);

        MultiBufferSource.BufferSource near = new MultiBufferSource.BufferSource();
        // 0xF000F0 is full block and sky light; the last argument is the overlay.
        renderer.render(clientWorkbench, 0.0F, new PoseStack(), near, 0xF000F0, 0);
        assertEquals(List.of("星体", "当前火箭"), near.texts().stream().map(Component::getString).toList());
        // Each label is centred over its marker, 0.22 either side of the block's centre.
        assertEquals(0.28F, near.textCentres().get(0), 1.0E-4F);
        assertEquals(0.72F, near.textCentres().get(1), 1.0E-4F);
        // The star marker must carry explosion data, and a rocket marker must be drawn.
        assertTrue(near.items().stream().anyMatch(stack -> stack.is(Items.FIREWORK_STAR) && stack.get(DataComponents.FIREWORK_EXPLOSION) != null));
        assertTrue(near.items().stream().anyMatch(stack -> stack.is(Items.FIREWORK_ROCKET)));

        // About 140 blocks away the renderer must draw no item and no label.
        host.client.player.setPos(100.0D, 0.0D, 100.0D);
        MultiBufferSource.BufferSource far = new MultiBufferSource.BufferSource();
        renderer.render(clientWorkbench, 0.0F, new PoseStack(), far, 0xF000F0, 0);
        assertTrue(far.items().isEmpty() && far.texts().isEmpty());
    }

    @Test
    void job13WorkbenchSavesLoadsAndSyncsItsState() {
        FireworkWorkbenchScreen screen = host.open();
        // One pushed star layer, a current white dye, then in rocket mode one gunpowder and one
        // selected star, so both designs and the mode are set.
        host.click(screen, PLUS_X, buttonY(0));
        host.click(screen, 172, 116);
        host.click(screen, PLUS_X, buttonY(4));
        host.click(screen, 52, 22);
        host.click(screen, PLUS_X, buttonY(0));
        host.click(screen, 182, 155);
        FireworkWorkbenchBlockEntity workbench = host.workbench();
        assertEquals(1, workbench.starDesign().gradients().size());
        assertEquals(1, workbench.rocketDesign().selectedStars().size());

        // A new entity loaded from the saved tag and the client copy, filled by syncs, must both
        // match the server in mode and in both designs.
        FireworkWorkbenchBlockEntity loaded = new FireworkWorkbenchBlockEntity(POS, workbench.getBlockState());
        loaded.loadWithComponents(workbench.saveWithoutMetadata(RegistryAccess.EMPTY), RegistryAccess.EMPTY);
        FireworkWorkbenchBlockEntity client = (FireworkWorkbenchBlockEntity) host.client.level.getBlockEntity(POS);
        for (FireworkWorkbenchBlockEntity copy : List.of(loaded, client)) {
            assertEquals(WorkbenchMode.ROCKET, copy.mode());
            assertEquals(workbench.starDesign().save(), copy.starDesign().save());
            assertEquals(workbench.rocketDesign().save(), copy.rocketDesign().save());
        }
    }

    @Test
    void job14GuideDrawsItsPanelAndDiagramsInPlace(@TempDir Path dir) throws IOException {
        // Rendered with the mouse at 0, 0.
        host.client.setScreen(new FireworkGuideScreen());
        BufferedImage guide = paint(dir, graphics -> host.client.screen.render(graphics, 0, 0, 0.0F));
        // The panel's 420 x 280 box, centred; this point lies clear of its text and buttons.
        assertEquals(0xFF121828, guide.getRGB((Minecraft.GUI_WIDTH - 420) / 2 + 4, (Minecraft.GUI_HEIGHT - 280) / 2 + 200));

        // Drawn at (10, 10): the diagram spans 148 px, and its left panel x + 2 to x + 50.
        BufferedImage full = paint(dir, graphics -> GuideWorkbenchDiagram.render(graphics, 10, 10, WorkbenchSchematic.FULL_STAR));
        BufferedImage mode = paint(dir, graphics -> GuideWorkbenchDiagram.render(graphics, 10, 10, WorkbenchSchematic.MODE_SWITCH));
        // Counts the pixels where the full-star diagram and the mode-switch diagram differ; each
        // must lie in the left panel, from 10 + 2 up to 10 + 50, the 48 pixel columns from 12
        // through 59.
        int outlined = 0;
        for (int x = 0; x < full.getWidth(); x++) {
            for (int y = 0; y < full.getHeight(); y++) {
                assertTrue(x < 10 + 148 || full.getRGB(x, y) == 0, "star diagram drawn at x " + x);
                if (full.getRGB(x, y) != mode.getRGB(x, y)) {
                    assertTrue(x >= 12 && x < 60, "mode outline at x " + x);
                    outlined++;
                }
            }
        }
        // At least one pixel must differ, so the mode outline is really drawn.
        assertTrue(outlined > 0);
    }

    /**
     * Paints onto a new canvas, saves it to the same file in the temp directory and reads it back;
     * each call overwrites the file, which is fine because the image is read before the next
     * paint.
     */
    private BufferedImage paint(Path dir, Consumer<GuiGraphics> painter) throws IOException {
        GuiGraphics graphics = new GuiGraphics(host.client, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        painter.accept(graphics);
        Path png = dir.resolve("painted.png");
        graphics.save(png);
        return ImageIO.read(png.toFile());
    }

    /**
     * Both read the server's block entity, where every widget action lands.
     */
    private FireworkStarDesign star() {
        return host.workbench().starDesign();
    }

    private FireworkRocketDesign rocket() {
        return host.workbench().rocketDesign();
    }

    /**
     * Row 0's buttons sit at +80 and row 4's at +144.
     */
    private static int buttonY(int row) {
        return 80 + row * 16;
    }

    /**
     * One pixel above the row's buttons: +79 for row 0, +143 for row 4.
     */
    private static int boxY(int row) {
        return 79 + row * 16;
    }

    /**
     * A workbench rocket, as the workbench builds it, with one star whose ring layers hold one dye each.
     */
    private static ItemStack rocket(boolean underwater, MaterialDefinition... layers) {
        FireworkStarDesign star = new FireworkStarDesign();
        // One step moves the type from SOFT to RING.
        star.cycleCurrentGradientType(1);
        for (int index = 0; index < layers.length; index++) {
            // Every dye after the first pushes the open layer first, so n dyes give n layers of
            // one dye each; red, yellow, blue gives three.
            if (index > 0) {
                star.pushGradient();
            }
            star.addMaterial(layers[index], 1);
        }
        FireworkRocketDesign design = new FireworkRocketDesign();
        if (underwater) {
            // The heart of the sea marks the rocket for an underwater burst.
            design.addMaterial(MaterialDefinition.HEART_OF_THE_SEA, 1);
        }
        // The star is crafted into an item and then snapshotted as a selected star, the way the
        // rocket design holds its stars.
        design.addSelectedStar(FireworkItemFactory.snapshotSelectedStar(FireworkItemFactory.createStar(star)));
        return FireworkItemFactory.createRocket(design);
    }

    private void rightClickSlot(FireworkWorkbenchScreen screen, int slot) {
        Slot target = screen.getMenu().slots.get(slot);
        // Four pixels inside the 16 pixel slot, with button 1, the right button.
        screen.mouseClicked(screen.getGuiLeft() + target.x + 4, screen.getGuiTop() + target.y + 4, 1);
    }

    private List<String> hover(FireworkWorkbenchScreen screen, int slot) {
        Slot target = screen.getMenu().slots.get(slot);
        GuiGraphics graphics = new GuiGraphics(host.client, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        // With the mouse inside the slot, rendering the screen draws that slot's tooltip, whose
        // lines lastTooltip returns.
        screen.render(graphics, screen.getGuiLeft() + target.x + 4, screen.getGuiTop() + target.y + 4, 0.0F);
        return graphics.lastTooltip().stream().map(Component::getString).toList();
    }

    private BufferBuilder render() {
        // Renders every client particle at partial tick 0 into a new buffer, which holds the
        // vertices and colours drawn.
        BufferBuilder buffer = new BufferBuilder();
        host.client.particleEngine.render(buffer, CAMERA, 0.0F);
        return buffer;
    }

    // The stand-in Particle, like the game's, keeps its position in protected fields.
    private static Vec3 position(Particle particle) throws ReflectiveOperationException {
        // Reads x, y and z through reflection, one field at a time, into a Vec3.
        double[] xyz = new double[3];
        String[] names = {"x", "y", "z"};
        for (int axis = 0; axis < 3; axis++) {
            Field field = Particle.class.getDeclaredField(names[axis]);
            field.setAccessible(true);
            xyz[axis] = field.getDouble(particle);
        }
        return new Vec3(xyz[0], xyz[1], xyz[2]);
    }

    /**
     * Launches the rocket and ticks both sides until 60 ticks after it is gone, so no scheduled burst outlives the
     * test. Records where each client particle appeared and the colours drawn, in order of first appearance.
     */
    private Launch launch(ItemStack stack, double x, double z) throws ReflectiveOperationException {
        FireworkRocketEntity rocket = new FireworkRocketEntity(host.server.overworld(), x, 1.0D, z, stack);
        host.server.overworld().addFreshEntity(rocket);
        // Keyed by particle instance, so particles that compare equal are still tracked apart.
        Map<Particle, Vec3> origins = new IdentityHashMap<>();
        List<Integer> colours = new ArrayList<>();
        int removedAt = -1;
        // Stops at tick 400 or 60 ticks after removal, whichever comes first; a rocket removed at
        // tick 30 is followed through tick 90.
        for (int ticks = 1; ticks < 400 && (removedAt < 0 || ticks - removedAt <= 60); ticks++) {
            // The server tick goes first, so particles it sends are recorded at their spawn
            // position before the client tick moves them.
            host.server.tickServer();
            for (Particle particle : host.client.particleEngine.getParticles()) {
                if (!origins.containsKey(particle)) {
                    origins.put(particle, position(particle));
                }
            }
            for (float[] colour : render().colors()) {
                // Packs the 0 to 1 channels into RGB; for example (1.0, 0.5, 0.0) gives 255 << 16
                // | 128 << 8 | 0, as Math.round(127.5) is 128.
                int rgb = Math.round(colour[0] * 255) << 16 | Math.round(colour[1] * 255) << 8 | Math.round(colour[2] * 255);
                // Keeps each colour once, in order of first appearance.
                if (!colours.contains(rgb)) {
                    colours.add(rgb);
                }
            }
            host.client.tick();
            // Records only the first tick at which the rocket is removed.
            removedAt = removedAt < 0 && rocket.isRemoved() ? ticks : removedAt;
        }
        // Fails if the rocket outlived the 400 ticks.
        assertTrue(rocket.isRemoved());
        return new Launch(rocket, removedAt, origins, colours);
    }

    private record Launch(FireworkRocketEntity rocket, int removedAt, Map<Particle, Vec3> origins, List<Integer> colours) {
    }
}
