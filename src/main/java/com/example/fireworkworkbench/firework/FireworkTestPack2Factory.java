/*
 * Builds a fixed set of twenty test firework rockets and packs them into a named light-blue
 * shulker box item. createDisplayStacks starts from a 54-entry list of ItemStack.EMPTY and
 * overwrites slots 0 to 19 with rockets assembled through the static helpers rocket, star, layer
 * and mat from FireworkTestPackSupport. createTest2FireworksBox then stores that list as the box's
 * container contents. Each rocket pairs a label, a colour and a description of the visual result
 * to check with two integers, an extra material list and one or more stars made of gradient
 * layers.
 */
package com.example.fireworkworkbench.firework;

import static com.example.fireworkworkbench.firework.FireworkTestPackSupport.layer;
import static com.example.fireworkworkbench.firework.FireworkTestPackSupport.mat;
import static com.example.fireworkworkbench.firework.FireworkTestPackSupport.rocket;
import static com.example.fireworkworkbench.firework.FireworkTestPackSupport.star;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * 第二套测试套件：与首套（test）区分的展示/视觉复核用例，静态数据由 {@link FireworkTestPackSupport} 支持。
 */
public final class FireworkTestPack2Factory {
    /**
     * Private so the class is used only through its static factory methods.
     */
    private FireworkTestPack2Factory() {
    }

