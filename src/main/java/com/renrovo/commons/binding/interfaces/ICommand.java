/*
 * Command contract in which canExecute guards execute; the shared empty instance always refuses
 * and does nothing when run.
 */
package com.renrovo.commons.binding.interfaces;

public interface ICommand {
    boolean canExecute(Object parameter);
    void execute(Object parameter);

    public static ICommand empty = new ICommand() {
        @Override
        public boolean canExecute(Object parameter) {
            return false;
        }

        @Override
        public void execute(Object parameter) {

        }
    };
}
