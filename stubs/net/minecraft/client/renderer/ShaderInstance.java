// Stand-in for Minecraft's ShaderInstance: a shader, which nothing here runs.
package net.minecraft.client.renderer;

public class ShaderInstance {
}
