// Stand-in for the Tapjoy ad SDK (not served here): an action request handle.
package com.tapjoy;

public interface TJActionRequest {
}
