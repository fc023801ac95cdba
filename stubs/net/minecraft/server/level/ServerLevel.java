// Stand-in for the host (Minecraft 1.20.1): the server side of a level.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.PlayLevelSoundEvent;

public class ServerLevel extends Level {
    private final RecipeManager recipes;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(RecipeManager recipes) {
        super(false);
        this.recipes = recipes;
    }

    public RecipeManager m_7465_() { return recipes; }
    public ServerChunkCache m_7726_() { return chunkSource; }

    public List<ServerPlayer> m_6907_() {
        return liveEntities().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public Iterable<Entity> m_8583_() { return liveEntities(); }

    public Entity m_8791_(UUID uuid) {
        return liveEntities().stream().filter(e -> e.m_20148_().equals(uuid)).findFirst().orElse(null);
    }

    // A sound posts Forge's event; played or cancelled, nothing is sent to clients here.
    @Override
    public void m_262808_(Player player, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
        MinecraftForge.EVENT_BUS.post(new PlayLevelSoundEvent.AtPosition(this, new Vec3(x, y, z), sound, source, volume, pitch));
    }

    // Particles only show something: these count the players in range and send nothing.
    public int m_8767_(ParticleOptions particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        int sent = 0;
        for (ServerPlayer player : m_6907_()) {
            if (m_8624_(player, particle, false, x, y, z, count, dx, dy, dz, speed)) sent++;
        }
        return sent;
    }

    public boolean m_8624_(ServerPlayer player, ParticleOptions particle, boolean force, double x, double y, double z,
                           int count, double dx, double dy, double dz, double speed) {
        double range = force ? 512 : 32;
        // Distance is measured from the player's exact position here, while Minecraft measures
        // from the centre of the player's block.
        return player.m_9236_() == this && player.m_20182_().m_82557_(new Vec3(x, y, z)) < range * range;
    }
}
