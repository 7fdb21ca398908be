// Stand-in for OkGo's cache mode (not served by any registry): the app only uses NO_CACHE.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
