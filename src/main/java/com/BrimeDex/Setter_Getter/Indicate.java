/*
 * Pairs a count and a color, both kept as Strings with one getter and setter each; nothing
 * converts or checks either value.
 */
package com.BrimeDex.Setter_Getter;

public class Indicate {
    private String Count;

    public String getCount() {
        return Count;
    }

    public void setCount(String count) {
        Count = count;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    private String Color;
}
