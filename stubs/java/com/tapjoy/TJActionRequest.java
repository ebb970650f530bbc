// Stand-in for the Tapjoy SDK's TJActionRequest (not served; not rebuilt): a purchase or reward request, which the stand-ins never make.
package com.tapjoy;

public interface TJActionRequest {
}
