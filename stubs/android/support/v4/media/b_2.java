/* Stand-in for a support-library marker class: only selects a constructor overload. */
package android.support.v4.media;

public final class b_2 {
}
