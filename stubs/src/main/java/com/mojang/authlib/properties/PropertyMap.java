// Stand-in for authlib's PropertyMap: profile properties by name, several per name.
package com.mojang.authlib.properties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PropertyMap {

    private final Map<String, List<Property>> properties = new HashMap<>();

    public Collection<Property> get(String name) {
        return properties.getOrDefault(name, List.of());
    }

    /**
     * Duplicate pairs are kept here; authlib's set-backed map drops them.
     */
    public boolean put(String name, Property property) {
        return properties.computeIfAbsent(name, key -> new ArrayList<>()).add(property);
    }

    public boolean containsKey(String name) {
        return properties.containsKey(name);
    }
}
