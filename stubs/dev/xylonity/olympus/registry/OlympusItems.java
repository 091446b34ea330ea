// Stand-in for the Olympus mod's item registry: a holder for each item.
package dev.xylonity.olympus.registry;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class OlympusItems {
    private static final Item BRACERS = new Item("bracers_of_zeus");
    private static final Item HELMET = new Item("helmet_of_hades");

    public static final Supplier<Item> BRACERS_OF_ZEUS = () -> BRACERS;
    public static final Supplier<Item> HELMET_OF_HADES = () -> HELMET;
}
