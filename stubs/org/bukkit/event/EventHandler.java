// Stand-in for the Bukkit server API: marks an event handler method of a Listener.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    EventPriority priority() default EventPriority.NORMAL;

    /** When true the handler is skipped for a cancelled event. */
    boolean ignoreCancelled() default false;
}
