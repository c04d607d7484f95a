/*
 * Stand-in for the Courier library's annotation (see Courier): marks a method that takes the
 * messages sent on a path. The checked-in TARGET$$Delivery classes route them.
 */
package me.brasanor.courier;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ReceiveMessages {
    String value();
}
