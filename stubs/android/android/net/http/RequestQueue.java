/*
 * Stand-in for android.net.http.RequestQueue, a platform class that no longer exists: screens only
 * declare a field of this type and never use it.
 */
package android.net.http;

public class RequestQueue {
}
