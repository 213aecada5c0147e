/*
 * Static color helpers: drawable state sets, the CIEDE2000 difference between two Lab colors, an
 * HSV darkening step and a weighted brightness test.
 */
package com.mivorio.dev660614.app725157;

import android.graphics.Color;

public final class ColorUtils {
    /**
     * A negative attribute means the state must be absent, so this matches states without enabled.
     */
    static final int[] STATE_NOT_ENABLED = { -android.R.attr.state_enabled };
    static final int[] STATE_FOCUSED = { android.R.attr.state_focused };
    static final int[] STATE_ACTIVATED = { android.R.attr.state_activated };
    static final int[] STATE_PRESSED = { android.R.attr.state_pressed };
    static final int[] STATE_CHECKED = { android.R.attr.state_checked };
    static final int[] STATE_SELECTED = { android.R.attr.state_selected };

    static final int[] STATE_NOT_PRESSED_NOT_FOCUSED = { -android.R.attr.state_pressed, -android.R.attr.state_focused };

    /**
     * Matches every state, so in a state list it works as the fallback entry.
     */
    static final int[] STATE_EMPTY = {};
    static final int[] STATE_PRESSED_ENABLED = { android.R.attr.state_pressed, android.R.attr.state_enabled };
    static final int[] STATE_FOCUSED_ENABLED = { android.R.attr.state_focused, android.R.attr.state_enabled };
    static final int[] STATE_CHECKED_ENABLED = { android.R.attr.state_checked, android.R.attr.state_enabled };
    static final int[] STATE_SELECTED_ENABLED = { android.R.attr.state_selected, android.R.attr.state_enabled };

    /**
     * Reads L, a and b from indexes 0 to 2 of each array and returns 0 for identical colors; kL,
     * kC and kH are all 1.
     */
    public static double ciede2000Distance(double[] labA, double[] labB) {
        double l1 = labA[0];
        double a1 = labA[1];
        double b1 = labA[2];

        double l2 = labB[0];
        double a2 = labB[1];
        double b2 = labB[2];

        double kL = 1.0d;
        double kC = 1.0d;
        double kH = 1.0d;

        double lBar = (l1 + l2) / 2.0d;

        double c1 = Math.sqrt(a1 * a1 + b1 * b1);
        double c2 = Math.sqrt(a2 * a2 + b2 * b2);
        double cBar = (c1 + c2) / 2.0d;

        // Scales a so that neutral colors gain up to 1.5 times; at a mean chroma of 25 the factor
        // is 1 + 0.5 * (1 - sqrt(0.5)), about 1.146.
        double a1Prime = a1 * (1 + 0.5 * (1 - Math.sqrt(Math.pow(cBar, 7.0) / (Math.pow(cBar, 7.0) + Math.pow(25, 7.0)))));
        double a2Prime = a2 * (1 + 0.5 * (1 - Math.sqrt(Math.pow(cBar, 7.0) / (Math.pow(cBar, 7.0) + Math.pow(25, 7.0)))));

        c1 = Math.sqrt(a1Prime * a1Prime + b1 * b1);
        c2 = Math.sqrt(a2Prime * a2Prime + b2 * b2);
        cBar = (c1 + c2) / 2.0d;

        // Hue angle in radians, with negatives moved up by 2π into the range 0 to 2π.
        double h1Prime = Math.atan2(b1, a1Prime) + (Math.atan2(b1, a1Prime) < 0 ? 1 : 0) * 2.0d * Math.PI;
        double h2Prime = Math.atan2(b2, a2Prime) + (Math.atan2(b2, a2Prime) < 0 ? 1 : 0) * 2.0d * Math.PI;


        double deltaHPrime;
        double hBarPrime;

        // Hues more than π apart are averaged the short way round: for 0.1 and 6.0 the mean is
        // (6.1 + 2π) / 2, about 6.19.
        if (Math.abs(h1Prime - h2Prime) > Math.PI) {
            hBarPrime = (h1Prime + h2Prime + (h1Prime + h2Prime < Math.PI * 2.0d ? 1 : -1) * Math.PI * 2.0d) / 2.0d;
        } else {
            hBarPrime = (h1Prime + h2Prime) / 2.0d;
        }

        double t = 1.0d - 0.17 * Math.cos(hBarPrime - Math.PI / 6.0)
                + 0.24 * Math.cos(2.0 * hBarPrime)
                + 0.32 * Math.cos(3.0 * hBarPrime + Math.PI / 30.0)
                - 0.2 * Math.cos(4.0 * hBarPrime - 63.0 * Math.PI / 180.0);

        // Signed hue difference kept within π; for 0.1 and 6.0 it is 6.0 - 0.1 - 2π, about -0.38.
        if (Math.abs(h1Prime - h2Prime) <= Math.PI) {
            deltaHPrime = h2Prime - h1Prime;
        } else if (h2Prime <= h1Prime) {
            deltaHPrime = h2Prime - h1Prime + Math.PI * 2.0;
        } else {
            deltaHPrime = h2Prime - h1Prime - Math.PI * 2.0;
        }

        double deltaL = l2 - l1;
        double deltaC = c2 - c1;

        double deltaH = 2 * Math.sqrt(c1 * c2) * Math.sin(deltaHPrime / 2.0);

        // Equals 1 at a mean lightness of 50 and grows away from it.
        double sL = 1 + (0.015 * (lBar - 50.0) * (lBar - 50.0)) / Math.sqrt(20 + (lBar - 50.0) * (lBar - 50.0));
        double sC = 1.0 + 0.045 * cBar;
        double sH = 1.0 + 0.015 * cBar * t;

        // Largest, π/6, when the mean hue is 275 degrees.
        double deltaTheta = (Math.PI / 6.0) * Math.exp(-((180.0 / Math.PI * hBarPrime - 275) / 25.0) * ((180.0 / Math.PI * hBarPrime - 275) / 25.0));
        double rC = -(2.0 * Math.sqrt(Math.pow(cBar, 7.0) / (Math.pow(cBar, 7.0) + Math.pow(25.0, 7.0))));
        double aC = deltaC / (kC * sC);
        double aH = deltaH / (kH * sH);

        double rT = Math.sin(2.0 * deltaTheta) * rC * aC * aH;
        double lP = deltaL / (kL * sL);
        double cP = deltaC / (kC * sC);
        double hP = deltaH / (kH * sH);

        return Math.sqrt(lP * lP + cP * cP + hP * hP + rT);
    }

    /**
     * Scales the HSV value by 0.8, e.g. 1.0 to 0.8; HSVToColor makes the result fully opaque.
     */
    public static int darken(int color) {
        float hsvColor[] = new float[3];
        Color.colorToHSV(color, hsvColor);
        hsvColor[2] = 0.8f * hsvColor[2];
        return Color.HSVToColor(hsvColor);
    }

    public static boolean isDark(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // The weights sum to 1, so a grey of 128 gives 16384 and counts as dark, while a grey of
        // 131 gives 17161 and does not.
        return (int)(g*g*0.691 + r*r*0.241 + b*b*0.068) < 16900;
    }
}
