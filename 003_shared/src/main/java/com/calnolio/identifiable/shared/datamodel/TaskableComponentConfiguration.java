package com.calnolio.identifiable.shared.datamodel;

/**
 * Tells a viewer whether tasks can be attached to the component a tree node shows.
 */
public final class TaskableComponentConfiguration {

    private static final TaskableComponentConfiguration NON_TASKABLE = new TaskableComponentConfiguration(false);

    private final boolean taskable;

    private TaskableComponentConfiguration(boolean taskable) {
        this.taskable = taskable;
    }

    public static TaskableComponentConfiguration createNonTaskable() {
        return NON_TASKABLE;
    }
}
