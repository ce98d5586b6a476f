/*
 * Builds a fixed set of firework rockets for checking particle shapes, laid out as container slots
 * and packed into a named white shulker box. createDisplayStacks fills a 54-entry list by calling
 * FireworkTestPackSupport's rocket, star, layer and mat helpers, and createTestFireworksBox stores
 * that list as the box's container contents. The remaining two methods read an item's workbench
 * custom data through FireworkItemFactory.workbenchCustom, under the two public keys declared
 * here. purposeLines depends on isTestPackEntry, so a stack whose entry flag is not true yields no
 * lines even if it carries purpose text.
 */
package com.example.fireworkworkbench.firework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * Holds static helpers only. No state is shared between calls, so each call to createDisplayStacks
 * or createTestFireworksBox builds new stacks.
 */
public final class FireworkTestPackFactory {
    /**
     * Key of the boolean that isTestPackEntry reads from the workbench custom data. Renaming it
     * changes which stacks are recognised.
     */
    public static final String TEST_PACK_ENTRY = "TestPackEntry";
    /**
     * Key of the newline-separated purpose text that purposeLines reads and splits.
     */
    public static final String TEST_PACK_PURPOSE = "TestPackPurpose";

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private FireworkTestPackFactory() {
    }

    /**
     * Returns 54 slots in which 18 indices hold a rocket and every other index holds
     * ItemStack.EMPTY. The chosen indices are 0 to 22, with gaps at 3, 7, 12, 16 and 21, so
     * nothing is placed past index 22.
     */
    public static List<ItemStack> createDisplayStacks() {
        // Collections.nCopies returns an immutable list. Copying it into an ArrayList is what
        // allows the set calls below; without the copy the first set would throw
        // UnsupportedOperationException.
        List<ItemStack> slots = new ArrayList<>(Collections.nCopies(54, ItemStack.EMPTY));
        // Each entry passes rocket a display name, a colour, a purpose text with lines split by
        // \n, two integers, a list and then one or more stars. Each star is built from layers of
        // mat(material, count) pairs and a gradient type. How those arguments are used is defined
        // in FireworkTestPackSupport.
        slots.set(0, FireworkTestPackSupport.rocket("测试01 苦力怕竖直朝向", 0x7BE37F, "地面垂直发射时，苦力怕应平铺朝地。\n重点观察是否仍变成普通环状喷射或侧立。", 1, 8, List.of(), FireworkTestPackSupport.star("竖直苦力怕", 0x7BE37F, FireworkTestPackSupport.layer(GradientType.SOFT, 2,
                FireworkTestPackSupport.mat(MaterialDefinition.SKELETON_SKULL, 1), FireworkTestPackSupport.mat(MaterialDefinition.LIME_DYE, 6), FireworkTestPackSupport.mat(MaterialDefinition.BLACK_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.RED_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)))));
        // Uses the same recipe shape as slot 0 but with green and white dye. The first integer is
        // 3 instead of 1, and the description asks for a crossbow or horizontal launch.
        slots.set(1, FireworkTestPackSupport.rocket("测试02 苦力怕平射朝向", 0x76D876, "弩或水平发射时，苦力怕应保持脸型并朝来向一侧展开。\n重点观察是否退化成普通喷射云。", 3, 8, List.of(), FireworkTestPackSupport.star("平射苦力怕", 0x76D876, FireworkTestPackSupport.layer(GradientType.SOFT, 2,
                FireworkTestPackSupport.mat(MaterialDefinition.SKELETON_SKULL, 1), FireworkTestPackSupport.mat(MaterialDefinition.GREEN_DYE, 5), FireworkTestPackSupport.mat(MaterialDefinition.BLACK_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.WHITE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)))));
        slots.set(2, FireworkTestPackSupport.rocket("测试03 星形基准", 0xFFD75A, "验证星形是否仍保持平面轮廓，而不是被压成散射圆团。", 2, 8, List.of(), FireworkTestPackSupport.star("金粒星形", 0xFFD75A, FireworkTestPackSupport.layer(GradientType.SOFT, 2,
                FireworkTestPackSupport.mat(MaterialDefinition.GOLD_NUGGET, 1), FireworkTestPackSupport.mat(MaterialDefinition.YELLOW_DYE, 4), FireworkTestPackSupport.mat(MaterialDefinition.ORANGE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.WHITE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)))));
        // This star leads with FIRE_CHARGE at count 2 instead of a skull or nugget.
        slots.set(4, FireworkTestPackSupport.rocket("测试04 大球热扩散", 0xFF8E42, "验证火焰弹大球是否仍有体积感，并检查热扩散与颜色过渡。", 2, 8, List.of(), FireworkTestPackSupport.star("烈焰大球", 0xFF8E42, FireworkTestPackSupport.layer(GradientType.SOFT, 2,
                FireworkTestPackSupport.mat(MaterialDefinition.FIRE_CHARGE, 2), FireworkTestPackSupport.mat(MaterialDefinition.RED_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.ORANGE_DYE, 4), FireworkTestPackSupport.mat(MaterialDefinition.YELLOW_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)))));
        slots.set(5, FireworkTestPackSupport.rocket("测试05 羽毛爆裂", 0xF4F6FF, "验证羽毛爆裂的喷流感与拖尾起点是否正确。", 2, 8, List.of(), FireworkTestPackSupport.star("羽爆拖尾", 0xF4F6FF, FireworkTestPackSupport.layer(GradientType.SOFT, 2,
                FireworkTestPackSupport.mat(MaterialDefinition.FEATHER, 2), FireworkTestPackSupport.mat(MaterialDefinition.WHITE_DYE, 5), FireworkTestPackSupport.mat(MaterialDefinition.LIGHT_BLUE_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.DIAMOND, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)))));
        // This is the first entry whose layer uses GradientType.PULSE, with 3 as its integer
        // argument; the entries before it use SOFT with 2.
        slots.set(6, FireworkTestPackSupport.rocket("测试06 幻翼短喷", 0xCDEBFF, "验证幻翼膜爆裂的短喷与收束感，不应被普通爆裂完全覆盖。", 2, 8, List.of(), FireworkTestPackSupport.star("幻翼爆裂", 0xCDEBFF, FireworkTestPackSupport.layer(GradientType.PULSE, 3,
                FireworkTestPackSupport.mat(MaterialDefinition.PHANTOM_MEMBRANE, 2), FireworkTestPackSupport.mat(MaterialDefinition.CYAN_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.PURPLE_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.GLOWSTONE_DUST, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)))));
        // This layer has four materials, with no colour-accent item beyond the dyes.
        slots.set(8, FireworkTestPackSupport.rocket("测试07 雪团簇状", 0xDFF7FF, "验证雪球小团簇是否紧凑成块，而不是散成普通球面。", 1, 8, List.of(), FireworkTestPackSupport.star("霜簇", 0xDFF7FF, FireworkTestPackSupport.layer(GradientType.SOFT, 2,
                FireworkTestPackSupport.mat(MaterialDefinition.SNOWBALL, 3), FireworkTestPackSupport.mat(MaterialDefinition.WHITE_DYE, 4), FireworkTestPackSupport.mat(MaterialDefinition.LIGHT_BLUE_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)))));
        // Combines DIAMOND and GLOWSTONE_DUST in one layer so that both can be observed on the
        // same star.
        slots.set(9, FireworkTestPackSupport.rocket("测试08 拖尾闪烁叠加", 0xF7E8FF, "同时检查钻石拖尾与萤石闪烁是否跟随主粒子，而不是另起一团。", 2, 8, List.of(), FireworkTestPackSupport.star("拖尾闪烁", 0xF7E8FF, FireworkTestPackSupport.layer(GradientType.SOFT, 2,
                FireworkTestPackSupport.mat(MaterialDefinition.GOLD_NUGGET, 1), FireworkTestPackSupport.mat(MaterialDefinition.PINK_DYE, 4), FireworkTestPackSupport.mat(MaterialDefinition.MAGENTA_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.DIAMOND, 2), FireworkTestPackSupport.mat(MaterialDefinition.GLOWSTONE_DUST, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)))));
        // This is the only rocket whose list argument is not empty; it holds HEART_OF_THE_SEA at
        // count 1. The same material also appears inside the star's layer, and the description
        // expects an underwater burst.
        slots.set(10, FireworkTestPackSupport.rocket("测试09 水下爆发", 0x59D3FF, "入水后应触发水下爆发逻辑，而不是普通空爆。", 2, 8, List.of(FireworkTestPackSupport.mat(MaterialDefinition.HEART_OF_THE_SEA, 1)), FireworkTestPackSupport.star("海潮星", 0x59D3FF, FireworkTestPackSupport.layer(GradientType.SOFT, 2,
                FireworkTestPackSupport.mat(MaterialDefinition.GOLD_NUGGET, 1), FireworkTestPackSupport.mat(MaterialDefinition.CYAN_DYE, 4), FireworkTestPackSupport.mat(MaterialDefinition.BLUE_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.HEART_OF_THE_SEA, 1), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)))));
        // Passes three layer calls to one star, so star accepts several layers. Each layer has its
        // own gradient integer (2, 3, 2) and its own materials. The second integer drops to 6 here
        // and in the other multi-layer entries.
        slots.set(11, FireworkTestPackSupport.rocket("测试10 三层柔和苦力怕", 0x7BE37F, "验证多层柔和渐变下，苦力怕轮廓是否仍可辨认。\n同时检查层与层之间是否串形。", 2, 6, List.of(), FireworkTestPackSupport.star("三层柔和苦力怕", 0x7BE37F,
                FireworkTestPackSupport.layer(GradientType.SOFT, 2, FireworkTestPackSupport.mat(MaterialDefinition.SKELETON_SKULL, 1), FireworkTestPackSupport.mat(MaterialDefinition.GREEN_DYE, 4), FireworkTestPackSupport.mat(MaterialDefinition.BLACK_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)),
                FireworkTestPackSupport.layer(GradientType.SOFT, 3, FireworkTestPackSupport.mat(MaterialDefinition.LIME_DYE, 4), FireworkTestPackSupport.mat(MaterialDefinition.YELLOW_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.IRON_BARS, 1)),
                FireworkTestPackSupport.layer(GradientType.SOFT, 2, FireworkTestPackSupport.mat(MaterialDefinition.WHITE_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.LIGHT_GRAY_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.DIAMOND, 1)))));
        // Uses the same three-layer structure as slot 11, but every layer is PULSE, with integers
        // 2, 4 and 2.
        slots.set(13, FireworkTestPackSupport.rocket("测试11 三层脉冲星形", 0xFFD971, "验证脉冲渐变下的星形层次，不应被抹成普通圆面。", 2, 6, List.of(), FireworkTestPackSupport.star("三层脉冲星", 0xFFD971,
                FireworkTestPackSupport.layer(GradientType.PULSE, 2, FireworkTestPackSupport.mat(MaterialDefinition.GOLD_NUGGET, 1), FireworkTestPackSupport.mat(MaterialDefinition.YELLOW_DYE, 4), FireworkTestPackSupport.mat(MaterialDefinition.ORANGE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)),
                FireworkTestPackSupport.layer(GradientType.PULSE, 4, FireworkTestPackSupport.mat(MaterialDefinition.MAGENTA_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.PINK_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GLOWSTONE_DUST, 1)),
                FireworkTestPackSupport.layer(GradientType.PULSE, 2, FireworkTestPackSupport.mat(MaterialDefinition.WHITE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.LIGHT_BLUE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.DIAMOND, 1)))));
        // All three layers use RING. The description states that this gradient should change only
        // the layering and not turn other shapes into concentric circles.
        slots.set(14, FireworkTestPackSupport.rocket("测试12 三层环形大球", 0xFF8E42, "验证环形渐变是否只影响层次，不应把其他形状错误拉成同心圆。", 2, 6, List.of(), FireworkTestPackSupport.star("三层环形大球", 0xFF8E42,
                FireworkTestPackSupport.layer(GradientType.RING, 2, FireworkTestPackSupport.mat(MaterialDefinition.FIRE_CHARGE, 1), FireworkTestPackSupport.mat(MaterialDefinition.RED_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.ORANGE_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)),
                FireworkTestPackSupport.layer(GradientType.RING, 3, FireworkTestPackSupport.mat(MaterialDefinition.YELLOW_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.WHITE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.IRON_BARS, 1)),
                FireworkTestPackSupport.layer(GradientType.RING, 2, FireworkTestPackSupport.mat(MaterialDefinition.BLACK_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GRAY_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GLOWSTONE_DUST, 1)))));
        // This single layer uses the integer 3, IRON_BARS at count 4 and GUNPOWDER at count 3,
        // which are higher than in the base entries; the description asks for sharper pattern
        // edges.
        slots.set(15, FireworkTestPackSupport.rocket("测试13 铁栏杆高密度", 0xB7CCFF, "验证铁栏杆提高密度后，图样边缘是否更清晰而不是直接糊成一片。", 2, 8, List.of(), FireworkTestPackSupport.star("高密度苦力怕", 0xB7CCFF, FireworkTestPackSupport.layer(GradientType.SOFT, 3,
                FireworkTestPackSupport.mat(MaterialDefinition.SKELETON_SKULL, 1), FireworkTestPackSupport.mat(MaterialDefinition.CYAN_DYE, 4), FireworkTestPackSupport.mat(MaterialDefinition.BLUE_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.IRON_BARS, 4), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 3)))));
        // Places SKELETON_SKULL, GOLD_NUGGET and FIRE_CHARGE, one each, in a single layer. Per its
        // purpose text, the creeper shape must win, so this entry checks that the shape chosen
        // from mixed materials stays stable.
        slots.set(17, FireworkTestPackSupport.rocket("测试14 形状优先级", 0xB3FF8F, "同一星体混放骷髅头/金粒/火焰弹时，应以苦力怕优先。\n用于检查主形状选择是否稳定。", 2, 6, List.of(), FireworkTestPackSupport.star("优先级苦力怕", 0xB3FF8F, FireworkTestPackSupport.layer(GradientType.SOFT, 2,
                FireworkTestPackSupport.mat(MaterialDefinition.SKELETON_SKULL, 1), FireworkTestPackSupport.mat(MaterialDefinition.GOLD_NUGGET, 1), FireworkTestPackSupport.mat(MaterialDefinition.FIRE_CHARGE, 1), FireworkTestPackSupport.mat(MaterialDefinition.LIME_DYE, 4), FireworkTestPackSupport.mat(MaterialDefinition.BLACK_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)))));
        // Passes three separate star calls to one rocket, so rocket accepts several stars. Each
        // star has its own colour, which differs from the rocket's colour, and one star uses PULSE
        // while the other two use SOFT.
        slots.set(18, FireworkTestPackSupport.rocket("测试15 多星叠加", 0xF6E3FF, "一发火箭内混合苦力怕、星形、爆裂三颗星。\n用于检查多星叠加时是否互相盖掉。", 2, 6, List.of(), FireworkTestPackSupport.star("混合苦力怕", 0x78DA78, FireworkTestPackSupport.layer(GradientType.SOFT, 2,
                FireworkTestPackSupport.mat(MaterialDefinition.SKELETON_SKULL, 1), FireworkTestPackSupport.mat(MaterialDefinition.GREEN_DYE, 4), FireworkTestPackSupport.mat(MaterialDefinition.BLACK_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2))),
                FireworkTestPackSupport.star("混合星形", 0xFFD971, FireworkTestPackSupport.layer(GradientType.PULSE, 2, FireworkTestPackSupport.mat(MaterialDefinition.GOLD_NUGGET, 1), FireworkTestPackSupport.mat(MaterialDefinition.YELLOW_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.WHITE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2))),
                FireworkTestPackSupport.star("混合爆裂", 0xEAF2FF, FireworkTestPackSupport.layer(GradientType.SOFT, 2, FireworkTestPackSupport.mat(MaterialDefinition.FEATHER, 1), FireworkTestPackSupport.mat(MaterialDefinition.WHITE_DYE, 3), FireworkTestPackSupport.mat(MaterialDefinition.LIGHT_BLUE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)))));
        // This entry pairs with slot 20. The first integers are 1 and 4 and both entries use 10 as
        // the second integer, while the descriptions ask for a short and a long flight.
        slots.set(19, FireworkTestPackSupport.rocket("测试16 短飞行快爆", 0xDDE6FF, "短飞行用于贴近地面快速观察首帧展开与起点。", 1, 10, List.of(), FireworkTestPackSupport.star("快爆观察", 0xDDE6FF, FireworkTestPackSupport.layer(GradientType.SOFT, 2,
                FireworkTestPackSupport.mat(MaterialDefinition.GOLD_NUGGET, 1), FireworkTestPackSupport.mat(MaterialDefinition.WHITE_DYE, 4), FireworkTestPackSupport.mat(MaterialDefinition.LIGHT_BLUE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)))));
        slots.set(20, FireworkTestPackSupport.rocket("测试17 长飞行远爆", 0xC8E6FF, "长飞行用于平射、弩射与远距离观察朝向稳定性。", 4, 10, List.of(), FireworkTestPackSupport.star("远爆苦力怕", 0x88E088, FireworkTestPackSupport.layer(GradientType.SOFT, 2,
                FireworkTestPackSupport.mat(MaterialDefinition.SKELETON_SKULL, 1), FireworkTestPackSupport.mat(MaterialDefinition.GREEN_DYE, 4), FireworkTestPackSupport.mat(MaterialDefinition.BLACK_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.DIAMOND, 1), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)))));
        // The first layer has eight materials, running through seven dyes plus gunpowder, followed
        // by a SOFT layer. The gradient types differ within one star here.
        slots.set(22, FireworkTestPackSupport.rocket("测试18 幻彩密集层", 0xF9D6FF, "多染料多层用于观察颜色路径与帧序变化是否异常断裂。", 2, 6, List.of(), FireworkTestPackSupport.star("幻彩层", 0xF9D6FF,
                FireworkTestPackSupport.layer(GradientType.PULSE, 3, FireworkTestPackSupport.mat(MaterialDefinition.GOLD_NUGGET, 1), FireworkTestPackSupport.mat(MaterialDefinition.RED_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.ORANGE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.YELLOW_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GREEN_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.BLUE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.PURPLE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GUNPOWDER, 2)),
                FireworkTestPackSupport.layer(GradientType.SOFT, 2, FireworkTestPackSupport.mat(MaterialDefinition.WHITE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.PINK_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.LIGHT_BLUE_DYE, 2), FireworkTestPackSupport.mat(MaterialDefinition.GLOWSTONE_DUST, 1)))));
        // The list is a mutable ArrayList, so callers can change slots without affecting later
        // calls.
        return slots;
    }

    /**
     * Creates a new box on each call, holding a fresh set of rockets from createDisplayStacks.
     */
    public static ItemStack createTestFireworksBox() {
        ItemStack box = new ItemStack(Items.WHITE_SHULKER_BOX);
        // Minecraft shows custom names in italics by default, so withItalic(false) is what keeps
        // the box name upright. The colour is applied as a literal RGB value.
        box.set(DataComponents.CUSTOM_NAME, Component.literal("烟花测试箱").withStyle(style -> style.withColor(0xF5F5FF).withItalic(false)));
        // ItemContainerContents.fromItems takes the list in slot order, so each rocket's index
        // becomes its position inside the box.
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(createDisplayStacks()));
        return box;
    }

    /**
     * Relies entirely on the boolean stored under TEST_PACK_ENTRY in the data that
     * FireworkItemFactory.workbenchCustom returns for the stack.
     */
    public static boolean isTestPackEntry(ItemStack stack) {
        return FireworkItemFactory.workbenchCustom(stack).getBoolean(TEST_PACK_ENTRY);
    }

    /**
     * Turns the stored purpose text into tooltip-style lines and returns an empty immutable list
     * when there is nothing to show.
     */
    public static List<String> purposeLines(ItemStack stack) {
        // Checks the entry flag first, so purpose text on a stack not marked as a test-pack entry
        // is ignored.
        if (!isTestPackEntry(stack)) {
            return List.of();
        }
        String purpose = FireworkItemFactory.workbenchCustom(stack).getString(TEST_PACK_PURPOSE);
        // Returns early on empty or whitespace-only text so that no empty ArrayList is allocated.
        if (purpose.isBlank()) {
            return List.of();
        }
        // Splits on the same \n separator that the purpose arguments in createDisplayStacks use.
        // For example, "A\n\nB" splits into "A", "" and "B".
        String[] split = purpose.split("\n");
        List<String> lines = new ArrayList<>(split.length);
        for (String line : split) {
            // Drops empty and whitespace-only pieces, so for "A\n\nB" the result is ["A", "B"].
            // Lines keep their own leading and trailing spaces.
            if (!line.isBlank()) {
                lines.add(line);
            }
        }
        return lines;
    }
}
