/*
 * Stand-in for ShapeRipple's Circle shape: names the round ripple, the only one the stand-in draws.
 */
package com.rodolfonavalon.shaperipplelibrary.model;

public class Circle {
}
