/*
 * Draws and drives a two-mode firework workbench screen, switching between star and rocket mode.
 * Everything shown is read from the menu on each frame or tick; every edit is sent to the server
 * as a WorkbenchActionPacket through sendAction and only shows once the menu reflects it.
 * rebuildWidgets recreates all buttons and edit boxes for the current mode and pages, and
 * containerTick triggers it again when the mode or a star list size changes. Page indices are kept
 * only on the client and are clamped against the menu's list sizes whenever a visible slice is
 * taken. renderBg and renderCustomTooltip use the same card coordinates as the widgets, so layout
 * changes must be kept in step across them.
 */
package com.example.fireworkworkbench.client.screen;

import com.example.fireworkworkbench.firework.FireworkRocketDesign;
import com.example.fireworkworkbench.firework.MaterialDefinition;
import com.example.fireworkworkbench.firework.WorkbenchMode;
import com.example.fireworkworkbench.menu.FireworkWorkbenchMenu;
import com.example.fireworkworkbench.network.DetailBookPacket;
import com.example.fireworkworkbench.network.ModNetwork;
import com.example.fireworkworkbench.network.WorkbenchActionPacket;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The screen holds only view state: the page numbers, unsent quantity text and the current widget
 * instances. Design state stays in the menu.
 */
public class FireworkWorkbenchScreen extends AbstractContainerScreen<FireworkWorkbenchMenu> {
    private static final int SCREEN_WIDTH = 300;
    private static final int SCREEN_HEIGHT = 286;
    private static final int MATERIALS_PER_PAGE = 5;
    private static final int CANDIDATE_STARS_PER_PAGE = 4;
    private static final int SELECTED_STARS_PER_PAGE = 2;
    private static final int INVENTORY_LEFT = 69;
    private static final int INVENTORY_TOP = 192;

    /**
     * These three fields record the menu's mode and list sizes at the last rebuild; containerTick
     * compares them to the menu to decide whether the widget set is out of date.
     */
    private WorkbenchMode lastMode;
    private int materialPage;
    private int candidateStarPage;
    private int selectedStarPage;
    private int lastSelectableStarCount = -1;
    private int lastSelectedStarCount = -1;
    private EditBox starNameBox;
    /**
     * Typed add quantities keyed by absolute candidate star index. rebuildWidgets never clears
     * this map, so a quantity typed on one page is still in its box after paging away and back.
     */
    private final Map<Integer, String> starAddCounts = new HashMap<>();
    /**
     * Holds only the count boxes on the current material page, keyed by definition. The map is
     * cleared on every rebuild, so containerTick syncs just the boxes that exist.
     */
    private final Map<MaterialDefinition, EditBox> materialCountBoxes = new HashMap<>();

    /**
     * The image size is set here, before init, because AbstractContainerScreen.init centers
     * leftPos and topPos using imageWidth and imageHeight. The inventory label at y 178 sits above
     * the first inventory row at INVENTORY_TOP 192.
     */
    public FireworkWorkbenchScreen(FireworkWorkbenchMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = SCREEN_WIDTH;
        this.imageHeight = SCREEN_HEIGHT;
        this.inventoryLabelY = 178;
    }

    @Override
    protected void init() {
        super.init();
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        // super.init has already computed leftPos and topPos, which every widget position in
        // rebuildWidgets is offset from.
        rebuildWidgets();
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;

        graphics.fill(x, y, x + imageWidth, y + imageHeight, -15789536);
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + imageHeight - 1, -15394261);

        // The three panels are the materials column, the preview column and the inventory area;
        // the thin fills after them divide each panel into a header and a body.
        drawPanel(graphics, x + 4, y + 18, x + 102, y + 184, -10510358, -14670276, -13946032);
        drawPanel(graphics, x + 106, y + 18, x + 296, y + 184, -6521878, -14867658, -14275001);
        drawPanel(graphics, x + 4, y + 188, x + 296, y + 282, -13412508, -15065040, -14406592);

        graphics.fill(x + 4, y + 44, x + 102, y + 45, 861695899);
        graphics.fill(x + 106, y + 44, x + 296, y + 45, 860575354);
        graphics.fill(x + 106, y + 118, x + 296, y + 119, 860575354);
        graphics.fill(x + 4, y + 214, x + 296, y + 215, 860646264);

        graphics.drawString(this.font, Component.translatable("screen.fireworkworkbench.mode"), x + 8, y + 22, -1512193, false);
        // The mode label key is built from the enum name in lower case, so a mode named STAR reads
        // the key ending in ".star".
        graphics.drawString(this.font, Component.translatable("screen.fireworkworkbench.mode." + this.menu.mode().name().toLowerCase(Locale.ROOT)), x + 8, y + 34, -6432257, false);
        graphics.drawString(this.font, Component.translatable("screen.fireworkworkbench.materials"), x + 8, y + 52, -1512193, false);
        // Pages are shown one-based, so materialPage 0 with 11 materials displays "1/3".
        graphics.drawString(this.font, Component.literal((this.materialPage + 1) + "/" + totalMaterialPages()), x + 8, y + 64, -6432257, false);
        graphics.drawString(this.font, Component.translatable("screen.fireworkworkbench.preview"), x + 110, y + 22, -1512193, false);
        drawModeStatusCards(graphics, x, y);
        drawInventorySlots(graphics, x, y);

