/*
 * Declares an empty class with no fields or methods.
 */
package com.BrimeDex.Setter_Getter;

public class Model {
}
