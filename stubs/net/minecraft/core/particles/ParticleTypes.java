// Stand-in for the host (Minecraft 1.20.1): the vanilla particle types the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    /**
     * Unlike the real particle types, these are not put in any registry.
     */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType();
    public static final SimpleParticleType f_123745_ = new SimpleParticleType();
    public static final SimpleParticleType f_123750_ = new SimpleParticleType();
    public static final SimpleParticleType f_123762_ = new SimpleParticleType();
    public static final SimpleParticleType f_123771_ = new SimpleParticleType();
    public static final SimpleParticleType f_123810_ = new SimpleParticleType();
    public static final SimpleParticleType f_235898_ = new SimpleParticleType();
}
