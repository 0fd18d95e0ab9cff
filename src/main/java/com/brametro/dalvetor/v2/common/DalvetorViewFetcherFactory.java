/*
 * Declares an empty public class with no fields or methods.
 */
package com.brametro.dalvetor.v2.common;

public class DalvetorViewFetcherFactory {
}
