// Stand-in for the host (Forge): marker for the records a mod registers as extension points.
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {
}
