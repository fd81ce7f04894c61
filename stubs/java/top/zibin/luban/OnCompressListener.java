// Stand-in for Luban (top.zibin:luban) under its obfuscated name b.a.a.g: OnCompressListener,
// onStart() / onSuccess(File) / onError(Throwable), called on the main thread.
package b.a.a;

import java.io.File;

public interface g {
    void a();

    void a(File file);

    void a(Throwable e);
}
