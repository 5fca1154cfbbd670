package com.galsario.remote.graphics.egl;

import java.util.Comparator;

/**
 * Puts configs whose attribute has every bit of the mask set before those that lack one.
 */
public class BitmaskAttributeComparator implements Comparator<EglConfigInfo> {
    private final int attribute;
    private final int mask;

    public BitmaskAttributeComparator(int attribute, int mask) {
        this.attribute = attribute;
        this.mask = mask;
    }

    @Override
    public int compare(EglConfigInfo lhs, EglConfigInfo rhs) {
        boolean lhsHas = (lhs.getAttribute(attribute) & mask) == mask;
        boolean rhsHas = (rhs.getAttribute(attribute) & mask) == mask;
        return Boolean.compare(rhsHas, lhsHas);
    }
}
