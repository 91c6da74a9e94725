/*
 * Stand-in for the Baidu location SDK's client options (a device service, which can't be had here).
 */
package com.baidu.location;

public class LocationClientOption {
}
