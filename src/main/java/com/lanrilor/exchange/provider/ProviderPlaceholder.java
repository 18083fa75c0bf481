/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lanrilor.exchange.provider;

class ProviderPlaceholder {}
