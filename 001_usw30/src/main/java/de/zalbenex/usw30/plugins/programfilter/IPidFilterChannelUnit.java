/*
 * Contract for controllers that supply their PID filter read and reload tasks as collections.
 */
package de.zalbenex.usw30.plugins.programfilter;

import java.util.Collection;

public interface IPidFilterChannelUnit {
    Collection createReadPIDTasks();

    Collection createReloadPIDTasks();
}
