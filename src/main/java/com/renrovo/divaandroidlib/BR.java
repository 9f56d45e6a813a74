package com.renrovo.divaandroidlib;

/**
 * The ids of the data binding variables of the library's layouts (diva_fragment_multivideo), as
 * DataBinderMapperImpl's lookup names them.
 */
public class BR {
  public static final int _all = 0;

  public static final int handlers = 1;

  public static final int state = 2;
}
