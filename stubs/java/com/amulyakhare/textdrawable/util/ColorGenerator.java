// Stand-in for TextDrawable's ColorGenerator (com.amulyakhare.textdrawable.util), which is not
// served here: written from the app's calls (ColorGenerator.MATERIAL.getColor(key)). Picks a colour
// from a fixed palette by the key's hash, so the same key always gets the same colour.
package com.amulyakhare.textdrawable.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ColorGenerator {

    public static final ColorGenerator MATERIAL = new ColorGenerator(Arrays.asList(
            0xffe53935, 0xffd81b60, 0xff8e24aa, 0xff5e35b1, 0xff3949ab, 0xff1e88e5,
            0xff039be5, 0xff00897b, 0xff43a047, 0xff7cb342, 0xfff4511e, 0xff6d4c41,
            0xff546e7a, 0xfffb8c00));

    private final List<Integer> colors;

    private ColorGenerator(List<Integer> colors) {
        this.colors = Collections.unmodifiableList(colors);
    }

    public int getColor(Object key) {
        return colors.get(Math.abs(key.hashCode() % colors.size()));
    }
}
