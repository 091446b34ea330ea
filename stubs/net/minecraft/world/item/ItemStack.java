// Stand-in for Minecraft's ItemStack: the stack of an item that a renderer draws.
package net.minecraft.world.item;

public class ItemStack {
    public final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }
}
