/*
 * Declares an empty interface with no members.
 */
package com.ironsource.a;

public interface f {
}
