// Stand-in for DataFixerUpper's JsonOps: a marker, since every codec here works on Gson JsonElements.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }
}
