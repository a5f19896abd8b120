/*
 * Declares an empty interface in this package, with no methods.
 */
package com.ironsource.a;

public interface d_2 {
}
