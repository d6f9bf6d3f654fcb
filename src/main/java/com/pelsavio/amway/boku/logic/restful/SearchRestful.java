/*
 * Declares an empty public class with no fields or methods.
 */
package com.pelsavio.amway.boku.logic.restful;

public class SearchRestful {

}
