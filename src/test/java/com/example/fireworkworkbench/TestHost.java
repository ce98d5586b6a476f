package com.example.fireworkworkbench;

import com.example.fireworkworkbench.block.entity.FireworkWorkbenchBlockEntity;
import com.example.fireworkworkbench.client.screen.FireworkWorkbenchScreen;
import com.example.fireworkworkbench.registry.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;

/**
 * A fresh stand-in world for one test: the mod loaded as FML does, a server with one connected player, and a
 * workbench placed beside the player.
 */
public final class TestHost {
    public static final BlockPos WORKBENCH_POS = new BlockPos(1, 0, 1);
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft client = Minecraft.getInstance();

    public TestHost() {
        ModLoader.load(FireworkWorkbenchMod.class);
        this.server = new MinecraftServer();
        this.player = this.server.addPlayer("Tester");
        this.server.overworld().setBlock(WORKBENCH_POS, ModBlocks.FIREWORK_WORKBENCH.get().defaultBlockState(), 3);
    }

    public FireworkWorkbenchBlockEntity workbench() {
        return (FireworkWorkbenchBlockEntity) this.server.overworld().getBlockEntity(WORKBENCH_POS);
    }

    public void give(Item item, int count) {
        this.player.getInventory().add(new ItemStack(item, count));
    }

    public int count(Item item) {
        int total = 0;
        for (int slot = 0; slot < this.player.getInventory().getContainerSize(); slot++) {
            if (this.player.getInventory().getItem(slot).is(item)) {
                total += this.player.getInventory().getItem(slot).getCount();
            }
        }
        return total;
    }

    public ItemStack first(Item item) {
        for (int slot = 0; slot < this.player.getInventory().getContainerSize(); slot++) {
            if (this.player.getInventory().getItem(slot).is(item)) {
                return this.player.getInventory().getItem(slot);
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Right-clicks the workbench as the player and returns the screen the client opened.
     */
    public FireworkWorkbenchScreen open() {
        this.client.gameMode.useItemOn(this.client.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(WORKBENCH_POS), Direction.UP, WORKBENCH_POS, false));
        return (FireworkWorkbenchScreen) this.client.screen;
    }

    /**
     * The widget whose top-left corner is at (dx, dy) from the screen's corner; positions come from the screen's layout.
     */
    public AbstractWidget widget(FireworkWorkbenchScreen screen, int dx, int dy) {
        int x = screen.getGuiLeft() + dx;
        int y = screen.getGuiTop() + dy;
        return screen.children().stream().filter(widget -> widget.getX() == x && widget.getY() == y).findFirst()
                .orElseThrow(() -> new AssertionError("No widget at +" + dx + ", +" + dy));
    }

    public void click(FireworkWorkbenchScreen screen, int dx, int dy) {
        AbstractWidget widget = widget(screen, dx, dy);
        screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }

    /**
     * Clicks into an edit box, clears it, types the text, then clicks away to end the edit.
     */
    public void type(FireworkWorkbenchScreen screen, int dx, int dy, String text) {
        EditBox box = (EditBox) widget(screen, dx, dy);
        screen.mouseClicked(box.getX() + 1, box.getY() + 1, 0);
        while (!box.getValue().isEmpty()) {
            screen.keyPressed(EditBox.KEY_BACKSPACE, 0, 0);
        }
        text.chars().forEach(character -> screen.charTyped((char) character, 0));
        screen.mouseClicked(0, 0, 0);
    }
}
