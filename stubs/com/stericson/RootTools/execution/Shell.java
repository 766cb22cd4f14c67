/*
 * Stand-in for a shell on the rooted device (see RootTools): commands are printed, not run.
 */
package com.stericson.RootTools.execution;

public class Shell {
    private final boolean root;

    public Shell(boolean root) {
        this.root = root;
    }

    public Command add(Command command) {
        for (String line : command.command) {
            System.out.println("device: " + (root ? "# " : "$ ") + line);
        }
        return command;
    }
}
