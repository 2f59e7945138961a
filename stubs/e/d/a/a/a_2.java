// Stand-in for the runtime-permission helper library: the request a rationale is shown for.
package e.d.a.a;

/**
 * The request whose denial led to a rationale; the rationale listener gets it and may ask again.
 */
public interface a_2 {
}
