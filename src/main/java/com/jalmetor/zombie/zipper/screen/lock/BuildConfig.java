package com.jalmetor.zombie.zipper.screen.lock;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
