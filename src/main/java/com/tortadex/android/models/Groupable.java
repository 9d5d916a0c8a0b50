/*
 * Lets a model name its section group; an empty string means ungrouped.
 */
package com.tortadex.android.models;

public interface Groupable {
    String getGroup();
}
