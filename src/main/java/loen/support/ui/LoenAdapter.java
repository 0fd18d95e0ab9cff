/*
 * Empty class that declares no fields or behaviour.
 */
package loen.support.ui;

public class LoenAdapter{
}
