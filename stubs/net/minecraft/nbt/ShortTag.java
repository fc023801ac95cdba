// Stand-in for the host (Minecraft 1.20.1): NBT short tag (type 2).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ShortTag extends NumericTag {
    private final short data;

    public ShortTag(short data) { this.data = data; }

    @Override public Number value() { return data; }
    @Override public byte m_7060_() { return 2; }
    @Override public void write(DataOutput out) throws IOException { out.writeShort(data); }
}
