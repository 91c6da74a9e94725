/*
 * Stand-in for android.net.http.RequestQueue, a platform class that no longer exists: the app only
 * declares (unused) fields of this type.
 */
package android.net.http;

public class RequestQueue {
}
