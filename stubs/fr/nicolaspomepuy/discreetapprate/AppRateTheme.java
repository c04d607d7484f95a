/*
 * Stand-in for DiscreetAppRate's theme choice (see AppRate).
 */
package fr.nicolaspomepuy.discreetapprate;

public enum AppRateTheme {
    DARK
}
