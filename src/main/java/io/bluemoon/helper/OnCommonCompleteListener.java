package io.bluemoon.helper;

/**
 * 공통으로 사용할 서비스용 Listener
 */
public interface OnCommonCompleteListener<R1, R2> {
    /**
     * What r1 and r2 carry is defined by each caller.
     */
    void OnComplete(R1 r1, R2 r2);
}
