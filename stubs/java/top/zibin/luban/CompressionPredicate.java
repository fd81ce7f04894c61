// Stand-in for Luban (top.zibin:luban, not served by any registry): CompressionPredicate,
// apply(path) answers whether a file is compressed at all.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
