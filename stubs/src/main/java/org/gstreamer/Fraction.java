/*
 * Stand-in for gstreamer-java's org.gstreamer.Fraction, e.g. a framerate of 30/1.
 */
package org.gstreamer;

public class Fraction {
    public final int numerator;
    public final int denominator;

    public Fraction(int numerator, int denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    public int getNumerator() {
        return numerator;
    }

    public int getDenominator() {
        return denominator;
    }

    public double toDouble() {
        return (double) numerator / denominator;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Fraction && ((Fraction) o).numerator == numerator
                && ((Fraction) o).denominator == denominator;
    }

    @Override
    public int hashCode() {
        return numerator * 31 + denominator;
    }

    @Override
    public String toString() {
        return numerator + "/" + denominator;
    }
}
