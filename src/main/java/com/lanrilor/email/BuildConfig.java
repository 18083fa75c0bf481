package com.lanrilor.email;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
