// Stand-in for AndServer 2.0.4's UnmodifiablePair (com.yanzhenjie.andserver.mapping), which the
// served AndServer 2.0.5 lacks: a read-only view of a 2.0.5 Pair.
package com.yanzhenjie.andserver.mapping;

import java.util.Collections;
import java.util.List;

public class UnmodifiablePair extends Pair {

    private final Pair mPair;

    public UnmodifiablePair(Pair pair) {
        mPair = pair;
    }

    @Override
    public List<Rule> getRuleList() {
        return Collections.unmodifiableList(mPair.getRuleList());
    }

    @Override
    public void addRule(String ruleText) {
        throw new UnsupportedOperationException("Pair is unmodifiable");
    }
}
