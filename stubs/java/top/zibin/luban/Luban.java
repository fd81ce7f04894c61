// Stand-in for Luban (top.zibin:luban), which is also its own builder: with(context).load(uri)
// .ignoreBy(kb).setTargetDir(dir).setFocusAlpha(b).filter(predicate).setRenameListener(listener)
// .setCompressListener(listener).launch(). Luban is not served by a registry; this does the same
// work locally: it reads the image, scales it down by a power of two (Luban's sample-size rule)
// and writes a JPEG into the target directory on a worker thread, then reports to the listener on
// the main thread. Files under ignoreBy KB, or refused by the filter, are handed back unchanged.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Luban {
    private final Context context;
    private Uri source;
    private int ignoreKb = 100;
    private String targetDir;
    private boolean focusAlpha;
    private CompressionPredicate filter;
    private OnRenameListener renamer;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(Uri uri) {
        this.source = uri;
        return this;
    }

    public Luban ignoreBy(int kb) {
        this.ignoreKb = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        this.targetDir = dir;
        return this;
    }

    /** PNG output when true. */
    public Luban setFocusAlpha(boolean keepAlpha) {
        this.focusAlpha = keepAlpha;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        this.filter = predicate;
        return this;
    }

    public Luban setRenameListener(OnRenameListener rename) {
        this.renamer = rename;
        return this;
    }

    public Luban setCompressListener(OnCompressListener compressListener) {
        this.listener = compressListener;
        return this;
    }

    /** Compresses on a worker thread. */
    public void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            // Runs on the calling thread before the worker starts, where Luban sends onStart
            // through its main-thread handler.
            listener.onStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compress();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onSuccess(out);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(e);
                            }
                        }
                    });
                }
            }
        }, "luban").start();
    }

    private File compress() throws IOException {
        String path = "file".equals(source.getScheme()) ? source.getPath() : source.toString();
        byte[] data = read();
        File original = "file".equals(source.getScheme()) ? new File(source.getPath()) : null;
        if ((filter != null && !filter.apply(path)) || data.length <= ignoreKb * 1024L) {
            return original != null ? original : write(data, focusAlpha ? ".png" : ".jpg", path);
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + path);
        }
        // The decoded bitmap is written as it is, while Luban first turns a JPEG upright by its
        // EXIF orientation.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(focusAlpha ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, stream);
        bitmap.recycle();
        return write(stream.toByteArray(), focusAlpha ? ".png" : ".jpg", path);
    }

    /** Luban's rule: the short side over 1664 px halves, as often as it needs. */
    private static int sampleSize(int width, int height) {
        int w = width % 2 == 1 ? width + 1 : width;
        int h = height % 2 == 1 ? height + 1 : height;
        int longSide = Math.max(w, h);
        int shortSide = Math.min(w, h);
        float scale = (float) shortSide / longSide;
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide < 10240) {
                // A long side of exactly 4990 gives 4 here, where Luban's computeSize falls
                // through to 4990 / 1280 = 3.
                return 4;
            }
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else if (scale <= 0.5625 && scale > 0.5) {
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        }
        return (int) Math.ceil(longSide / (1280.0 / scale));
    }

    private byte[] read() throws IOException {
        InputStream in = context.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    private File write(byte[] data, String extension, String path) throws IOException {
        // Without a target directory this writes straight into the cache directory, where Luban
        // uses a luban_disk_cache folder inside it.
        File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
        dir.mkdirs();
        String name = renamer != null ? renamer.rename(path) : null;
        if (name == null || name.length() == 0) {
            name = String.valueOf(System.currentTimeMillis());
        }
        // The extension is added to the renamed name, where Luban takes the rename result as the
        // whole file name.
        File out = new File(dir, name + extension);
        FileOutputStream stream = new FileOutputStream(out);
        try {
            stream.write(data);
        } finally {
            stream.close();
        }
        return out;
    }
}
