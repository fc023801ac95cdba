// Stand-in for the host (Minecraft 1.20.1): NBT long tag (type 4).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    public LongTag(long data) { this.data = data; }

    @Override public Number value() { return data; }
    @Override public byte m_7060_() { return 4; }
    @Override public void write(DataOutput out) throws IOException { out.writeLong(data); }
}
