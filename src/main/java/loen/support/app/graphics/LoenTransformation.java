/*
 * Declares a public class with no fields, methods or constructors.
 */
package loen.support.app.graphics;

public class LoenTransformation {
}
