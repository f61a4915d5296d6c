// Stand-in for AndServer 2.0.4's UnmodifiableMapping (com.yanzhenjie.andserver.mapping), which
// the served AndServer 2.0.5 lacks: a read-only view of a 2.0.5 Mapping, whose parts are
// returned as read-only views too.
package com.yanzhenjie.andserver.mapping;

public class UnmodifiableMapping extends Mapping {

    private final Mapping mMapping;

    public UnmodifiableMapping(Mapping mapping) {
        mMapping = mapping;
    }

    @Override
    public Path getPath() {
        Path path = mMapping.getPath();
        return path == null || path instanceof UnmodifiablePath ? path : new UnmodifiablePath(path);
    }

    @Override
    public void setPath(Path path) {
        throw new UnsupportedOperationException("Mapping is unmodifiable");
    }

    @Override
    public Method getMethod() {
        Method method = mMapping.getMethod();
        return method == null || method instanceof UnmodifiableMethod ? method : new UnmodifiableMethod(method);
    }

    @Override
    public void setMethod(Method method) {
        throw new UnsupportedOperationException("Mapping is unmodifiable");
    }

    @Override
    public Pair getParam() {
        Pair param = mMapping.getParam();
        return param == null || param instanceof UnmodifiablePair ? param : new UnmodifiablePair(param);
    }

    @Override
    public void setParam(Pair param) {
        throw new UnsupportedOperationException("Mapping is unmodifiable");
    }

    @Override
    public Pair getHeader() {
        Pair header = mMapping.getHeader();
        return header == null || header instanceof UnmodifiablePair ? header : new UnmodifiablePair(header);
    }

    @Override
    public void setHeader(Pair header) {
        throw new UnsupportedOperationException("Mapping is unmodifiable");
    }

    @Override
    public Mime getConsume() {
        Mime consume = mMapping.getConsume();
        return consume == null || consume instanceof UnmodifiableMime ? consume : new UnmodifiableMime(consume);
    }

    @Override
    public void setConsume(Mime consume) {
        throw new UnsupportedOperationException("Mapping is unmodifiable");
    }

    @Override
    public Mime getProduce() {
        Mime produce = mMapping.getProduce();
        return produce == null || produce instanceof UnmodifiableMime ? produce : new UnmodifiableMime(produce);
    }

    @Override
    public void setProduce(Mime produce) {
        throw new UnsupportedOperationException("Mapping is unmodifiable");
    }
}
