// Stand-in for Forge's IForgeRegistry: names a registry of one kind of game object.
package net.minecraftforge.registries;

/**
 * No methods here; Forge's declares lookups.
 */
public interface IForgeRegistry<T> {
}
