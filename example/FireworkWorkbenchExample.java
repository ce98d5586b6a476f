/*
 * Runs a whole workbench session from one main method. It loads the mod, places a workbench and
 * stocks the player, then works the workbench screen only by finding its widgets at fixed offsets
 * from the GUI's top-left corner and clicking or typing into them, as a player would. The session
 * crafts a multi-layer star and then a rocket that carries it, reads the rocket's tooltip, saves a
 * picture of the screen, asks for a detail book, runs the test command as an operator, and
 * launches the rocket, ticking server and client together until it bursts. The helpers widgetAt,
 * click, type and find hold no state of their own and reach the client only through the static MC.
 */
import com.example.fireworkworkbench.FireworkWorkbenchMod;
import com.example.fireworkworkbench.client.screen.FireworkWorkbenchScreen;
import com.example.fireworkworkbench.registry.ModBlocks;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoader;

/**
 * Plays the host and the player on the stand-in host: loads the mod, opens a workbench, designs and crafts a star and
 * a rocket through the screen's own widgets, asks for a detail book, runs /test fireworks and launches the rocket.
 */
public final class FireworkWorkbenchExample {
    /**
     * The client instance; it owns the open screen, the client player, the particle engine and the
     * client tick used throughout.
     */
    private static final Minecraft MC = Minecraft.getInstance();

    public static void main(String[] args) {
        ModLoader.load(FireworkWorkbenchMod.class);
        MinecraftServer server = new MinecraftServer();
        // The server-side player; MC.player is the client's copy, which is why the block is used
        // through MC and inventories are read through this object.
        ServerPlayer player = server.addPlayer("Dev");
        BlockPos pos = new BlockPos(1, 0, 1);
        // Flag 3 makes the block change update neighbours and reach clients, so the client world
        // also holds the workbench the next call right-clicks.
        server.overworld().setBlock(pos, ModBlocks.FIREWORK_WORKBENCH.get().defaultBlockState(), 3);
        // Sixteen of each is more than the design below needs: five dyes and a nugget for the
        // star, two gunpowder and one paper for the rocket.
        for (var item : List.of(Items.RED_DYE, Items.YELLOW_DYE, Items.GOLD_NUGGET, Items.GUNPOWDER, Items.PAPER)) {
            player.getInventory().add(new ItemStack(item, 16));
        }

        // Right-clicks the top face at the block's centre through the client game mode, which ends
        // in the block opening its menu; the cast on the next line fails if no workbench screen
        // opened.
        MC.gameMode.useItemOn(MC.player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        FireworkWorkbenchScreen screen = (FireworkWorkbenchScreen) MC.screen;
        System.out.println("Opened: " + screen.getTitle().getString() + ", mode " + screen.getMenu().mode());

        // Star: 2 red dyes and a gold nugget as the first layer, then 3 yellow dyes in a ring layer of strength 3.
        click(screen, ">", 34 + 28, 62);
        click(screen, ">", 34 + 28, 62);
        // A "+" button sits at 82 + row * 16 - 2 below the GUI top, so row 4 is at +144 and row 3
        // at +128; the label check in click stops the run if the layout has moved.
        click(screen, "+", 90, 82 + 4 * 16 - 2);
        click(screen, "+", 90, 82 + 4 * 16 - 2);
        click(screen, ">", 34 + 28, 62);
        click(screen, "+", 90, 82 + 3 * 16 - 2);
        // Pushes the materials chosen so far as a finished layer and empties the current one, so
        // the next choices go into a new layer.
        click(screen, "添加渐变", 172, 116);
        click(screen, "|<", 34, 62);
        // The count box of a row lies one pixel above its "+" button, at 82 + row * 16 - 3; typing
        // "3" sets the count in one step instead of three presses.
        type(screen, 48, 82 + 4 * 16 - 3, "3");
        // Steps the gradient type once, from SOFT to RING as GradientType.next orders them, and
        // the "+" beside it raises the strength by one.
        click(screen, "切", 246, 48);
        click(screen, "+", 266, 62);
        // The name box at +110, +90; the typed text becomes the crafted star's hover name.
        type(screen, 110, 90, "金环星");
        // Crafting takes the ingredients from the server player's inventory, so find below sees
        // the new star there.
        click(screen, "合成星体", 110, 116);
        System.out.println("Star: " + find(player, Items.FIREWORK_STAR));

        // Rocket: 2 gunpowder, 1 paper and the new star, which follows the sixteen dye stars among the candidates.
        click(screen, "切换", 52, 22);
        // One client tick between the mode switch and the first rocket-mode widget lookup.
        MC.tick();
        // In rocket mode, row 0 and row 2 of the "+" column are pressed; two presses on row 0 and
        // one on row 2 give the counts named in the comment above.
        click(screen, "+", 90, 82 - 2);
        click(screen, "+", 90, 82 + 2 * 16 - 2);
        click(screen, "+", 90, 82 - 2);
        // Jumps the star candidate list to its end, where the star just crafted follows the
        // sixteen dye stars.
        click(screen, ">|", 154 + 42, 140);
        // Adds the candidate at that position to the rocket's selected stars.
        click(screen, "+", 110 + 72, 152 + 3);
        click(screen, "合成火箭", 236, 46);
        // Kept, because the same stack is launched at the end.
        ItemStack rocket = find(player, Items.FIREWORK_ROCKET);
        System.out.println("Rocket: " + rocket);

        // Finds the menu slot that shows the crafted rocket, so the tooltip and the right-click
        // below can aim at it; orElseThrow stops the run if no slot holds a rocket.
        Slot rocketSlot = screen.getMenu().slots.stream().filter(slot -> slot.getItem().is(Items.FIREWORK_ROCKET)).findFirst().orElseThrow();
        GuiGraphics graphics = new GuiGraphics(MC, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        // Rendering with the mouse 4 pixels inside the slot makes the screen draw that item's
        // tooltip, which lastTooltip then gives back line by line.
        screen.render(graphics, screen.getGuiLeft() + rocketSlot.x + 4, screen.getGuiTop() + rocketSlot.y + 4, 0.0F);
        graphics.lastTooltip().forEach(line -> System.out.println("  tooltip: " + line.getString()));
        Path png = Path.of("target", "workbench-screen.png");
        graphics.save(png);
        System.out.println("Screen saved to " + png);

        // The second flag is control; button 1 on the rocket slot while it is held asks for a
        // detail book, and the flags are cleared at once so later clicks are plain.
        Screen.setModifierKeys(false, true);
        screen.mouseClicked(screen.getGuiLeft() + rocketSlot.x + 4, screen.getGuiTop() + rocketSlot.y + 4, 1);
        Screen.setModifierKeys(false, false);
        ItemStack book = find(player, Items.WRITTEN_BOOK);
        // The book's first page as plain text.
        System.out.println("Detail book, page 1:\n" + book.get(DataComponents.WRITTEN_BOOK_CONTENT).pages().getFirst().raw().getString());

        // The test commands are for operators, as the owner of a single-player world with cheats is.
        server.op(player.getGameProfile());
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), "/test fireworks");
        System.out.println("Test box: " + find(player, Items.WHITE_SHULKER_BOX));

        // Spawned at the centre of the workbench's column, one block up.
        FireworkRocketEntity entity = new FireworkRocketEntity(server.overworld(), 1.5D, 1.0D, 1.5D, rocket);
        server.overworld().addFreshEntity(entity);
        int ticks = 0;
        // Server and client tick in turn until the rocket entity is removed, and ticks counts the
        // rounds of its flight.
        while (!entity.isRemoved()) {
            server.tickServer();
            MC.tick();
            ticks++;
        }
        // A few more ticks, for the first layer's burst to be laid out and reach the client.
        for (int tick = 0; tick < 5; tick++) {
            server.tickServer();
            MC.tick();
        }
        // Counts every particle still alive on the client.
        System.out.println("Rocket exploded after " + ticks + " ticks; multi-stage particles alive: " + MC.particleEngine.getParticles().size());
    }

