// Stand-in for the host (Minecraft 1.20.1): one instance of damage, its type and the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(DamageType type) { this(type, null, null); }

    public DamageType type() { return type; }
    public Entity m_7640_() { return directEntity; }
    public Entity m_7639_() { return causingEntity; }
    /**
     * Vanilla returns an explicitly given source position first; this stub has none, so it gives
     * only the direct entity's position, or null.
     */
    public Vec3 m_7270_() { return directEntity != null ? directEntity.m_20182_() : null; }
    public boolean m_269533_(TagKey<DamageType> tag) { return type.tags().contains(tag); }

    @Override public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
