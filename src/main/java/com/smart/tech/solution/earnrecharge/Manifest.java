/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.smart.tech.solution.earnrecharge;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.smart.tech.solution.earnrecharge.permission.C2D_MESSAGE";
  }
}
