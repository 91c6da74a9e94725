/*
 * Stand-in for android.net.http.RequestQueue, a platform class that no longer exists. The app only
 * declares fields of this type (LeftAcitivity3, LeftFragment) and never calls it.
 */
package android.net.http;

public class RequestQueue {
}
