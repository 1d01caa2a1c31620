/*
 * Declares an empty final class with no members or behavior.
 */
package com.galnodor.core;

public final class RideReminderUtils {}
