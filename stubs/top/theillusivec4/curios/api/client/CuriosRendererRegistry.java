// Stand-in for Curios' CuriosRendererRegistry: the renderer factory registered for each item.
package top.theillusivec4.curios.api.client;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;

public class CuriosRendererRegistry {
    private static final Map<Item, Supplier<ICurioRenderer>> FACTORIES = new HashMap<>();

    public static void register(Item item, Supplier<ICurioRenderer> factory) {
        FACTORIES.put(item, factory);
    }

    /** A new renderer from the item's factory, or empty when none is registered. */
    public static Optional<ICurioRenderer> getRenderer(Item item) {
        return Optional.ofNullable(FACTORIES.get(item)).map(Supplier::get);
    }
}
