// Stand-in for the host (Forge): hands out one fake player per level and profile.
package net.minecraftforge.common.util;

import java.util.HashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

public class FakePlayerFactory {
    private record Key(ServerLevel level, GameProfile profile) {}

    private static final Map<Key, FakePlayer> fakePlayers = new HashMap<>();

    public static FakePlayer get(ServerLevel level, GameProfile username) {
        return fakePlayers.computeIfAbsent(new Key(level, username), key -> new FakePlayer(key.level(), key.profile()));
    }
}
