// Stand-in for Minecraft's Items: the vanilla items the mod names, registered under the minecraft namespace.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.registries.ForgeRegistry;

public final class Items {
    public static final Item WHITE_DYE = register("white_dye", 64);
    public static final Item ORANGE_DYE = register("orange_dye", 64);
    public static final Item MAGENTA_DYE = register("magenta_dye", 64);
    public static final Item LIGHT_BLUE_DYE = register("light_blue_dye", 64);
    public static final Item YELLOW_DYE = register("yellow_dye", 64);
    public static final Item LIME_DYE = register("lime_dye", 64);
    public static final Item PINK_DYE = register("pink_dye", 64);
    public static final Item GRAY_DYE = register("gray_dye", 64);
    public static final Item LIGHT_GRAY_DYE = register("light_gray_dye", 64);
    public static final Item CYAN_DYE = register("cyan_dye", 64);
    public static final Item PURPLE_DYE = register("purple_dye", 64);
    public static final Item BLUE_DYE = register("blue_dye", 64);
    public static final Item BROWN_DYE = register("brown_dye", 64);
    public static final Item GREEN_DYE = register("green_dye", 64);
    public static final Item RED_DYE = register("red_dye", 64);
    public static final Item BLACK_DYE = register("black_dye", 64);
    public static final Item GUNPOWDER = register("gunpowder", 64);
    public static final Item FIRE_CHARGE = register("fire_charge", 64);
    public static final Item GOLD_NUGGET = register("gold_nugget", 64);
    public static final Item FEATHER = register("feather", 64);
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane", 64);
    public static final Item SNOWBALL = register("snowball", 16);
    public static final Item SKELETON_SKULL = register("skeleton_skull", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", 64);
    public static final Item IRON_BARS = register("iron_bars", 64);
    public static final Item HEART_OF_THE_SEA = register("heart_of_the_sea", 64);
    public static final Item PAPER = register("paper", 64);
    public static final Item FIREWORK_STAR = register("firework_star", 64);
    public static final Item FIREWORK_ROCKET = register("firework_rocket", 64);
    public static final Item WRITTEN_BOOK = register("written_book", 16);
    public static final Item WHITE_SHULKER_BOX = register("white_shulker_box", 1);
    public static final Item LIGHT_BLUE_SHULKER_BOX = register("light_blue_shulker_box", 1);

    private Items() {
    }

    /**
     * Every item here is a plain Item, even the skull, iron bars and shulker boxes, which
     * Minecraft makes block items. So Block.asItem in this stub finds none of them.
     */
    private static Item register(String name, int maxStackSize) {
        Item item = new Item(new Item.Properties().stacksTo(maxStackSize));
        ForgeRegistry.of(Registries.ITEM).register(ResourceLocation.fromNamespaceAndPath("minecraft", name), item);
        return item;
    }
}
