package com.jalrevex.math.ui;

/**
 * One row of the filter panel: the key sent to the server and the label shown.
 */
class FilterItem {
    final String key;
    final String label;

    FilterItem(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
