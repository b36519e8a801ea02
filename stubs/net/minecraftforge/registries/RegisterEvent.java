// Stand-in for Forge's RegisterEvent: posted on the mod event bus once the mods are constructed.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/**
 * No register methods here, unlike Forge's.
 */
public class RegisterEvent extends Event {
}