    /**
     * Returns a mutable list whose index is the slot number; only slots 0 to 19 are filled, and
     * every later slot up to 53 stays ItemStack.EMPTY.
     */
    public static List<ItemStack> createDisplayStacks() {
        // Collections.nCopies yields an immutable list, so it is copied into an ArrayList to allow
        // the indexed set calls below; any index outside 0 to 53 would throw
        // IndexOutOfBoundsException.
        List<ItemStack> items = new ArrayList<>(Collections.nCopies(54, ItemStack.EMPTY));
        // The layer's integer appears to be the strength named in the descriptions: B2-09 uses 1
        // where its text says strength 1, and B2-10 uses 5 where its text says strength 5.
        items.set(0, rocket("B2-01 环形星形", 0xFFE066, "环形渐变 × 星形：应见环层速度差，而非实心圆盘。\n与 test 测试03（柔和星形）对照。", 2, 8,
                List.of(),
                star("环层星", 0xFFE066,
                        layer(GradientType.RING, 3, mat(MaterialDefinition.GOLD_NUGGET, 1), mat(MaterialDefinition.YELLOW_DYE, 5),
                                mat(MaterialDefinition.ORANGE_DYE, 3), mat(MaterialDefinition.GUNPOWDER, 2)))));
        items.set(1, rocket("B2-02 脉冲羽毛", 0xE8EEFF, "脉冲渐变 × 羽毛持续喷发：每轮应有波次感，单粒寿命足够。\n与 test 测试05（柔和羽毛）对照。", 2, 8,
                List.of(),
                star("波次羽爆", 0xE8EEFF,
                        layer(GradientType.PULSE, 4, mat(MaterialDefinition.FEATHER, 2), mat(MaterialDefinition.WHITE_DYE, 4),
                                mat(MaterialDefinition.CYAN_DYE, 3), mat(MaterialDefinition.DIAMOND, 1), mat(MaterialDefinition.GUNPOWDER, 2)))));
        items.set(2, rocket("B2-03 柔和幻翼", 0xB8F0FF, "柔和渐变 × 幻翼短喷：应均匀收束，非脉冲多波。\n与 test 测试06（脉冲幻翼）对照。", 2, 8,
                List.of(),
                star("柔喷幻翼", 0xB8F0FF,
                        layer(GradientType.SOFT, 3, mat(MaterialDefinition.PHANTOM_MEMBRANE, 2), mat(MaterialDefinition.LIGHT_BLUE_DYE, 4),
                                mat(MaterialDefinition.WHITE_DYE, 3), mat(MaterialDefinition.GUNPOWDER, 2)))));
        items.set(3, rocket("B2-04 环形苦力怕", 0x6BCB6B, "环形渐变 × 苦力怕：平面脸型仍应可辨，不应只剩同心环带。\n与 test 测试01/02（柔和苦力怕）对照。", 2, 8,
                List.of(),
                star("环层苦力怕", 0x6BCB6B,
                        layer(GradientType.RING, 3, mat(MaterialDefinition.SKELETON_SKULL, 1), mat(MaterialDefinition.GREEN_DYE, 5),
                                mat(MaterialDefinition.BLACK_DYE, 3), mat(MaterialDefinition.GUNPOWDER, 2)))));
        // This layer has no shape material, only dyes and gunpowder, so it exercises the fallback
        // the text expects: a soft SMALL_BALL rather than an error or zero particles.
        items.set(4, rocket("B2-05 纯火药小球", 0xC8D0FF, "无形状材料层：应落成 SMALL_BALL 柔和球面，而非报错或零粒子。", 1, 8,
                List.of(),
                star("纯染料球", 0xC8D0FF,
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.PURPLE_DYE, 4), mat(MaterialDefinition.MAGENTA_DYE, 3),
                                mat(MaterialDefinition.PINK_DYE, 2), mat(MaterialDefinition.GUNPOWDER, 3)))));
        // One star holding two layers, skull then fire charge, tests a shape switch within a
        // single star; the text expects the handoff at about 54% of the lifetime.
        items.set(5, rocket("B2-06 苦力怕→大球", 0x88E088, "形状段切换：苦力怕平面段后接火焰弹大球，约 54% 寿命处 handoff。\n与 test 测试10（苦力怕→多层染料）对照。", 2, 6,
                List.of(),
                star("脸→烈焰", 0x88E088,
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.SKELETON_SKULL, 1), mat(MaterialDefinition.LIME_DYE, 4),
                                mat(MaterialDefinition.BLACK_DYE, 2), mat(MaterialDefinition.GUNPOWDER, 2)),
                        layer(GradientType.SOFT, 3, mat(MaterialDefinition.FIRE_CHARGE, 2), mat(MaterialDefinition.RED_DYE, 3),
                                mat(MaterialDefinition.ORANGE_DYE, 3), mat(MaterialDefinition.GUNPOWDER, 2)))));
        // Per its text, the gold-nugget first layer forms its own star segment, while the two
        // shapeless layers share a shape and merge into one second segment that switches from RING
        // to PULSE along its timeline.
        items.set(6, rocket("B2-07 星形→渐变双段", 0xFFD480, "首层金粒为星形（STAR+SOFT）单独一段；后两层无形状材料、同形小球合并为第二段，层内 RING→PULSE 时间轴切换（非三渐变同形）。", 2, 6,
                List.of(),
                star("星→环脉", 0xFFD480,
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.GOLD_NUGGET, 1), mat(MaterialDefinition.YELLOW_DYE, 3),
                                mat(MaterialDefinition.GUNPOWDER, 2)),
                        layer(GradientType.RING, 3, mat(MaterialDefinition.ORANGE_DYE, 3), mat(MaterialDefinition.RED_DYE, 2),
                                mat(MaterialDefinition.GUNPOWDER, 1)),
                        layer(GradientType.PULSE, 3, mat(MaterialDefinition.WHITE_DYE, 2), mat(MaterialDefinition.LIGHT_BLUE_DYE, 2),
                                mat(MaterialDefinition.GUNPOWDER, 1)))));
        // A warm-coloured copy of the pulse phantom-membrane case, meant for crossbow multishot so
        // each rocket's own facing can be observed.
        items.set(7, rocket("B2-08 弩射幻翼对照", 0xFFAA66, "脉冲幻翼 + 暖色：供弩多重射击观察每枚火箭独立朝向。\n与 test 测试06（冷色脉冲幻翼）对照。", 2, 8,
                List.of(),
                star("暖色短喷", 0xFFAA66,
                        layer(GradientType.PULSE, 3, mat(MaterialDefinition.PHANTOM_MEMBRANE, 2), mat(MaterialDefinition.ORANGE_DYE, 3),
                                mat(MaterialDefinition.RED_DYE, 3), mat(MaterialDefinition.GLOWSTONE_DUST, 1), mat(MaterialDefinition.GUNPOWDER, 2)))));
        // A single strength-1 layer with only three materials serves as the low baseline against
        // B2-10.
        items.set(8, rocket("B2-09 低强度基准", 0xD0D8FF, "强度 1 单层：粒子量与寿命应明显低于高强度，但不缺段。", 1, 8,
                List.of(),
                star("弱渐变", 0xD0D8FF,
                        layer(GradientType.SOFT, 1, mat(MaterialDefinition.GOLD_NUGGET, 1), mat(MaterialDefinition.WHITE_DYE, 2), mat(MaterialDefinition.GUNPOWDER, 2)))));
        // Strength 5 with six materials stresses the particle budget and drain while the shape
        // should stay complete.
        items.set(9, rocket("B2-10 高强度饱和", 0xFF6688, "强度 5 + 多染料：预算与 drain 压力下形状应完整。", 2, 8,
                List.of(),
                star("饱和环球", 0xFF6688,
                        layer(GradientType.RING, 5, mat(MaterialDefinition.FIRE_CHARGE, 2), mat(MaterialDefinition.RED_DYE, 4),
                                mat(MaterialDefinition.ORANGE_DYE, 4), mat(MaterialDefinition.YELLOW_DYE, 3), mat(MaterialDefinition.IRON_BARS, 2), mat(MaterialDefinition.GUNPOWDER, 3)))));
        // The first two of the three layers both carry iron bars, giving two prism frames in one
        // segment; the third layer checks that later dyes stay visible after the handoff.
        items.set(10, rocket("B2-11 双棱彩帧序", 0xAABBFF, "同段两帧铁栅栏棱彩：帧序与 handoff 应连贯，后帧染料可见。", 2, 6,
                List.of(),
                star("双棱彩", 0xAABBFF,
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.GOLD_NUGGET, 1), mat(MaterialDefinition.CYAN_DYE, 3), mat(MaterialDefinition.IRON_BARS, 2), mat(MaterialDefinition.GUNPOWDER, 2)),
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.GOLD_NUGGET, 1), mat(MaterialDefinition.MAGENTA_DYE, 3), mat(MaterialDefinition.IRON_BARS, 2), mat(MaterialDefinition.GUNPOWDER, 1)),
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.PINK_DYE, 3), mat(MaterialDefinition.WHITE_DYE, 2), mat(MaterialDefinition.GUNPOWDER, 1)))));
        // Snowball cluster under a PULSE gradient; the 4:3 white to light-blue ratio in the text
        // follows the dye counts 4 and 3.
        items.set(11, rocket("B2-12 脉冲雪簇", 0xE0F8FF, "脉冲 × 雪球簇状：团簇应随波次脉动，白/淡蓝比例约 4:3。\n与 test 测试07（柔和雪簇）对照。", 2, 8,
                List.of(),
                star("脉动霜簇", 0xE0F8FF,
                        layer(GradientType.PULSE, 3, mat(MaterialDefinition.SNOWBALL, 3), mat(MaterialDefinition.WHITE_DYE, 4), mat(MaterialDefinition.LIGHT_BLUE_DYE, 3), mat(MaterialDefinition.GUNPOWDER, 2)))));
        // A fire-charge large ball followed by a pure-dye layer; the text requires two separate
        // explosions, with the second small ball bursting all at once when its time comes.
        items.set(12, rocket("B2-13 大球→延迟小球", 0xFF9955, "火焰弹大球后接纯染料小球：必须两次爆炸，小球到点整段爆发。", 2, 6,
                List.of(),
                star("球体切换", 0xFF9955,
                        layer(GradientType.RING, 2, mat(MaterialDefinition.FIRE_CHARGE, 2), mat(MaterialDefinition.RED_DYE, 4), mat(MaterialDefinition.GUNPOWDER, 2)),
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.BLUE_DYE, 3), mat(MaterialDefinition.PURPLE_DYE, 3), mat(MaterialDefinition.GUNPOWDER, 2)))));
        // Feather, phantom membrane and snowball sit beside the fire-charge main shape as accents,
        // which the text expects to follow the main particles instead of forming a central dust
        // pile.
        items.set(13, rocket("B2-14 装饰混装大球", 0xFFCC88, "主形状火焰弹大球 + 羽/幻翼/雪装饰：accent 应沿主粒子，不另起中心尘堆。", 2, 8,
                List.of(),
                star("装饰大球", 0xFFCC88,
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.FIRE_CHARGE, 2), mat(MaterialDefinition.ORANGE_DYE, 3), mat(MaterialDefinition.FEATHER, 1),
                                mat(MaterialDefinition.PHANTOM_MEMBRANE, 1), mat(MaterialDefinition.SNOWBALL, 2), mat(MaterialDefinition.GUNPOWDER, 2)))));
        // Unlike the multi-layer cases, this rocket passes four separate star arguments, each with
        // its own colour differing from the rocket's, to check sequential delays and the budget
        // across several stars.
        items.set(14, rocket("B2-15 四星序贯", 0xF0E6FF, "四颗星依次延迟：星形→大球→羽毛→幻翼，检查多星预算与序贯。", 2, 8,
                List.of(),
                star("序贯星", 0xFFD75A,
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.GOLD_NUGGET, 1), mat(MaterialDefinition.YELLOW_DYE, 3), mat(MaterialDefinition.GUNPOWDER, 2))),
                star("序贯球", 0xFF8844,
                        layer(GradientType.RING, 2, mat(MaterialDefinition.FIRE_CHARGE, 1), mat(MaterialDefinition.RED_DYE, 3), mat(MaterialDefinition.GUNPOWDER, 2))),
                star("序贯羽", 0xEEF4FF,
                        layer(GradientType.PULSE, 2, mat(MaterialDefinition.FEATHER, 1), mat(MaterialDefinition.WHITE_DYE, 3), mat(MaterialDefinition.GUNPOWDER, 2))),
                star("序贯喷", 0xCCF0FF,
                        layer(GradientType.PULSE, 2, mat(MaterialDefinition.PHANTOM_MEMBRANE, 1), mat(MaterialDefinition.CYAN_DYE, 3), mat(MaterialDefinition.GUNPOWDER, 2)))));
        // Diamond without glowstone isolates the trail effect; B2-17 is the mirror case.
        items.set(15, rocket("B2-16 仅钻石拖尾", 0xBFEFFF, "无萤石仅钻石：主粒子应有拖尾轨迹，不应全体闪烁。", 2, 8,
                List.of(),
                star("纯拖尾", 0xBFEFFF,
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.GOLD_NUGGET, 1), mat(MaterialDefinition.LIGHT_BLUE_DYE, 4), mat(MaterialDefinition.DIAMOND, 3), mat(MaterialDefinition.GUNPOWDER, 2)))));
        // Glowstone without diamond isolates mid-life twinkling on some main particles, with no
        // trail dust expected.
        items.set(16, rocket("B2-17 仅萤石闪烁", 0xFFF0AA, "无钻石仅萤石：部分主粒子中段闪烁，不应出现拖尾尘堆。", 2, 8,
                List.of(),
                star("纯闪烁", 0xFFF0AA,
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.GOLD_NUGGET, 1), mat(MaterialDefinition.YELLOW_DYE, 4), mat(MaterialDefinition.GLOWSTONE_DUST, 3), mat(MaterialDefinition.GUNPOWDER, 2)))));
        // The only rocket with a non-empty extra material list, a heart of the sea, which the text
        // ties to bursting underwater; the qualified FireworkTestPackSupport.mat is the same
        // method as the static import.
        items.set(17, rocket("B2-18 水下三层", 0x40C8FF, "海之心火箭 + 三层柔和星：入水爆发且层间渐变完整。\n与 test 测试09（水下单层）对照。", 2, 8,
                List.of(FireworkTestPackSupport.mat(MaterialDefinition.HEART_OF_THE_SEA, 1)),
                star("深潮星", 0x40C8FF,
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.GOLD_NUGGET, 1), mat(MaterialDefinition.CYAN_DYE, 3), mat(MaterialDefinition.GUNPOWDER, 2)),
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.BLUE_DYE, 3), mat(MaterialDefinition.IRON_BARS, 1), mat(MaterialDefinition.GUNPOWDER, 1)),
                        layer(GradientType.SOFT, 2, mat(MaterialDefinition.WHITE_DYE, 2), mat(MaterialDefinition.LIGHT_BLUE_DYE, 2), mat(MaterialDefinition.GUNPOWDER, 1)))));
        // The first integer is 1 here, where the text says short flight, and 3 in B2-20, where it
        // says long flight.
        items.set(18, rocket("B2-19 连发压力", 0xFFE0F0, "短飞行 + 脉冲大球 + 多染料：连点或弩射时队列 drain 应公平。\n与 test 测试16/17 对照。", 1, 10,
                List.of(),
                star("连发球", 0xFFE0F0,
                        layer(GradientType.PULSE, 3, mat(MaterialDefinition.FIRE_CHARGE, 2), mat(MaterialDefinition.PINK_DYE, 3), mat(MaterialDefinition.MAGENTA_DYE, 3), mat(MaterialDefinition.PURPLE_DYE, 2), mat(MaterialDefinition.GUNPOWDER, 3)))));
        // The long-flight counterpart to B2-19, combining the ring creeper with a diamond trail to
        // check facing and ring stability at range.
        items.set(19, rocket("B2-20 远距环苦力怕", 0x7AD67A, "长飞行 + 环形苦力怕：远距平射/弩射时朝向与环层应稳定。", 3, 10,
                List.of(),
                star("远环脸", 0x7AD67A,
                        layer(GradientType.RING, 3, mat(MaterialDefinition.SKELETON_SKULL, 1), mat(MaterialDefinition.GREEN_DYE, 4), mat(MaterialDefinition.BLACK_DYE, 3), mat(MaterialDefinition.DIAMOND, 1), mat(MaterialDefinition.GUNPOWDER, 2)))));
        // The caller receives the list itself, so later changes to it affect only that call's
        // result.
        return items;
    }

    /**
     * Wraps a fresh result of createDisplayStacks in a light-blue shulker box, so each call yields
     * an independently filled box.
     */
    public static ItemStack createTest2FireworksBox() {
        ItemStack box = new ItemStack(Items.LIGHT_BLUE_SHULKER_BOX);
        // Custom item names render italic by default, so italic is turned off explicitly, and the
        // colour 0xB8E0FF is applied through the style.
        box.set(DataComponents.CUSTOM_NAME, Component.literal("烟花测试箱 B2").withStyle(style -> style.withColor(0xB8E0FF).withItalic(false)));
        // The slot list is converted to an ItemContainerContents component, which is how the box
        // carries its contents as an item rather than as a placed block.
        box.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(createDisplayStacks()));
        return box;
    }
}
