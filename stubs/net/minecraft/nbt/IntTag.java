// Stand-in for the host (Minecraft 1.20.1): NBT int tag (type 3).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    public IntTag(int data) { this.data = data; }

    @Override public Number value() { return data; }
    @Override public byte m_7060_() { return 3; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(data); }
}
