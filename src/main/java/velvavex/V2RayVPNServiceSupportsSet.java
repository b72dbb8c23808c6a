/*
 * Service hooks: protect takes a descriptor, while setup and shutdown return long values.
 */
package velvavex;

public abstract interface V2RayVPNServiceSupportsSet {
	public abstract boolean protect(long fd);
	public abstract long setup();
	public abstract long shutdown();
}
