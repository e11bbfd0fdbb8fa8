/*
 * Stand-in for Google's User Messaging Platform (not served): debug settings, which nothing sets.
 */
package com.google.android.ump;

public class ConsentDebugSettings {
}
