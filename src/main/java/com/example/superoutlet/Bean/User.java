/*
 * Declares an empty class with no fields or methods.
 */
package com.example.superoutlet.Bean;

public class User {
}
