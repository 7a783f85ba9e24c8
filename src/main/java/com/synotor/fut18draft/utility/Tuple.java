package com.synotor.fut18draft.utility;

/**
 * A pair of values. The fields are plain so Gson saves and loads them as they are.
 */
public class Tuple<A, B> {
    public A first;
    public B last;

    public Tuple(A first, B last) {
        this.first = first;
        this.last = last;
    }
}
