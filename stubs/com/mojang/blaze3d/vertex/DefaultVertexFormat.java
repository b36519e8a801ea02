// Stand-in for Mojang's DefaultVertexFormat: the position + texture layout.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85817_ = new VertexFormat();
}
