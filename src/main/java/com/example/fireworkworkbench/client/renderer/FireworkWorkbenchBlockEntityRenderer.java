/*
 * Draws floating item-and-label markers above a firework workbench, but only for a player within 8
 * blocks of it (a squared distance of 64). render uses the block entity's mode and its star and
 * rocket designs to choose a star marker, a rocket marker or both. It sets up a camera-facing
 * pose, places the markers side by side and passes each one to renderModeMarker. The marker for
 * the current mode is drawn larger, with a highlighted label and a ring of glowstone-dust dots
 * built by renderActiveRing and renderRingDot. Every pushPose is matched by a popPose, so the
 * caller's pose stack is left as it was.
 */
package com.example.fireworkworkbench.client.renderer;

import com.example.fireworkworkbench.block.entity.FireworkWorkbenchBlockEntity;
import com.example.fireworkworkbench.firework.FireworkItemFactory;
import com.example.fireworkworkbench.firework.WorkbenchMode;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public class FireworkWorkbenchBlockEntityRenderer implements BlockEntityRenderer<FireworkWorkbenchBlockEntity> {
    /**
     * Compared against a squared distance, so the cutoff is 8 blocks from the block's center and
     * no square root is taken.
     */
    private static final double MAX_DISPLAY_DISTANCE_SQR = 64.0D;
    /**
     * Passed as the light argument instead of packedLight for both items and labels, so the
     * markers don't take the light level at the block.
     */
    private static final int FULL_BRIGHT = 15728880;

    public FireworkWorkbenchBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(FireworkWorkbenchBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a player or a level there is nothing to measure distance from, so rendering is
        // skipped.
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }

        Vec3 center = Vec3.atCenterOf(blockEntity.getBlockPos());
        if (minecraft.player.distanceToSqr(center) > MAX_DISPLAY_DISTANCE_SQR) {
            return;
        }

        ItemStack starPreview = FireworkItemFactory.createStar(blockEntity.starDesign());
        ItemStack rocketPreview = FireworkItemFactory.createRocket(blockEntity.rocketDesign());
        // A design counts as present if it yields a preview item or already holds materials,
        // gradients or selected stars, so a half-built design keeps its marker even when its stack
        // is still empty.
        boolean hasStarDesign = !starPreview.isEmpty()
                || !blockEntity.starDesign().currentMaterials().isEmpty()
                || !blockEntity.starDesign().gradients().isEmpty();
        boolean hasRocketDesign = !rocketPreview.isEmpty()
                || !blockEntity.rocketDesign().rocketMaterials().isEmpty()
                || !blockEntity.rocketDesign().selectedStars().isEmpty();
        // The marker for the current mode always shows; the other mode's marker shows only while
        // its design has content.
        boolean showStar = blockEntity.mode() == WorkbenchMode.STAR || hasStarDesign;
        boolean showRocket = blockEntity.mode() == WorkbenchMode.ROCKET || hasRocketDesign;
        if (!showStar && !showRocket) {
            return;
        }

        poseStack.pushPose();
        // Moves the origin to the block's horizontal center, 1.55 above its base, then applies the
        // camera rotation so the marker plane faces the viewer.
        poseStack.translate(0.5D, 1.55D, 0.5D);
        poseStack.mulPose(minecraft.getEntityRenderDispatcher().cameraOrientation());

        int markerCount = (showStar ? 1 : 0) + (showRocket ? 1 : 0);
        // Two markers sit at x -0.22 and +0.22 (slots 0.44 apart); a single marker stays centered
        // at 0.
        float baseOffset = markerCount == 2 ? -0.22F : 0.0F;
        int slot = 0;
        if (showStar) {
            // An empty preview falls back to a plain firework star here (and a plain rocket
            // below), so a marker never draws an empty stack.
            renderModeMarker(blockEntity, poseStack, buffer, packedOverlay, starPreview.isEmpty() ? new ItemStack(Items.FIREWORK_STAR) : starPreview, Component.literal("星体"), WorkbenchMode.STAR, baseOffset + slot * 0.44F);
            slot++;
        }
        if (showRocket) {
            renderModeMarker(blockEntity, poseStack, buffer, packedOverlay, rocketPreview.isEmpty() ? new ItemStack(Items.FIREWORK_ROCKET) : rocketPreview, Component.literal("火箭"), WorkbenchMode.ROCKET, baseOffset + slot * 0.44F);
        }

        poseStack.popPose();
    }

    private void renderModeMarker(FireworkWorkbenchBlockEntity blockEntity, PoseStack poseStack, MultiBufferSource buffer, int packedOverlay, ItemStack item, Component label, WorkbenchMode mode, float xOffset) {
        Minecraft minecraft = Minecraft.getInstance();
        boolean active = blockEntity.mode() == mode;

        if (active) {
            renderActiveRing(blockEntity, poseStack, buffer, packedOverlay, xOffset);
        }

        // The active item is about twice the size and sits lower, at -0.09 instead of 0.04, which
        // matches the ring's center y so the ring surrounds it.
        float scale = active ? 0.54F : 0.28F;
        float yOffset = active ? -0.09F : 0.04F;
        poseStack.pushPose();
        poseStack.translate(xOffset, yOffset, 0.0F);
        poseStack.scale(scale, scale, scale);
        // The seed passed to renderStatic comes from the mode's ordinal, so each mode always gets
        // the same seed.
        minecraft.getItemRenderer().renderStatic(item, ItemDisplayContext.GUI, FULL_BRIGHT, packedOverlay, poseStack, buffer, blockEntity.getLevel(), mode.ordinal() * 17);
        poseStack.popPose();

        Font font = minecraft.font;
        // The active label gets the "当前" prefix and is drawn larger and higher, at 0.30 instead of
        // 0.20.
        Component displayLabel = active ? Component.literal("当前" + label.getString()) : label;
        float labelScale = active ? 0.012F : 0.009F;
        poseStack.pushPose();
        // The negative X scale below draws the text leftwards from its origin, so the origin moves
        // right by half the label's scaled width. For example, a 40 px wide label at 0.012 scale
        // moves 0.24.
        poseStack.translate(xOffset + labelWidthOffset(font, displayLabel, labelScale), active ? 0.30F : 0.20F, 0.0F);
        // The negative Y scale flips the font's downward-growing rows so the text reads upright in
        // world space.
        poseStack.scale(-labelScale, -labelScale, labelScale);
        int textColor = active ? 0xFFFFD166 : 0xFFD8DDFF;
        int backgroundColor = active ? 0xAA241A05 : 0x66081018;
        // SEE_THROUGH lets the label show through blocks; colors are ARGB, and the active marker's
        // background is more opaque.
        font.drawInBatch(displayLabel, 0, 0, textColor, false, poseStack.last().pose(), buffer, Font.DisplayMode.SEE_THROUGH, backgroundColor, FULL_BRIGHT);
        poseStack.popPose();
    }

    private static void renderActiveRing(FireworkWorkbenchBlockEntity blockEntity, PoseStack poseStack, MultiBufferSource buffer, int packedOverlay, float xOffset) {
        // Eight dots: four corners at ±0.20 and four edge midpoints pushed out to 0.26 (0.20 ×
        // 1.3), centered on y -0.09 like the active item.
        float radius = 0.20F;
        float y = -0.09F;
        float[][] points = new float[][]{
                {-radius, -radius},
                {0.0F, -radius * 1.3F},
                {radius, -radius},
                {-radius * 1.3F, 0.0F},
                {radius * 1.3F, 0.0F},
                {-radius, radius},
                {0.0F, radius * 1.3F},
                {radius, radius}
        };
        for (int i = 0; i < points.length; i++) {
            // The loop index also serves as the dot's seed, so each dot renders with seed 97 plus
            // its position.
            renderRingDot(blockEntity, poseStack, buffer, packedOverlay, xOffset + points[i][0], y + points[i][1], i);
        }
    }

    private static void renderRingDot(FireworkWorkbenchBlockEntity blockEntity, PoseStack poseStack, MultiBufferSource buffer, int packedOverlay, float x, float y, int seed) {
        Minecraft minecraft = Minecraft.getInstance();
        poseStack.pushPose();
        // Shifts each dot 0.035 along z from the marker item's plane, then shrinks the dust item
        // to 0.11.
        poseStack.translate(x, y, 0.035F);
        poseStack.scale(0.11F, 0.11F, 0.11F);
        minecraft.getItemRenderer().renderStatic(new ItemStack(Items.GLOWSTONE_DUST), ItemDisplayContext.GUI, FULL_BRIGHT, packedOverlay, poseStack, buffer, blockEntity.getLevel(), 97 + seed);
        poseStack.popPose();
    }

    private static float labelWidthOffset(Font font, Component label, float labelScale) {
        // font.width measures the unscaled label in pixels, so it is multiplied by the same scale
        // the label is drawn with.
        return font.width(label) * labelScale * 0.5F;
    }
}
