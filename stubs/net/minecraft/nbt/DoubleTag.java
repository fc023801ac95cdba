// Stand-in for the host (Minecraft 1.20.1): NBT double tag (type 6).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    public DoubleTag(double data) { this.data = data; }

    @Override public Number value() { return data; }
    @Override public byte m_7060_() { return 6; }
    @Override public void write(DataOutput out) throws IOException { out.writeDouble(data); }
}
