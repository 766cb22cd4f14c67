/*
 * Stand-in for a command whose output the device captures (see RootTools).
 */
package com.stericson.RootTools.execution;

public class CommandCapture extends Command {
    public CommandCapture(int id, String... command) {
        super(id, command);
    }
}
