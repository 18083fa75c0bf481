package com.lanrilor.email.service;

/**
 * Alternate copy of EasAuthenticatorService that can be enabled in its place at runtime.
 * This copy is a trivial subclass of EasAuthenticatorService.
 */
public class EasAuthenticatorServiceAlternate extends EasAuthenticatorService {
}
