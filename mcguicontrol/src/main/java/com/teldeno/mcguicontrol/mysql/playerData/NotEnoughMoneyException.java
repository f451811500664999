/*
 * Unchecked exception sendPayment throws when the sender's balance would drop below zero.
 */
package com.teldeno.mcguicontrol.mysql.playerData;

public class NotEnoughMoneyException extends RuntimeException {

    public NotEnoughMoneyException() {
        super("The player has not enough money");
    }

    public NotEnoughMoneyException(String message) {super(message);}
}
