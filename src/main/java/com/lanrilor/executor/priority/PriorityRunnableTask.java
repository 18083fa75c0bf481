/*
 * Base runnable that carries an EnumPriorityRunnable and orders tasks by its numeric value,
 * ascending, so lower values sort first. New tasks start at DEFAULT. Equality and hash code depend
 * only on the priority constant, so two distinct tasks with the same priority are equal.
 */
package com.lanrilor.executor.priority;

/**
 * Generic Priority Runnable Task to perform operation based on their priority.
 */
public abstract class PriorityRunnableTask implements Comparable, Runnable {

    /**
     * priority storage
     */
    public EnumPriorityRunnable priority;

    /**
     * Ordering can be arbitrary depending on the need.
     */
    public enum EnumPriorityRunnable {
        MORE_FAVOURABLE(-1),
        UI_WORKER(0),
        BACKGROUND_WORKER(10),
        /**
         * DEFAULT and BACKGROUND_WORKER share the value 10, so compareTo returns 0 for them even
         * though equals treats them as different constants.
         */
        DEFAULT(10),
        LOWEST(19);

        public int priorityValue;

        EnumPriorityRunnable(int priority) {
            priorityValue = priority;
        }
    }

    public PriorityRunnableTask() {
        priority = EnumPriorityRunnable.DEFAULT;
    }

    public int comparePriority(PriorityRunnableTask o) {
        // Example: UI_WORKER (0) compared with LOWEST (19) returns a negative result, so the UI
        // task sorts first.
        return Integer.valueOf(priority.priorityValue).compareTo(
                Integer.valueOf(o.priority.priorityValue));
    }

    @Override
    public int compareTo(Object another) {
        return comparePriority((PriorityRunnableTask) another);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        PriorityRunnableTask other = (PriorityRunnableTask) obj;
        if (priority != other.priority)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((priority == null) ? 0 : priority.hashCode());
        return result;
    }

}
