/*
 * Declares an empty class with no fields or methods.
 */
package com.teldeno.mcguicontrol.scheduler;

public class Statistics {
}
