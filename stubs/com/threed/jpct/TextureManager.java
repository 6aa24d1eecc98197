package com.threed.jpct;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for jPCT-AE's TextureManager: a singleton map from names to textures. */
public class TextureManager {
    private static final TextureManager INSTANCE = new TextureManager();
    private final Map<String, Texture> textures = new LinkedHashMap<>();

    public static TextureManager getInstance() {
        return INSTANCE;
    }

    public void addTexture(String name, Texture texture) {
        textures.put(name, texture);
    }

    public boolean containsTexture(String name) {
        return textures.containsKey(name);
    }

    /** The texture registered under the name, or null. */
    public Texture getTexture(String name) {
        return textures.get(name);
    }

    /** The (first) name the texture is registered under, or null. */
    public String getNameByTexture(Texture texture) {
        for (Map.Entry<String, Texture> e : textures.entrySet()) {
            if (e.getValue() == texture) {
                return e.getKey();
            }
        }
        return null;
    }

    public int getTextureCount() {
        return textures.size();
    }

    public void setVirtualizer(Virtualizer virtualizer) {
    }

    public void virtualize(Texture texture) {
    }

    public void compress() {
    }
}
