// Stand-in for AndServer 2.0.4's UnmodifiablePath (com.yanzhenjie.andserver.mapping), which the
// served AndServer 2.0.5 lacks: a read-only view of a 2.0.5 Path.
package com.yanzhenjie.andserver.mapping;

import java.util.Collections;
import java.util.List;

public class UnmodifiablePath extends Path {

    private final Path mPath;

    public UnmodifiablePath(Path path) {
        mPath = path;
    }

    @Override
    public List<Rule> getRuleList() {
        return Collections.unmodifiableList(mPath.getRuleList());
    }

    @Override
    public void addRule(String ruleText) {
        throw new UnsupportedOperationException("Path is unmodifiable");
    }
}
