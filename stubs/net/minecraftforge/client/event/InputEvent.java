// Stand-in for Forge's InputEvent: which interaction key mapping fired, by its Minecraft name.
package net.minecraftforge.client.event;

public class InputEvent {
    /**
     * Only attack and use are told apart here; Forge's event also reports pick block.
     */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final String keyMapping;

        public InteractionKeyMappingTriggered(String keyMapping) {
            this.keyMapping = keyMapping;
        }

        public boolean isAttack() {
            return keyMapping.equals("key.attack");
        }

        public boolean isUseItem() {
            return keyMapping.equals("key.use");
        }
    }
}
