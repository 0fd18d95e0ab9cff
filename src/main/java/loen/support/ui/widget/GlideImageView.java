/*
 * An empty class that declares no fields, methods or superclass.
 */
package loen.support.ui.widget;

public class GlideImageView 
{
}
