package com.d.a;

import com.squareup.picasso.MemoryPolicy;

/**
 * Adapter for the obfuscated name of Picasso's MemoryPolicy (com.squareup.picasso 2.5.2).
 */
public enum r {
    NO_CACHE(MemoryPolicy.NO_CACHE),
    NO_STORE(MemoryPolicy.NO_STORE);

    final MemoryPolicy policy;

    r(MemoryPolicy policy) {
        this.policy = policy;
    }
}
