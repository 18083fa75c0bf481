/*
 * Finite state machine with named states and events. States are registered with addState, and one
 * of them is chosen once with setStartState. Each processEvent call looks up the current state's
 * transition for that event and moves there if one exists. Events compare by name, so a newly
 * created Event with the same name triggers the same transition.
 */
package com.lanrilor.statemachine;

import android.support.v4.util.SimpleArrayMap;

import com.lanrilor.internal.util.ObjectUtils;

import java.util.LinkedList;
import java.util.List;

public class StateMachine {

    State startState;
    private State currentState;
    /**
     * Read only by setStartState's membership check, which uses State.equals, so an equal but
     * distinct instance also passes.
     */
    final List<State> states = new LinkedList<>();

    public State getCurrentState(){
        if(currentState == null) throw new IllegalStateException("Error: current state is null");
        return currentState;
    }

    public void setStartState(State startState) {
        // The start state can be set only once; a second call throws even if no event has been
        // processed yet.
        if(this.startState != null || this.currentState != null)
            throw new IllegalStateException("Error: unable to set start state while in the middle of process. Please set it initially before calling processEvent()");
        if(!this.states.contains(startState)) throw new IllegalStateException("Error: State "+ startState.name + " doesn't exist in the state machine!");
        this.startState = startState;
        this.currentState = startState;
    }

    public boolean processEvent(Event event) {
        if(currentState == null) throw new IllegalStateException("Please provide a starting state before processing event");
        // Example: after A.addTransition(new Event("go"), B), processEvent(new Event("go")) moves
        // from A to B and returns true. An unmapped event returns false and leaves A current.
        State nextState = this.currentState.getNextState(event);

        if(nextState != null) {
            currentState = nextState;
            return true;
        }

        return false;
    }

    public void addState(State state) {
        this.states.add(state);
    }


    public static class State {
        private final String name;
        private final SimpleArrayMap<Event, State> transitions;

        public State(String name) {
            this.name = name;
            this.transitions = new SimpleArrayMap<>();
        }

        State getNextState(Event event) {
            return this.transitions.get(event);
        }

        public void addTransition(Event event, State nextState) {
            // Adding the same event twice replaces the earlier target, so each event maps to at
            // most one next state.
            this.transitions.put(event, nextState);
        }

        @Override
        public boolean equals(Object object) {
            if(this == object) {
                return true;
            } else if(!(object instanceof State)) {
                return false;
            } else {
                State that = (State)object;
                return this.transitions.equals(that.transitions) && this.name.equals(that.name);
            }
        }

        @Override
        public int hashCode() {
            return ObjectUtils.hash(new Object[]{this.name, this.transitions});
        }
    }

    public static class Event {
        private final String name;

        public Event(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        @Override
        public boolean equals(Object o) {
            if(this == o) {
                return true;
            } else if(!(o instanceof Event)) {
                return false;
            } else {
                Event event = (Event)o;
                // equals and hashCode both use only the name, which lets the transition map find
                // entries by a newly created Event.
                return this.name.equals(event.getName());
            }
        }

        @Override
        public int hashCode() {
            return this.name.hashCode();
        }
    }

}
