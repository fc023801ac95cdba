// Stand-in for the host (Minecraft 1.20.1): a source of random numbers over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            public float m_188501_() { return random.nextFloat(); }
            public double m_188500_() { return random.nextDouble(); }
            public int m_188503_(int bound) { return random.nextInt(bound); }
            public long m_188505_() { return random.nextLong(); }
        };
    }

    float m_188501_();

    double m_188500_();

    int m_188503_(int bound);

    long m_188505_();
}
