// Stand-in for Luban (top.zibin:luban, not served by any registry): OnRenameListener,
// rename(path) gives the file name (without extension) of the compressed copy.
package top.zibin.luban;

public interface OnRenameListener {
    String rename(String filePath);
}
