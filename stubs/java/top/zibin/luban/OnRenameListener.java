// Stand-in for Luban (top.zibin:luban) under its obfuscated name b.a.a.h: OnRenameListener,
// rename(path) gives the file name (without extension) of the compressed copy.
package b.a.a;

public interface h {
    String a(String filePath);
}
