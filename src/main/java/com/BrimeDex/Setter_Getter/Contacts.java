/*
 * Name and phone pair with getters only; the fields are package-visible, so only same-package code
 * can set them.
 */
package com.BrimeDex.Setter_Getter;

public class Contacts {
    String Name, Phone;

    public String getName() {
        return Name;
    }

    public String getPhone() {
        return Phone;
    }
}
