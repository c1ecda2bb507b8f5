/*
 * Unchecked exception that carries only a message to RuntimeException.
 */
package com.valsaro.player.util;

public class MyException extends RuntimeException {
    public MyException(String s) {
        super(s);
    }
}
