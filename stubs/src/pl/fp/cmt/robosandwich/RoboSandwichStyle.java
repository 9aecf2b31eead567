// Stand-in for RoboSandwich (not served by any registry): the kinds of message, each with its colour.
package pl.fp.cmt.robosandwich;

public enum RoboSandwichStyle {

    POSITIVE(0xFF669900),
    NEGATIVE(0xFFCC0000),
    INFO(0xFF0099CC);

    final int color;

    RoboSandwichStyle(int color) {
        this.color = color;
    }
}
