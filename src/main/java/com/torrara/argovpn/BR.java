package com.torrara.argovpn;

/**
 * Generated binding-variable holder; it has no members, so no binding ids are read from here.
 */
@SuppressWarnings("all")
public class BR {
}
