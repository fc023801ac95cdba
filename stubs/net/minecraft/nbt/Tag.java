// Stand-in for the host (Minecraft 1.20.1): an NBT tag with its type id.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();

    void write(DataOutput out) throws IOException;
}
