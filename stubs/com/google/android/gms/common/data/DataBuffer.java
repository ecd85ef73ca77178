// Stand-in for Google Play services' DataBuffer: a closable list of results.
package com.google.android.gms.common.data;

public interface DataBuffer<T> {
    int getCount();

    T get(int position);

    void release();
}
