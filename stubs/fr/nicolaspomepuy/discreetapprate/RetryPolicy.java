/*
 * Stand-in for DiscreetAppRate's retry policy (see AppRate): NONE never asks again once asked.
 */
package fr.nicolaspomepuy.discreetapprate;

public enum RetryPolicy {
    NONE
}
