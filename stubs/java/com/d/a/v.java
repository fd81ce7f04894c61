package com.d.a;

import android.content.Context;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Adapter for the obfuscated name under which the code calls Picasso (com.squareup.picasso.Picasso
 * 2.5.2): each call is handed on to the real library.
 */
public class v {
    /** Picasso.LoadedFrom under its obfuscated name. */
    public enum d {
        MEMORY, DISK, NETWORK
    }

    private final Picasso picasso;

    private v(Picasso picasso) {
        this.picasso = picasso;
    }

    /** Picasso.with(Context). */
    public static v a(Context context) {
        return new v(Picasso.with(context));
    }

    /** load(String). */
    public aa a(String path) {
        return new aa(picasso.load(path));
    }

    /** load(File). */
    public aa a(File file) {
        return new aa(picasso.load(file));
    }
}
