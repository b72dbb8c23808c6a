package com.torrara.argovpn;

/**
 * Generated binding-variable ids, as DataBinderMapperImpl.InnerBrLookup names them; 0 (_all)
 * stands for every variable.
 */
@SuppressWarnings("all")
public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int homeViewModel = 2;

  public static final int sharedViewModel = 3;

  public static final int viewModel = 4;
}
