/*
 * Stand-in for Tapjoy's TJError (Tapjoy SDK, not part of this project).
 */
package com.tapjoy;

public class TJError {
}
