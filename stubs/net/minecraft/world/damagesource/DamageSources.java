// Stand-in for the host (Minecraft 1.20.1): the factory of the vanilla damage sources a level hands out.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;

public class DamageSources {
    private static final DamageType IN_FIRE = new DamageType("inFire", false, true, Set.of());
    private static final DamageType ON_FIRE = new DamageType("onFire", true, true, Set.of(DamageTypeTags.f_276146_));
    private static final DamageType FALL = new DamageType("fall", true, false, Set.of(DamageTypeTags.f_276146_));
    private static final DamageType GENERIC = new DamageType("generic", true, false, Set.of(DamageTypeTags.f_276146_));
    private static final DamageType MAGIC = new DamageType("magic", true, false, Set.of(DamageTypeTags.f_276146_));
    private static final DamageType PLAYER_ATTACK = new DamageType("player", false, false, Set.of());
    private static final DamageType MOB_ATTACK = new DamageType("mob", false, false, Set.of());
    private static final DamageType ARROW = new DamageType("arrow", false, false, Set.of());
    private static final DamageType THROWN = new DamageType("thrown", false, false, Set.of());
    private static final DamageType FIREWORKS = new DamageType("fireworks", false, false, Set.of());
    private static final DamageType EXPLOSION = new DamageType("explosion.player", false, false, Set.of());

    /**
     * Each call here builds a new DamageSource, while Minecraft returns one cached instance for
     * each no-argument source, so == comparisons differ.
     */
    public DamageSource m_269387_() { return new DamageSource(IN_FIRE); }
    public DamageSource m_269549_() { return new DamageSource(ON_FIRE); }
    public DamageSource m_268989_() { return new DamageSource(FALL); }
    public DamageSource m_269264_() { return new DamageSource(GENERIC); }
    public DamageSource m_269425_() { return new DamageSource(MAGIC); }
    public DamageSource m_269075_(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob); }
    public DamageSource m_269418_(AbstractArrow arrow, Entity owner) { return new DamageSource(ARROW, arrow, owner); }
    public DamageSource m_269390_(Entity projectile, Entity owner) { return new DamageSource(THROWN, projectile, owner); }
    public DamageSource m_268994_(FireworkRocketEntity rocket, Entity owner) { return new DamageSource(FIREWORKS, rocket, owner); }
    /**
     * The player-explosion type is always used here, while Minecraft uses the plain explosion type
     * unless both source and owner are non-null.
     */
    public DamageSource m_269036_(Entity source, Entity owner) { return new DamageSource(EXPLOSION, source, owner); }
}
