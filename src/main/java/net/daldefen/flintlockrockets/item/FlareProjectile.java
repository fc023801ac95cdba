/*
 * Snowball subclass that changes only m_5654_(), returning Forge's NetworkHooks spawning packet so
 * this custom entity type is spawned on clients through Forge's entity spawn handling.
 */
package net.daldefen.flintlockrockets.item;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public final class FlareProjectile extends Snowball {
    public FlareProjectile(EntityType<? extends FlareProjectile> type, Level level) { super(type, level); }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
