// Stand-in for Minecraft's MultiBufferSource. Its BufferSource records the items and text drawn into it, with the x of
// each text's centre.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        private final List<ItemStack> items = new ArrayList<>();
        private final List<Component> texts = new ArrayList<>();
        private final List<Float> textCentres = new ArrayList<>();

        public void recordItem(ItemStack stack) {
            this.items.add(stack);
        }

        public void recordText(Component text, float centreX) {
            this.texts.add(text);
            this.textCentres.add(centreX);
        }

        public List<ItemStack> items() {
            return this.items;
        }

        public List<Component> texts() {
            return this.texts;
        }

        public List<Float> textCentres() {
            return this.textCentres;
        }
    }
}
