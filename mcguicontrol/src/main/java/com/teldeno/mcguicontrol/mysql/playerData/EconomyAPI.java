/*
 * Declares an empty public class with no fields or methods.
 */
package com.teldeno.mcguicontrol.mysql.playerData;

public class EconomyAPI {

}
