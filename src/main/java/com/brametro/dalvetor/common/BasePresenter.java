/*
 * Presenter contract whose single start method begins the presenter's work.
 */
package com.brametro.dalvetor.common;

public interface BasePresenter {
    void start();
}
