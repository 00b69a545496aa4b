/*
 * Declares one method that accepts an integer id with its string content.
 */
package com.BrimeDex.inner;

public interface ListData {
    public void value(int id, String content);
}
