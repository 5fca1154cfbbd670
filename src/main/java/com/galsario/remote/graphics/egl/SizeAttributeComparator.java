package com.galsario.remote.graphics.egl;

import java.util.Comparator;

/**
 * Puts configs whose attribute lies closer to the wanted size first; an exact match comes first
 * of all.
 */
public class SizeAttributeComparator implements Comparator<EglConfigInfo> {
    private final int attribute;
    private final int size;

    public SizeAttributeComparator(int attribute, int size) {
        this.attribute = attribute;
        this.size = size;
    }

    @Override
    public int compare(EglConfigInfo lhs, EglConfigInfo rhs) {
        int lhsDistance = Math.abs(lhs.getAttribute(attribute) - size);
        int rhsDistance = Math.abs(rhs.getAttribute(attribute) - size);
        return Integer.compare(lhsDistance, rhsDistance);
    }
}
