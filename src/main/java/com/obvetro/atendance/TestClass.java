/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvetro.atendance;

public class TestClass {
}
