// Stand-in for the Olympus mod's client events: the key handler the mixin targets, left empty.
package dev.xylonity.olympus.client.event;

import net.minecraftforge.client.event.InputEvent;

public class OlympusClientEvents {
    public static class ForgeEvents {
        public static void onInteractionKeyMapping(InputEvent.InteractionKeyMappingTriggered event) {
        }
    }
}
