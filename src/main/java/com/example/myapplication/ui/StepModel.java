package com.example.myapplication.ui;

/**
 * One event of a parcel's track: its text, its state (PROCESSING, COMPLETED or DEFAULT) and its time.
 */
public class StepModel {
    private final String name;
    /**
     * Compared as an exact string in MyVerticalStepView; any other value, null included, gets the
     * default mark colour.
     */
    private final String state;
    private final String time;

    public StepModel(String name, String state, String time) {
        this.name = name;
        this.state = state;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getState() {
        return state;
    }

    public String getTime() {
        return time;
    }
}
