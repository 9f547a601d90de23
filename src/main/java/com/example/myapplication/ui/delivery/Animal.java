package com.example.myapplication.ui.delivery;

/**
 * An express company of the company list: its name, its service phone and its icon.
 */
public class Animal {
    private final String name;
    private final String phone;
    /**
     * A drawable resource id, which AnimalAdapter passes to setImageResource.
     */
    private final int icon;

    public Animal(String name, String phone, int icon) {
        this.name = name;
        this.phone = phone;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getIcon() {
        return icon;
    }
}
