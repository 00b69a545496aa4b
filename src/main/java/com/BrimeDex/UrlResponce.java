/*
 * Abstract callback type whose subclasses implement onReceived to handle a string result.
 */
package com.BrimeDex;

public abstract class UrlResponce {
    public abstract void onReceived(String urlResponce);
}
