/*
 * Contract for controllers that supply their program filter read and reload tasks as collections.
 */
package de.zalbenex.usw30.plugins.programfilter;

import java.util.Collection;

public interface IProgramFilterChannelUnit {
    Collection createReadTasks();

    Collection createReloadTasks();
}