    /**
     * Matches a widget by its exact top-left corner, measured from the GUI origin so the offsets
     * hold at any window size; the first match wins, and none at all throws with the offsets in
     * the message.
     */
    private static AbstractWidget widgetAt(Screen screen, int dx, int dy) {
        var container = (FireworkWorkbenchScreen) screen;
        int x = container.getGuiLeft() + dx;
        int y = container.getGuiTop() + dy;
        return screen.children().stream().filter(widget -> widget.getX() == x && widget.getY() == y).findFirst()
                .orElseThrow(() -> new IllegalStateException("No widget at +" + dx + ", +" + dy));
    }

    /**
     * Checks the label before pressing, then presses the left button one pixel inside the widget's
     * corner.
     */
    private static void click(Screen screen, String label, int dx, int dy) {
        AbstractWidget widget = widgetAt(screen, dx, dy);
        if (!widget.getMessage().getString().equals(label)) {
            throw new IllegalStateException("Expected " + label + " at +" + dx + ", +" + dy + " but found " + widget.getMessage().getString());
        }
        screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }

    /**
     * Clicks the box to focus it, clears it, types the text one character at a time, then clicks
     * away; chars() yields UTF-16 units, so a character outside the Basic Multilingual Plane
     * arrives as two surrogate halves.
     */
    private static void type(Screen screen, int dx, int dy, String text) {
        EditBox box = (EditBox) widgetAt(screen, dx, dy);
        screen.mouseClicked(box.getX() + 1, box.getY() + 1, 0);
        // Backspaces until the box is empty, so the typed text replaces whatever count or name a
        // sync wrote there.
        while (!box.getValue().isEmpty()) {
            screen.keyPressed(EditBox.KEY_BACKSPACE, 0, 0);
        }
        text.chars().forEach(character -> screen.charTyped((char) character, 0));
        // Clicking away ends the edit, so the next server sync may refresh the widgets.
        screen.mouseClicked(0, 0, 0);
    }

    /**
     * Scans the inventory in slot order and returns the stack in the first slot that holds the
     * item, or ItemStack.EMPTY when no slot does.
     */
    private static ItemStack find(ServerPlayer player, net.minecraft.world.item.Item item) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(item)) {
                return player.getInventory().getItem(slot);
            }
        }
        return ItemStack.EMPTY;
    }
}
