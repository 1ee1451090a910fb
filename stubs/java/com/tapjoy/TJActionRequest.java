/*
 * Stand-in for Tapjoy's TJActionRequest (Tapjoy SDK, not part of this project).
 */
package com.tapjoy;

public class TJActionRequest {
}
