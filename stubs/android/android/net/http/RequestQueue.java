/*
 * Stand-in for android.net.http.RequestQueue, a platform class that Android no longer has. The
 * app's screens only declare unused fields of this type.
 */
package android.net.http;

public class RequestQueue {
}
