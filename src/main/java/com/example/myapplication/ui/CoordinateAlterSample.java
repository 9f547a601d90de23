package com.example.myapplication.ui;

/**
 * One entry of the query history, stored with Gson: the waybill number and the name it was
 * queried under (the company, or the phone for SF numbers).
 */
public class CoordinateAlterSample {
    /**
     * Gson writes these field names as the JSON keys, so renaming them breaks history already
     * stored.
     */
    private String tmpDate;
    private String name;

    public CoordinateAlterSample(String tmpDate, String name) {
        this.tmpDate = tmpDate;
        this.name = name;
    }

    public String tmpDate() {
        return tmpDate;
    }

    public String name() {
        return name;
    }
}
