package com.galsario.remote.graphics.egl;

import java.util.Comparator;

/**
 * Compares by the first comparator, and by each next one only where all before it tie.
 */
public class CompositeConfigComparator implements Comparator<EglConfigInfo> {
    private final Comparator<EglConfigInfo>[] comparators;

    @SafeVarargs
    public CompositeConfigComparator(Comparator<EglConfigInfo>... comparators) {
        this.comparators = comparators;
    }

    @Override
    public int compare(EglConfigInfo lhs, EglConfigInfo rhs) {
        for (Comparator<EglConfigInfo> comparator : comparators) {
            int result = comparator.compare(lhs, rhs);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
