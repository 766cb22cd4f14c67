/*
 * Stand-in for a command sent to a shell on the rooted device (see RootTools).
 */
package com.stericson.RootTools.execution;

public abstract class Command {
    final String[] command;

    public Command(int id, String... command) {
        this.command = command;
    }
}
