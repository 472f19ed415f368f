/*
 * Declares an empty public class with no fields or methods.
 */
package com.evbeto.web;

public class DataBindingTriggerClass {
}
