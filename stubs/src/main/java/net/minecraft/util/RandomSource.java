// Stand-in for Minecraft's RandomSource.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {

    /**
     * The Random is unseeded and no seed can be set.
     */
    private final Random random = new Random();

    public double nextDouble() {
        return random.nextDouble();
    }
}
