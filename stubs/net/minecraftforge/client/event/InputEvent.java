// Stand-in for Forge's InputEvent: a key that was pressed, released or repeated.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class InputEvent extends Event {

    public static class Key extends InputEvent {
        private final int key;
        private final int action;

        /**
         * Drops scanCode and modifiers; Forge keeps them.
         */
        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        /** 1 for a press. */
        public int getAction() {
            return action;
        }
    }
}
