/*
 * Declares an empty public class with no fields or methods, so it holds no state.
 */
package com.brametro.dalvetor.v2.video;

public class DalvetorVideoView {
}
