/*
 * Public class with no fields, constructors or methods of its own.
 */
package com.brametro.dalvetor;

public class Config {
}
