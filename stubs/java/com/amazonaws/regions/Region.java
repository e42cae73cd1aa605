/*
 * Stand-in for the AWS Android SDK's Region, written from the app's calls: Region.getRegion(name)
 * with the name read from the AWS configuration. Only the name is kept.
 */
package com.amazonaws.regions;

public final class Region {
    private final String name;

    private Region(String name) {
        this.name = name;
    }

    /** The region of that name, or null for an empty name. */
    public static Region getRegion(String name) {
        return name == null || name.isEmpty() ? null : new Region(name);
    }

}
