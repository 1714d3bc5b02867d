package com.fendetra.dreamiris.ui;

import java.util.Random;

public class RandomUtil {
    private static final Random random = new Random();

    /** A random index in [0, size). */
    public static int randomIndex(int size) {
        // size must be positive; nextInt throws for 0.
        return random.nextInt(size);
    }
}