        List<MaterialDefinition> visibleMaterials = visibleMaterials();
        for (int i = 0; i < visibleMaterials.size(); i++) {
            MaterialDefinition definition = visibleMaterials.get(i);
            // Rows are 16 pixels apart starting at topPos+82, the same rows rebuildWidgets uses
            // for the count boxes and buttons; the item icon is drawn 4 pixels above the text
            // baseline.
            int rowY = y + 82 + i * 16;
            graphics.renderItem(new ItemStack(definition.item()), x + 8, rowY - 4);
            graphics.drawString(this.font, trimLabel(definition.item().getDescription()), x + 28, rowY, -2564609, false);
        }

        if (this.menu.mode() == WorkbenchMode.STAR) {
            graphics.drawString(this.font, Component.translatable("screen.fireworkworkbench.gradient_count", this.menu.starDesign().gradients().size()), x + 110, y + 38, -3681537, false);
            graphics.drawString(this.font, Component.translatable("screen.fireworkworkbench.gradient_type", Component.translatable("screen.fireworkworkbench.gradient_type." + this.menu.currentGradientType().name().toLowerCase(Locale.ROOT))), x + 110, y + 50, -3681537, false);
            graphics.drawString(this.font, Component.translatable("screen.fireworkworkbench.gradient_strength", this.menu.currentGradientStrength()), x + 110, y + 62, -3681537, false);
            graphics.drawString(this.font, Component.translatable("screen.fireworkworkbench.star_name"), x + 110, y + 78, -1512193, false);
            // The preview frame and icon are drawn only when the menu has a non-empty star
            // preview; renderCustomTooltip uses the same 270,26 position.
            if (!this.menu.starPreview().isEmpty()) {
                drawSlot(graphics, x + 270, y + 26);
                graphics.renderItem(this.menu.starPreview(), x + 271, y + 27);
            }
        } else {
            graphics.drawString(this.font, Component.translatable("screen.fireworkworkbench.selected_star_count", this.menu.selectedStarDisplayStacks().size()), x + 110, y + 38, -3681537, false);
            graphics.drawString(this.font, Component.translatable("screen.fireworkworkbench.rocket_flight_duration", this.menu.rocketDesign().flightDuration()), x + 110, y + 50, -3681537, false);
            graphics.drawString(this.font, Component.translatable("screen.fireworkworkbench.selected_stars"), x + 110, y + 62, -1512193, false);
            graphics.drawString(this.font, Component.literal((this.selectedStarPage + 1) + "/" + totalSelectedStarPages()), x + 110, y + 74, -6432257, false);
            List<ItemStack> selectedStars = visibleSelectedStars();
            for (int i = 0; i < selectedStars.size(); i++) {
                int cardX = x + 110;
                // Selected star cards are 24 pixels apart and 100 pixels wide; selectedStarIndexAt
                // and renderCustomTooltip use these same offsets for hit testing.
                int cardY = y + 86 + i * 24;
                drawMiniCard(graphics, cardX, cardY, 100, 20);
                drawSlot(graphics, cardX, cardY);
                graphics.renderItem(selectedStars.get(i), cardX + 1, cardY + 1);
                graphics.drawString(this.font, trimStarLabel(selectedStars.get(i)), cardX + 21, cardY + 5, -2564609, false);
                // The two fills and the label draw a delete button face at card offset 78; a real
                // button with the same bounds is added in rebuildWidgets.
                graphics.fill(cardX + 78, cardY + 2, cardX + 98, cardY + 18, -9558224);
                graphics.fill(cardX + 79, cardY + 3, cardX + 97, cardY + 17, -5031355);
                graphics.drawString(this.font, Component.literal("删"), cardX + 83, cardY + 6, -1, false);
            }
            graphics.drawString(this.font, Component.translatable("screen.fireworkworkbench.candidate_stars"), x + 110, y + 130, -1512193, false);
            graphics.drawString(this.font, Component.literal((this.candidateStarPage + 1) + "/" + totalCandidateStarPages()), x + 110, y + 142, -6432257, false);
            List<ItemStack> selectableStars = visibleSelectableStars();
            for (int i = 0; i < selectableStars.size(); i++) {
                // Candidate cards fill a two-column grid, so with 4 per page the index i maps to
                // column i % 2 and row i / 2; i = 3 lands at column 1, row 1, which is 92 pixels
                // right and 20 pixels down.
                int column = i % 2;
                int rowNum = i / 2;
                int cardX = x + 110 + column * 92;
                int cardY = y + 152 + rowNum * 20;
                drawMiniCard(graphics, cardX, cardY, 88, 20);
                drawSlot(graphics, cardX, cardY);
                graphics.renderItem(selectableStars.get(i), cardX + 1, cardY + 1);
                graphics.drawString(this.font, trimCandidateStarLabel(selectableStars.get(i)), cardX + 21, cardY + 5, -2564609, false);
            }

            // The rocket preview sits at 272,22, two pixels off the star preview position;
            // renderCustomTooltip picks between the two by mode.
            if (!this.menu.rocketPreview().isEmpty()) {
                drawSlot(graphics, x + 272, y + 22);
                graphics.renderItem(this.menu.rocketPreview(), x + 273, y + 23);
            }
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // A mode change resets every page to 0 and rebuilds, because the two modes add completely
        // different widgets. Returning here skips the clamping and syncing below until the next
        // tick.
        if (this.lastMode != this.menu.mode()) {
            this.materialPage = 0;
            this.candidateStarPage = 0;
            this.selectedStarPage = 0;
            rebuildWidgets();
            return;
        }
        // In rocket mode the number of delete buttons and candidate count boxes depends on the
        // list sizes, so a change in either size forces a rebuild.
        if (this.menu.mode() == WorkbenchMode.ROCKET
                && (this.lastSelectableStarCount != this.menu.selectableStars().size()
                || this.lastSelectedStarCount != this.menu.selectedStarDisplayStacks().size())) {
            rebuildWidgets();
            return;
        }
        // The totals are at least 1, so these minimums never go below 0; they only pull a page
        // back when its list has shrunk.
        this.materialPage = Math.min(this.materialPage, totalMaterialPages() - 1);
        this.candidateStarPage = Math.min(this.candidateStarPage, totalCandidateStarPages() - 1);
        this.selectedStarPage = Math.min(this.selectedStarPage, totalSelectedStarPages() - 1);

        // Sync fields from the menu unless the player is currently editing them
        if (this.starNameBox != null && !this.starNameBox.isFocused() && !this.starNameBox.getValue().equals(this.menu.currentStarName())) {
            this.starNameBox.setValue(this.menu.currentStarName());
        }

        // Count boxes are refreshed from the menu only while not focused, so a value being typed
        // is never overwritten by the tick.
        for (Map.Entry<MaterialDefinition, EditBox> entry : this.materialCountBoxes.entrySet()) {
            EditBox box = entry.getValue();
            String value = String.valueOf(this.menu.getMaterialCount(entry.getKey()));
            if (!box.isFocused() && !box.getValue().equals(value)) {
                box.setValue(value);
            }
        }
    }

