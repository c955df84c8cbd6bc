// Stand-in for the AndroidEventBus library (not served by any registry): the @Subscriber
// annotation that marks an event handler method and names the tag it listens to.
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a one-parameter method as a receiver of {@link EventBus#post(Object, String)} for
 * {@link #tag()}. The method may be private.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    /**
     * Only tag() here; AndroidEventBus's own annotation also declares mode().
     */
    String tag() default EventBus.DEFAULT_TAG;
}
