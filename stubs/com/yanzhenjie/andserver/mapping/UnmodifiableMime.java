// Stand-in for AndServer 2.0.4's UnmodifiableMime (com.yanzhenjie.andserver.mapping), which the
// served AndServer 2.0.5 lacks: a read-only view of a 2.0.5 Mime.
package com.yanzhenjie.andserver.mapping;

import java.util.Collections;
import java.util.List;

public class UnmodifiableMime extends Mime {

    private final Mime mMime;

    public UnmodifiableMime(Mime mime) {
        mMime = mime;
    }

    @Override
    public List<Rule> getRuleList() {
        return Collections.unmodifiableList(mMime.getRuleList());
    }

    @Override
    public void addRule(String ruleText) {
        throw new UnsupportedOperationException("Mime is unmodifiable");
    }
}
