// Stand-in for Mojang's BufferUploader: there is no GPU to draw the buffer on.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
