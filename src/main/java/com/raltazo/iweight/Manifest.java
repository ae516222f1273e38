/*
 * Declares one permission-name string constant, nested in an inner permission class.
 */
package com.raltazo.iweight;

public final class Manifest {
  public static final class permission {
    public static final String lifeme = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.icare.lifeme";
  }
}
