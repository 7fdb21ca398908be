/*
 * Keeps generated masks in a weak-keyed set. A MaskHolder remains only while something else, such
 * as a MaskHelper's current mask, still references it.
 */
package com.pelvavo.daka.widget.circle;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keep generated masks
 */
public class MaskPool implements Iterable<MaskHolder>{

    private final Set<MaskHolder> POOL = Collections.newSetFromMap(new WeakHashMap<MaskHolder, Boolean>());
    
    public void put(final MaskHolder mask) {
        POOL.add(mask);
    }

    public Iterator<MaskHolder> iterator() {
        return POOL.iterator();
    }
}