    /**
     * Lets outside code check that this screen is showing a particular menu instance, compared by
     * identity.
     */
    public boolean isForMenu(FireworkWorkbenchMenu menu) {
        return this.menu == menu;
    }

    /**
     * Rebuilding clears all widgets, so it is skipped while an edit box has focus; otherwise the
     * box being typed into, and its focus, would be replaced mid-edit.
     */
    public void refreshAfterStateSync() {
        if (!(this.getFocused() instanceof EditBox)) {
            rebuildWidgets();
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // super.render draws renderBg, the widgets and the slots. The custom tooltip is tried
        // first, and the vanilla slot tooltip is drawn only when no preview or star card is
        // hovered.
        this.renderBackground(graphics, mouseX, mouseY, partialTick);
        super.render(graphics, mouseX, mouseY, partialTick);
        if (!renderCustomTooltip(graphics, mouseX, mouseY)) {
            this.renderTooltip(graphics, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Ctrl + right click on a filled slot requests a detail book for that item
        if (button == 1 && Screen.hasControlDown()) {
            // The slot index sent is the slot's position in menu.slots, paired with the container
            // id, so the server can find the same slot in its copy of the menu.
            Slot hoveredSlot = findSlotUnderMouse(mouseX, mouseY);
            if (hoveredSlot != null && !hoveredSlot.getItem().isEmpty()) {
                ModNetwork.sendDetailBookRequest(new DetailBookPacket(this.menu.containerId, this.menu.slots.indexOf(hoveredSlot)));
                return true;
            }
        }
        if (button == 0 && this.menu.mode() == WorkbenchMode.ROCKET) {
            // The whole 100-by-20 card area is hit tested, which includes the delete button's
            // bounds at offset 78. A left click there is handled here and returned before
            // super.mouseClicked can reach the widgets.
            int selectedIndex = selectedStarIndexAt(mouseX, mouseY);
            if (selectedIndex >= 0) {
                sendAction(WorkbenchActionPacket.Action.REMOVE_SELECTED_STAR, "", selectedIndex);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        // Only the player inventory title is drawn here, at INVENTORY_LEFT, so it lines up with
        // the inventory slots drawn in renderBg.
        graphics.drawString(this.font, this.playerInventoryTitle, INVENTORY_LEFT, this.inventoryLabelY, -1512193, false);
    }

    @Override
    protected void rebuildWidgets() {
        // Old widgets and the references to them are dropped first, so starNameBox is null and
        // materialCountBoxes is empty whenever the current mode creates none.
        this.clearWidgets();
        this.starNameBox = null;
        this.materialCountBoxes.clear();
        this.lastMode = this.menu.mode();
        // The sizes recorded here are what containerTick compares against to decide on the next
        // rebuild.
        this.lastSelectableStarCount = this.menu.selectableStars().size();
        this.lastSelectedStarCount = this.menu.selectedStarDisplayStacks().size();
        this.materialPage = Math.min(this.materialPage, totalMaterialPages() - 1);

        // The material pager is added in both modes, beside the page label drawn at y+64.
        addPageButtons(this.leftPos + 34, this.topPos + 62, this.materialPage, totalMaterialPages(), current -> this.materialPage = current);

        if (this.menu.mode() == WorkbenchMode.STAR) {
            this.starNameBox = this.addRenderableWidget(new EditBox(this.font, this.leftPos + 110, this.topPos + 90, 112, 16, Component.translatable("screen.fireworkworkbench.star_name")));
            this.starNameBox.setMaxLength(32);
            this.starNameBox.setValue(this.menu.currentStarName());
            // The responder is attached after the initial setValue, so filling the box sends
            // nothing. Each later change sends the whole current name as a SET_STAR_NAME action.
            this.starNameBox.setResponder(value -> sendAction(WorkbenchActionPacket.Action.SET_STAR_NAME, value, 0));

            this.addRenderableWidget(Button.builder(Component.translatable("screen.fireworkworkbench.auto_name"), button -> sendAction(WorkbenchActionPacket.Action.AUTO_NAME_STAR, "", 0))
                    .bounds(this.leftPos + 226, this.topPos + 88, 66, 20)
                    .build());
            this.addRenderableWidget(Button.builder(Component.translatable("screen.fireworkworkbench.switch_mode"), button -> sendAction(WorkbenchActionPacket.Action.SWITCH_MODE, "", 0))
                    .bounds(this.leftPos + 52, this.topPos + 22, 42, 16)
                    .build());
            // The amount argument carries the step: 1 for cycling the gradient type and -1 or +1
            // for strength.
            this.addRenderableWidget(Button.builder(Component.literal("切"), button -> sendAction(WorkbenchActionPacket.Action.CYCLE_GRADIENT_TYPE, "", 1))
                    .bounds(this.leftPos + 246, this.topPos + 48, 18, 16)
                    .build());
            this.addRenderableWidget(Button.builder(Component.literal("-"), button -> sendAction(WorkbenchActionPacket.Action.ADJUST_GRADIENT_STRENGTH, "", -1))
                    .bounds(this.leftPos + 246, this.topPos + 62, 18, 16)
                    .build());
            this.addRenderableWidget(Button.builder(Component.literal("+"), button -> sendAction(WorkbenchActionPacket.Action.ADJUST_GRADIENT_STRENGTH, "", 1))
                    .bounds(this.leftPos + 266, this.topPos + 62, 18, 16)
                    .build());
            this.addRenderableWidget(Button.builder(Component.translatable("screen.fireworkworkbench.craft_star"), button -> sendAction(WorkbenchActionPacket.Action.CRAFT_STAR, "", 0))
                    .bounds(this.leftPos + 110, this.topPos + 116, 58, 20)
                    .build());
            this.addRenderableWidget(Button.builder(Component.translatable("screen.fireworkworkbench.add_gradient"), button -> sendAction(WorkbenchActionPacket.Action.PUSH_GRADIENT, "", 0))
                    .bounds(this.leftPos + 172, this.topPos + 116, 58, 20)
                    .build());
            this.addRenderableWidget(Button.builder(Component.translatable("screen.fireworkworkbench.clear_current"), button -> sendAction(WorkbenchActionPacket.Action.CLEAR_CURRENT, "", 0))
                    .bounds(this.leftPos + 234, this.topPos + 116, 58, 20)
                    .build());
        } else {
            this.addRenderableWidget(Button.builder(Component.translatable("screen.fireworkworkbench.switch_mode"), button -> sendAction(WorkbenchActionPacket.Action.SWITCH_MODE, "", 0))
                    .bounds(this.leftPos + 52, this.topPos + 22, 42, 16)
                    .build());
            this.addRenderableWidget(Button.builder(Component.translatable("screen.fireworkworkbench.craft_rocket"), button -> sendAction(WorkbenchActionPacket.Action.CRAFT_ROCKET, "", 0))
                    .bounds(this.leftPos + 236, this.topPos + 46, 56, 18)
                    .build());
            this.addRenderableWidget(Button.builder(Component.translatable("screen.fireworkworkbench.clear_current"), button -> sendAction(WorkbenchActionPacket.Action.CLEAR_CURRENT, "", 0))
                    .bounds(this.leftPos + 236, this.topPos + 68, 56, 18)
                    .build());

            addPageButtons(this.leftPos + 154, this.topPos + 72, this.selectedStarPage, totalSelectedStarPages(), current -> this.selectedStarPage = current);
            addPageButtons(this.leftPos + 154, this.topPos + 140, this.candidateStarPage, totalCandidateStarPages(), current -> this.candidateStarPage = current);

            List<ItemStack> visibleSelectedStars = visibleSelectedStars();
            for (int i = 0; i < visibleSelectedStars.size(); i++) {
                // The absolute index is captured per button, so on page 1 the second card sends
                // index 1 * 2 + 1 = 3 as the amount.
                int absoluteIndex = this.selectedStarPage * SELECTED_STARS_PER_PAGE + i;
                int cardX = this.leftPos + 110;
                int cardY = this.topPos + 86 + i * 24;
                this.addRenderableWidget(Button.builder(Component.literal("删"), button -> sendAction(WorkbenchActionPacket.Action.REMOVE_SELECTED_STAR, "", absoluteIndex))
                        .bounds(cardX + 78, cardY + 2, 20, 16)
                        .build());
            }

            List<ItemStack> visibleStars = visibleSelectableStars();
            for (int i = 0; i < visibleStars.size(); i++) {
                int absoluteIndex = this.candidateStarPage * CANDIDATE_STARS_PER_PAGE + i;
                int column = i % 2;
                int rowNum = i / 2;
                int cardX = this.leftPos + 110 + column * 92;
                int cardY = this.topPos + 152 + rowNum * 20;

                // The count box sits between the label, which is trimmed to 28 pixels, and the add
                // button at offset 72. Its two-character limit keeps input at most 99 before
                // clamping.
                EditBox starCountBox = this.addRenderableWidget(new EditBox(this.font, cardX + 48, cardY + 3, 22, 14, Component.translatable("screen.fireworkworkbench.quantity")));
                starCountBox.setMaxLength(2);
                starCountBox.setValue(this.starAddCounts.getOrDefault(absoluteIndex, "1"));
                // Raw text is stored without parsing; it is parsed only when the add button is
                // pressed.
                starCountBox.setResponder(value -> this.starAddCounts.put(absoluteIndex, value));

                // The quantity is read at press time, so the latest typed text is used. The
                // quantity travels as the string value and the star index as the amount.
                this.addRenderableWidget(Button.builder(Component.literal("+"), button -> sendAction(WorkbenchActionPacket.Action.ADD_STAR_BY_INDEX, String.valueOf(starAddQuantity(absoluteIndex)), absoluteIndex))
                        .bounds(cardX + 72, cardY + 3, 14, 14)
                        .build());
            }
        }

        List<MaterialDefinition> visibleMaterials = visibleMaterials();
        for (int i = 0; i < visibleMaterials.size(); i++) {
            MaterialDefinition definition = visibleMaterials.get(i);
            int rowY = this.topPos + 82 + i * 16;
            // The box is placed 3 pixels above the row baseline used in renderBg. A
            // three-character limit keeps typed values at most 999.
            EditBox materialCountBox = this.addRenderableWidget(new EditBox(this.font, this.leftPos + 48, rowY - 3, 24, 14, Component.translatable("screen.fireworkworkbench.quantity")));
            materialCountBox.setMaxLength(3);
            materialCountBox.setValue(String.valueOf(this.menu.getMaterialCount(definition)));
            // Attached after setValue so the initial fill sends nothing. A later sync from
            // containerTick fills only an unfocused box, for which setMaterialCount also sends
            // nothing.
            materialCountBox.setResponder(value -> setMaterialCount(definition, value));
            this.materialCountBoxes.put(definition, materialCountBox);
            // Both step buttons send the definition id as the value with a signed step, so the
            // server applies the change relative to its own count.
            this.addRenderableWidget(Button.builder(Component.literal("-"), button -> sendAction(WorkbenchActionPacket.Action.ADJUST_MATERIAL, definition.id(), -1))
                    .bounds(this.leftPos + 76, rowY - 2, 12, 12)
                    .build());
            this.addRenderableWidget(Button.builder(Component.literal("+"), button -> sendAction(WorkbenchActionPacket.Action.ADJUST_MATERIAL, definition.id(), 1))
                    .bounds(this.leftPos + 90, rowY - 2, 12, 12)
                    .build());
        }

    }

    // Sends the typed value as the new count
    private void setMaterialCount(MaterialDefinition definition, String value) {
        // Gunpowder in rocket mode is capped by the rocket's maximum flight duration, and every
        // other case is capped at 999. For example, typing "-5" is clamped up to 0 and is still
        // sent.
        int max = this.menu.mode() == WorkbenchMode.ROCKET && definition == MaterialDefinition.GUNPOWDER ? FireworkRocketDesign.MAX_FLIGHT_DURATION : 999;
        Integer target = parseCount(value, 0, max);
        // Blank or non-numeric text, such as an emptied box, sends nothing, so clearing a box to
        // retype does not zero the count on the server.
        if (target == null) {
            return;
        }
        // The server gets the typed number itself, so keystrokes sent before the client count is
        // synced still end at the typed value. Only the box being typed in sends.
        if (this.materialCountBoxes.get(definition).isFocused()) {
            sendAction(WorkbenchActionPacket.Action.SET_MATERIAL, definition.id(), target);
        }
    }

    /**
     * Missing, blank or unreadable text falls back to 1, and numbers are clamped to 1..64. So "0"
     * gives 1, "99" gives 64, and "ab" gives 1.
     */
    private int starAddQuantity(int absoluteIndex) {
        return parseCount(this.starAddCounts.getOrDefault(absoluteIndex, "1"), 1, 64, 1);
    }

    /**
     * Returns null for null, blank or non-integer text and otherwise clamps the trimmed number
     * into min..max; " 7 " gives 7. A number too large for an int also fails to parse and yields
     * null.
     */
    private static Integer parseCount(String value, int min, int max) {
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            int parsed = Integer.parseInt(value.trim());
            return Math.max(min, Math.min(max, parsed));
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * Same parsing as the three-argument form, but a null result becomes the fallback, so callers
     * always get an int.
     */
    private static int parseCount(String value, int min, int max, int fallback) {
        Integer parsed = parseCount(value, min, max);
        return parsed == null ? fallback : parsed;
    }

    /**
     * Walks only the visible page and returns an absolute index into the full selected list, or -1
     * when no card is under the cursor. The double coordinates are truncated to int before
     * testing.
     */
    private int selectedStarIndexAt(double mouseX, double mouseY) {
        List<ItemStack> visibleSelectedStars = visibleSelectedStars();
        for (int i = 0; i < visibleSelectedStars.size(); i++) {
            int cardX = this.leftPos + 110;
            int cardY = this.topPos + 86 + i * 24;
            if (isInside((int) mouseX, (int) mouseY, cardX, cardY, 100, 20)) {
                return this.selectedStarPage * SELECTED_STARS_PER_PAGE + i;
            }
        }
        return -1;
    }

    private void sendAction(WorkbenchActionPacket.Action action, String value, int amount) {
        // Every widget action goes through here, tagged with the workbench's block position. The
        // string and int fields change meaning by action: an id, a name or a quantity, and a step,
        // an index or a count.
        ModNetwork.sendAction(new WorkbenchActionPacket(this.menu.getBlockPos(), action, value, amount));
    }

    /**
     * Adds first, previous, next and last buttons 14 pixels apart. Each lambda captures page and
     * totalPages as they were at this rebuild. Since every press rebuilds, the captured values are
     * renewed before the next press.
     */
    private void addPageButtons(int x, int y, int page, int totalPages, IntConsumer setPage) {
        Button firstButton = this.addRenderableWidget(Button.builder(Component.literal("|<"), button -> {
            setPage.accept(0);
            rebuildWidgets();
        }).bounds(x, y, 12, 12).build());
        Button prevButton = this.addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            // Previous and next are clamped, so a press at either end keeps the page in
            // 0..totalPages-1 even if the disabled state were bypassed.
            setPage.accept(Math.max(0, page - 1));
            rebuildWidgets();
        }).bounds(x + 14, y, 12, 12).build());
        Button nextButton = this.addRenderableWidget(Button.builder(Component.literal(">"), button -> {
            setPage.accept(Math.min(totalPages - 1, page + 1));
            rebuildWidgets();
        }).bounds(x + 28, y, 12, 12).build());
        Button lastButton = this.addRenderableWidget(Button.builder(Component.literal(">|"), button -> {
            setPage.accept(totalPages - 1);
            rebuildWidgets();
        }).bounds(x + 42, y, 12, 12).build());

        // With 3 pages on page 0, canPrev is false and canNext is true, so only next and last are
        // enabled. With a single page, all four buttons are disabled.
        boolean canPrev = page > 0;
        boolean canNext = page + 1 < totalPages;
        firstButton.active = canPrev;
        prevButton.active = canPrev;
        nextButton.active = canNext;
        lastButton.active = canNext;
    }

    private int totalMaterialPages() {
        // A ceiling division with a floor of 1: 11 materials give (11 + 4) / 5 = 3 pages, and an
        // empty list still reports 1 page so the label reads "1/1".
        return Math.max(1, (this.menu.currentMaterials().size() + MATERIALS_PER_PAGE - 1) / MATERIALS_PER_PAGE);
    }

    private List<MaterialDefinition> visibleMaterials() {
        List<MaterialDefinition> materials = this.menu.currentMaterials();
        // Clamping writes back to the page field, so a page left past the end after the list
        // shrank is corrected here, during render or rebuild.
        this.materialPage = clampPage(this.materialPage, materials.size(), MATERIALS_PER_PAGE);
        int start = this.materialPage * MATERIALS_PER_PAGE;
        int end = Math.min(start + MATERIALS_PER_PAGE, materials.size());
        // subList returns a view of the menu's list for the current page, for example items 5..9
        // on page 1. When the list is empty, start and end are both 0, giving an empty slice.
        return materials.subList(start, end);
    }

    private int totalCandidateStarPages() {
        return Math.max(1, (this.menu.selectableStars().size() + CANDIDATE_STARS_PER_PAGE - 1) / CANDIDATE_STARS_PER_PAGE);
    }

    private List<ItemStack> visibleSelectableStars() {
        List<ItemStack> selectableStars = this.menu.selectableStars();
        this.candidateStarPage = clampPage(this.candidateStarPage, selectableStars.size(), CANDIDATE_STARS_PER_PAGE);
        int start = this.candidateStarPage * CANDIDATE_STARS_PER_PAGE;
        int end = Math.min(start + CANDIDATE_STARS_PER_PAGE, selectableStars.size());
        return selectableStars.subList(start, end);
    }

    private int totalSelectedStarPages() {
        return Math.max(1, (this.menu.selectedStarDisplayStacks().size() + SELECTED_STARS_PER_PAGE - 1) / SELECTED_STARS_PER_PAGE);
    }

    private List<ItemStack> visibleSelectedStars() {
        List<ItemStack> selectedStars = this.menu.selectedStarDisplayStacks();
        this.selectedStarPage = clampPage(this.selectedStarPage, selectedStars.size(), SELECTED_STARS_PER_PAGE);
        int start = this.selectedStarPage * SELECTED_STARS_PER_PAGE;
        int end = Math.min(start + SELECTED_STARS_PER_PAGE, selectedStars.size());
        return selectedStars.subList(start, end);
    }

    private static int clampPage(int page, int itemCount, int itemsPerPage) {
        // The same ceiling division as the total methods: 7 items at 4 per page give 2 pages, so a
        // requested page 5 is clamped to 1, and -1 is clamped to 0.
        int totalPages = Math.max(1, (itemCount + itemsPerPage - 1) / itemsPerPage);
        return Math.max(0, Math.min(page, totalPages - 1));
    }

    private void drawInventorySlots(GuiGraphics graphics, int x, int y) {
        // Draws 3 rows of 9 storage slots 18 pixels apart, then the hotbar at offset 58, which is
        // 3 * 18 plus a 4-pixel gap. Each frame is shifted by -1 so the 18-pixel frame surrounds
        // the slot's item position.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                drawSlot(graphics, x + INVENTORY_LEFT + col * 18 - 1, y + INVENTORY_TOP + row * 18 - 1);
            }
        }
        for (int col = 0; col < 9; col++) {
            drawSlot(graphics, x + INVENTORY_LEFT + col * 18 - 1, y + INVENTORY_TOP + 58 - 1);
        }
    }

    private void drawModeStatusCards(GuiGraphics graphics, int x, int y) {
        // Both mode cards are always drawn, so the inactive mode can still show that it holds a
        // design and its preview.
        drawModeStatusCard(graphics, WorkbenchMode.STAR, x + 168, y + 20, hasStarState(), this.menu.starPreview());
        drawModeStatusCard(graphics, WorkbenchMode.ROCKET, x + 216, y + 20, hasRocketState(), this.menu.rocketPreview());
    }

    private void drawModeStatusCard(GuiGraphics graphics, WorkbenchMode mode, int x, int y, boolean hasState, ItemStack preview) {
        boolean active = this.menu.mode() == mode;
        // The active mode's colors take priority; otherwise the colors show whether the mode holds
        // any state.
        int borderColor = active ? -11930 : (hasState ? -8598529 : -13024161);
        int fillColor = active ? 1430073106 : (hasState ? 857815893 : 571808299);
        graphics.fill(x, y, x + 42, y + 20, -16250094);
        graphics.fill(x + 1, y + 1, x + 41, y + 19, borderColor);
        graphics.fill(x + 2, y + 2, x + 40, y + 18, fillColor);
        Component label = Component.translatable("screen.fireworkworkbench.mode." + mode.name().toLowerCase(Locale.ROOT));
        graphics.drawString(this.font, label, x + 4, y + 7, active ? -5720 : -2564609, false);
        // The preview icon is drawn only when the mode holds state and its preview stack is
        // non-empty.
        if (hasState && !preview.isEmpty()) {
            graphics.renderItem(preview, x + 24, y + 2);
        }
    }

    private boolean hasStarState() {
        // Star mode counts as holding state if there is a preview, any current material, or any
        // gradient.
        return !this.menu.starPreview().isEmpty()
                || !this.menu.starDesign().currentMaterials().isEmpty()
                || !this.menu.starDesign().gradients().isEmpty();
    }

    private boolean hasRocketState() {
        // Rocket mode counts as holding state if there is a preview, any rocket material, or any
        // selected star.
        return !this.menu.rocketPreview().isEmpty()
                || !this.menu.rocketDesign().rocketMaterials().isEmpty()
                || !this.menu.rocketDesign().selectedStars().isEmpty();
    }

    private void drawSlot(GuiGraphics graphics, int x, int y) {
        // Layered fills build an 18-pixel frame: an outer edge, a border, and an inner well, then
        // a top and left highlight and a bottom and right shade one pixel wide.
        graphics.fill(x, y, x + 18, y + 18, -16052713);
        graphics.fill(x + 1, y + 1, x + 17, y + 17, -6642760);
        graphics.fill(x + 2, y + 2, x + 16, y + 16, -14669765);
        graphics.fill(x + 2, y + 2, x + 16, y + 3, 1434291630);
        graphics.fill(x + 2, y + 2, x + 3, y + 16, 1434291630);
        graphics.fill(x + 15, y + 3, x + 16, y + 16, 0x33000000);
        graphics.fill(x + 3, y + 15, x + 16, y + 16, 0x33000000);
    }

    private void drawMiniCard(GuiGraphics graphics, int x, int y, int width, int height) {
        // The shadow rectangle is offset one pixel up and left of the face drawn after it, and the
        // face stops one pixel short on the right and two at the bottom.
        graphics.fill(x - 1, y - 1, x + width, y + height - 1, 856165138);
        graphics.fill(x, y, x + width - 1, y + height - 2, 572204088);
    }

    private void drawPanel(GuiGraphics graphics, int left, int top, int right, int bottom, int accentColor, int borderColor, int fillColor) {
        // Order matters: the pattern is drawn over the fill, and the accent stripe and edge lines
        // are drawn last so the pattern never covers them.
        graphics.fill(left, top, right, bottom, -16184558);
        graphics.fill(left + 1, top + 1, right - 1, bottom - 1, borderColor);
        graphics.fill(left + 2, top + 2, right - 2, bottom - 2, fillColor);
        drawSubtlePattern(graphics, left + 4, top + 4, right - 4, bottom - 4);
        graphics.fill(left + 2, top + 2, left + 4, bottom - 2, accentColor);
        graphics.fill(left + 4, top + 2, right - 2, top + 3, 574244451);
        graphics.fill(left + 2, bottom - 3, right - 2, bottom - 2, 0x22000000);
    }

    private void drawSubtlePattern(GuiGraphics graphics, int left, int top, int right, int bottom) {
        // Two sparse grids are drawn: short two-line dashes every 18 by 22 pixels, and single dots
        // every 31 by 29 pixels. The dash width is cut at the right edge so nothing spills past
        // the panel interior.
        for (int x = left + 8; x < right; x += 18) {
            for (int y = top + 12; y < bottom; y += 22) {
                graphics.fill(x, y, Math.min(x + 7, right), y + 1, 306137702);
                graphics.fill(x + 1, y + 1, Math.min(x + 5, right), y + 2, 210741462);
            }
        }
        for (int x = left + 13; x < right; x += 31) {
            for (int y = top + 9; y < bottom; y += 29) {
                graphics.fill(x, y, x + 1, y + 1, 580760296);
            }
        }
    }

    private boolean renderCustomTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        int x = this.leftPos;
        int y = this.topPos;
        // These preview positions must match the frames drawn in renderBg for each mode.
        int previewX = this.menu.mode() == WorkbenchMode.STAR ? x + 270 : x + 272;
        int previewY = this.menu.mode() == WorkbenchMode.STAR ? y + 26 : y + 22;
        if (isInside(mouseX, mouseY, previewX, previewY, 18, 18)) {
            ItemStack tooltipStack = this.menu.mode() == WorkbenchMode.STAR ? this.menu.starPreview() : this.menu.rocketPreview();
            if (!tooltipStack.isEmpty()) {
                graphics.renderTooltip(this.font, tooltipStack, mouseX, mouseY);
                // Returning true tells render to skip the vanilla slot tooltip for this frame.
                return true;
            }
        }
        if (this.menu.mode() == WorkbenchMode.ROCKET) {
            List<ItemStack> selectedStars = visibleSelectedStars();
            for (int i = 0; i < selectedStars.size(); i++) {
                int cardX = x + 110;
                int cardY = y + 86 + i * 24;
                // Only the 18-pixel icon at the left of a card shows a tooltip; the rest of the
                // card and its buttons do not.
                if (isInside(mouseX, mouseY, cardX, cardY, 18, 18)) {
                    graphics.renderTooltip(this.font, selectedStars.get(i), mouseX, mouseY);
                    return true;
                }
            }
            List<ItemStack> selectableStars = visibleSelectableStars();
            for (int i = 0; i < selectableStars.size(); i++) {
                int column = i % 2;
                int rowNum = i / 2;
                int cardX = x + 110 + column * 92;
                int cardY = y + 152 + rowNum * 20;
                if (isInside(mouseX, mouseY, cardX, cardY, 18, 18)) {
                    graphics.renderTooltip(this.font, selectableStars.get(i), mouseX, mouseY);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isInside(int mouseX, int mouseY, int left, int top, int width, int height) {
        // Half-open bounds, so a box at left 110 with width 18 covers x from 110 to 127.
        return mouseX >= left && mouseX < left + width && mouseY >= top && mouseY < top + height;
    }

    private Slot findSlotUnderMouse(double mouseX, double mouseY) {
        // Slot coordinates are relative to the screen origin, so they are offset by leftPos and
        // topPos. The first slot in menu order whose 18-pixel square contains the point is
        // returned, or null if none does.
        for (Slot slot : this.menu.slots) {
            int slotX = this.leftPos + slot.x;
            int slotY = this.topPos + slot.y;
            if (mouseX >= slotX && mouseX < slotX + 18 && mouseY >= slotY && mouseY < slotY + 18) {
                return slot;
            }
        }
        return null;
    }

    private Component trimLabel(Component component) {
        // Material names are cut to 22 pixels so they end before the count box that starts 20
        // pixels after the label.
        return Component.literal(this.font.plainSubstrByWidth(component.getString(), 22));
    }

    private Component trimStarLabel(ItemStack stack) {
        // Selected star names get 54 pixels, which fit between the label at card offset 21 and the
        // delete button at 78.
        return Component.literal(this.font.plainSubstrByWidth(stack.getHoverName().getString(), 54));
    }

    private Component trimCandidateStarLabel(ItemStack stack) {
        // Candidate names get 28 pixels, which fit between the label at offset 21 and the count
        // box at 48.
        return Component.literal(this.font.plainSubstrByWidth(stack.getHoverName().getString(), 28));
    }
}
