// Stand-in for Luban (top.zibin:luban) under its obfuscated name b.a.a.c: CompressionPredicate,
// apply(path) answers whether a file is compressed at all. Luban is not served by a registry.
package b.a.a;

public interface c {
    boolean a(String path);
}
